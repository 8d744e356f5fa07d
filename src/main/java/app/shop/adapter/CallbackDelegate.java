/*
 * Wraps a delivery options holder in a public final field and passes it on wherever a FooterMarker
 * is expected.
 */
package app.shop.adapter;

import app.callbacks.FooterMarker;

public final class CallbackDelegate implements FooterMarker {
    public final DeliveryMethodAdapter.DeliveryOptionsHolder delegate;

    public CallbackDelegate(DeliveryMethodAdapter.DeliveryOptionsHolder deliveryOptionsHolder) {
        this.delegate = deliveryOptionsHolder;
    }
}
