package app.shop.ui;

import android.content.Context;

import b.c.b.a.a_2;

import com.obdenor.shop.R;

import app.order.model.CustomerResult;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;

/**
 * Every path after the call.v() check hides the progress dialog and redraws the list. It uses the
 * server's addresses when a body arrives, and otherwise the addresses already in userData.
 */
public class AddressUpdateCallback2 implements m.f_2<CustomerResult> {
    public final AddressListFragment addressListFragment;
    public final Context context;

    public AddressUpdateCallback2(final AddressListFragment addressListFragment, final Context context) {
        this.addressListFragment = addressListFragment;
        this.context = context;
    }

    @Override
    public void a(final m.d_2<CustomerResult> call, final m.z<CustomerResult> response) {
        // Returns before touching the fragment, so the dialog is left as it is.
        if (call.v())
            return;

        SharedInstance.getInstance();

        AddressListFragment.hideProgressDialog(addressListFragment);

        if (!response.a()) {
            String message = ShopUtils.parseResponse(response);
            a_2.R(message, ",\n", context);
            addressListFragment.showAddresses(addressListFragment.userData.getAddresses());
        } else {
            CustomerResult result = response.b;
            if (result != null) {
                addressListFragment.showAddresses(result.getAddresses());
            } else {
                // A successful response with no body is shown as a failed update.
                a_2.N(R.string.updating_address_failed, context);
                addressListFragment.showAddresses(addressListFragment.userData.getAddresses());
            }
        }
    }

    @Override
    public void b(final m.d_2<CustomerResult> call, final Throwable t) {
        if (call.v())
            return;

        SharedInstance.getInstance();
        AddressListFragment.hideProgressDialog(addressListFragment);
        ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.updating_address_failed)).show();
        addressListFragment.showAddresses(addressListFragment.userData.getAddresses());
    }
}
