/*
 * JSONObject holding a single "id" key. With a null id the key is removed, leaving an empty
 * object.
 */
package app.shop.ui;

import org.json.JSONException;
import org.json.JSONObject;

public class IdJsonObject extends JSONObject {

    public final Long id;

    public IdJsonObject(WishlistFragment fragment, Long id) throws JSONException {
        super();

        this.id = id;

        put("id", id);
    }
}
