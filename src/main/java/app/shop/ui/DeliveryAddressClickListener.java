/*
 * Click handler that forwards its stored context, session key, token, label, enabled flag and
 * parameter map to the owning OrderDetailsFragment's setDeliveryMethod. The values are captured
 * when the listener is built, not read at click time.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

import java.util.Map;

public final class DeliveryAddressClickListener implements View.OnClickListener {
    public final OrderDetailsFragment owner;
    public final Context context;
    public final long sessionKey;
    public final String token;
    public final String label;
    public final boolean enabled;
    /**
     * Raw Map, passed on unchanged. Later changes to the map by the caller are visible when the
     * click fires.
     */
    public final Map params;

    public DeliveryAddressClickListener(OrderDetailsFragment owner, Context context,
                                        long sessionKey, String token, String label,
                                        boolean enabled, Map params) {
        this.owner = owner;
        this.context = context;
        this.sessionKey = sessionKey;
        this.token = token;
        this.label = label;
        this.enabled = enabled;
        this.params = params;
    }

    @Override
    public final void onClick(View v) {
        // Every tap repeats the same call with the same captured arguments.
        owner.setDeliveryMethod(context,
                sessionKey,
                token,
                label,
                enabled,
                params);
    }
}
