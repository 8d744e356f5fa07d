/*
 * Captures the customer id and identifier from an OrderDetailsFragment once, at construction;
 * later changes to those fields do not show up in this object.
 */
package app.shop.ui;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerIdJson extends JSONObject {
    public final OrderDetailsFragment fragment;
    public CustomerIdJson(OrderDetailsFragment fragment) throws JSONException {
        super();
        this.fragment = fragment;
        put("customerid", fragment.customerId);
        put("customeridentifier", fragment.customerIdentifier);
    }
}
