/*
 * Saves the customer with a tapped address that is not yet default placed first. onClick gathers
 * every other address, reads the ids and customer from AddressListFragment, builds a JSON body and
 * enqueues saveCustomer through the default API. The call is stored in the fragment's saveCall,
 * and AddressUpdateCallback2 handles the response. A tap on the current default address, a tap on
 * a row without a position, and a tap while offline send nothing.
 */
package app.shop.adapter;

import android.content.Context;
import android.view.View;

import app.callbacks.HeaderMarker;
import app.common.CommonUtils;
import app.order.model.CustomerProfile;
import app.shop.ui.AddressJson2;
import app.shop.ui.AddressUpdateCallback2;
import app.shop.ui.DefaultAddressJson;
import app.shop.ui.AddressListFragment;
import app.shop.util.ShopUtils;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.shop.adapter.AddressListAdapter.AddressListViewHolder;

public final class SaveCustomerClickListener implements View.OnClickListener {
    public final AddressListViewHolder holder;

    public SaveCustomerClickListener(AddressListViewHolder viewHolder) {
        holder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        AddressListViewHolder viewHolder = this.holder;
        if (viewHolder.getAdapterPosition() != -1) {
            CustomerProfile.Address address = ((AddressListAdapter) viewHolder.adapter).addresses.get(viewHolder.getAdapterPosition());
            if (!address.isDefault()) {
                ArrayList arrayList = new ArrayList();
                for (CustomerProfile.Address address2 : ((AddressListAdapter) viewHolder.adapter).addresses) {
                    // Ids are compared ignoring case, so any address whose id matches the tapped
                    // one in any casing is left out of the remaining list.
                    if (!address.getId().equalsIgnoreCase(address2.getId())) {
                        arrayList.add(address2);
                    }
                }
                HeaderMarker mZmAwarenessCapture = ((AddressListAdapter) viewHolder.adapter).controller;
                // An empty remaining list becomes null, and the null check below treats that as no
                // other addresses; a customer with a single address therefore sends an addresses
                // array holding only the tapped one.
                if (arrayList.isEmpty()) {
                    arrayList = null;
                }
                AddressListFragment personalDetailsFragment = (AddressListFragment) mZmAwarenessCapture;
                Context requireContext = personalDetailsFragment.context;
                String str = personalDetailsFragment.customerId;
                String str2 = personalDetailsFragment.customerIdentifier;
                CustomerProfile.Customer customer = personalDetailsFragment.userData.getCustomer();
                // The offline check comes after the list is built but before the progress dialog,
                // so no dialog is left open when nothing is sent.
                if (!ObdenorApplication.networkState.isConnected()) {
                    (personalDetailsFragment.snackbar = ShopUtils.makeStyledSnackbar(personalDetailsFragment.coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), -1)).show();
                    return;
                }
                personalDetailsFragment.showProgressDialog(ShopUtils.getText(R.string.please_wait), ShopUtils.getText(R.string.updating_personal_details));
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("customerid", str);
                    jSONObject.put("customeridentifier", str2);
                    jSONObject.put("firstname", customer.getFirstName());
                    jSONObject.put("lastname", customer.getLastName());
                    jSONObject.put("phonenumber", customer.getPhoneNumber());
                    jSONObject.put("email", customer.getEmail());
                    JSONArray jSONArray = new JSONArray();
                    // Order matters: the tapped address goes first as DefaultAddressJson, then the
                    // rest in list order as AddressJson2; with addresses A, B, C and B tapped, the
                    // array is B, A, C.
                    jSONArray.put(new DefaultAddressJson(personalDetailsFragment, address));
                    if (arrayList != null && !arrayList.isEmpty()) {
                        for (CustomerProfile.Address address2 : (ArrayList<CustomerProfile.Address>) arrayList) {
                            jSONArray.put(new AddressJson2(personalDetailsFragment, address2));
                        }
                    }
                    jSONObject.put("addresses", jSONArray);
                } catch (JSONException e) {
                    CommonUtils.logException(e);
                }
                RequestBody create = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jSONObject.toString());
                (personalDetailsFragment.saveCall = ShopUtils.createDefaultApi().saveCustomer(create)).enqueue(new AddressUpdateCallback2(personalDetailsFragment, requireContext));
            }
        }
    }
}
