/*
 * JSON object holding the owner fragment's customerid and customeridentifier, read once when the
 * object is constructed.
 */
package app.shop.ui;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerJson2 extends JSONObject {
    public final OrderDetailsFragment owner;
    public CustomerJson2(OrderDetailsFragment owner) throws JSONException {
        super();
        this.owner = owner;
        put("customerid", owner.customerId);
        put("customeridentifier", owner.customerIdentifier);
    }
}
