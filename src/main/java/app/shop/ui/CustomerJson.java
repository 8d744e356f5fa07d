/*
 * Builds a JSON object that holds the customer id and identifier copied from the given
 * order-details fragment when it is constructed.
 */
package app.shop.ui;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerJson extends JSONObject {

    public final OrderDetailsFragment customer;

    public CustomerJson(OrderDetailsFragment customer) throws JSONException {
        super();
        this.customer = customer;



        this.put("customerid", customer.customerId);
        this.put("customeridentifier", customer.customerIdentifier);


    }

}
