/*
 * Requests a share link for the wishlist. With a non-empty wishlist and a live connection, it
 * shows a progress dialog and sends the stored product ids as a JSON products array to the
 * shareWishlist API. It keeps the call on the fragment as infoCall and lets ShareLinkCallback
 * handle the reply. An empty wishlist does nothing, and with no connection a snackbar is shown
 * instead.
 */
package app.shop.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import app.shop.util.ShopUtils;


import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;

import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.common.CommonUtils;

public final class ShareLinkClickListener implements View.OnClickListener {
    public final WishlistFragment owner;
    public final Context context;

    @Override
    public final void onClick(View view) {
        WishlistFragment wishlistFragment = owner;
        Context context = this.context;
        if (wishlistFragment.wishlistDb.getWishlistCount() > 0) {
            ArrayList productIds = wishlistFragment.wishlistDb.getWishlistIds();
            if (!ObdenorApplication.connectionMonitor.isConnected()) {
                // The snackbar is stored on the fragment and then shown, and no request is sent.
                wishlistFragment.noConnectionSnackbar = ShopUtils.makeStyledSnackbar(wishlistFragment.coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), -1);
                wishlistFragment.noConnectionSnackbar.show();
                return;
            }
            String text = ShopUtils.getText(R.string.please_wait);
            String text2 = ShopUtils.getText(R.string.creating_share_link);
            ProgressDialog progressDialog = wishlistFragment.progressDialog;
            // The dialog is set up and shown only when it exists and is not already showing; the
            // request below is sent either way.
            if (progressDialog != null && !progressDialog.isShowing()) {
                wishlistFragment.progressDialog.setTitle(text);
                wishlistFragment.progressDialog.setMessage(text2);
                wishlistFragment.progressDialog.show();
            }
            JSONObject jSONObject = new JSONObject();
            try {
                JSONArray jSONArray = new JSONArray();
                Iterator it = productIds.iterator();
                while (it.hasNext()) {
                    // Each id becomes an IdJsonObject, so every stored id must be a Long or this
                    // cast throws.
                    jSONArray.put(new IdJsonObject(wishlistFragment, (Long) it.next()));
                }
                jSONObject.put("products", jSONArray);
            } catch (JSONException e2) {
                // After a JSON error the exception is logged and the request still goes out, as an
                // empty object if products was never added.
                CommonUtils.logException(e2);
            }
            Call call = ShopUtils.createDefaultApi().shareWishlist(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jSONObject.toString()));
            wishlistFragment.infoCall = call;
            call.enqueue(new ShareLinkCallback(wishlistFragment, context));
        }
    }

    public ShareLinkClickListener(WishlistFragment wishlistFragment, Context context) {
        owner = wishlistFragment;
        this.context = context;
    }
}
