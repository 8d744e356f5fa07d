/*
 * Handles the reply to an order-creation request made from the main activity. A cancelled call is
 * ignored; any other outcome hides the progress bar first. An error status or an empty body shows
 * a closing dialog. A successful order pops the top back-stack entry and then starts payment with
 * the order's VAT-inclusive total and checkout URL.
 */
package app.handler;

import android.text.TextUtils;

import app.catalog.model.ApiError;
import app.purchase.model.PurchaseOrder;
import app.shop.util.ShopUtils;
import app.shop.util.SharedInstance;

import com.obdenor.shop.R;
import com.obdenor.shop.app.activity.MainActivity;

import androidx.fragment.app.FragmentManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateOrderCallback implements Callback<PurchaseOrder> {

    public final MainActivity activity;

    public CreateOrderCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<PurchaseOrder> call, Response<PurchaseOrder> response) {
        if (call.isCanceled()) {
            return;
        }
        SharedInstance.getInstance();
        response.isSuccessful();


        // The progress bar is hidden before branching, so no uncancelled outcome leaves it
        // showing.
        activity.hideProgressBar();
        if (!response.isSuccessful()) {
            // The parsed error messages are joined with a comma and newline, which puts each
            // message on its own line in the dialog.
            ApiError error = ShopUtils.parseResponse(response);
            ShopUtils.buildCloseDialog(activity, TextUtils.join(",\n", error.getErrorMessage())).show();
            return;
        }
        if (response.body() != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            // Checking the count first means getBackStackEntryAt is never called with index -1 on
            // an empty stack.
            if (fm.getBackStackEntryCount() > 0) {
                // pop back to the top entry, including it
                fm.popBackStack(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            activity.startPayment(response.body().getTotalAmountInclVat(), response.body().getCheckoutUrl());
        } else {
            // A successful status with no body is still treated as a failed order.
            ShopUtils.buildCloseDialog(activity, ShopUtils.getText(R.string.creating_order_failed)).show();
        }
    }

    @Override
    public void onFailure(Call<PurchaseOrder> call, Throwable throwable) {
        if (call.isCanceled()) {
            return;
        }
        SharedInstance.getInstance();
        throwable.getMessage();

        activity.hideProgressBar();
        ShopUtils.buildCloseDialog(activity, ShopUtils.getText(R.string.creating_order_failed)).show();
    }
}
