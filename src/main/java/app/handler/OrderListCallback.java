/*
 * Checks the user's order history and may lead to the rate-app dialog. When the list call succeeds
 * with at least one order, the list is sorted and, if it holds at least minOrderCount orders, the
 * details of the order at index 0 are fetched. Only a PAID payment status on that order shows the
 * dialog. Cancellations, failures and empty results all end without any visible effect.
 */
package app.handler;

import app.order.model.Order;
import app.order.model.OrderSummary;
import app.shop.util.SharedInstance;
import app.network.ApiService;

import com.obdenor.shop.app.activity.MainActivity;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderListCallback implements Callback<ArrayList<OrderSummary>> {

    public final MainActivity activity;
    public final int minOrderCount;
    public final ApiService paymentService;
    public final String storeCode;
    public final String region;

    public OrderListCallback(MainActivity activity, int minOrderCount, ApiService paymentService, String storeCode, String region) {
        this.activity = activity;
        this.minOrderCount = minOrderCount;
        this.paymentService = paymentService;
        this.storeCode = storeCode;
        this.region = region;
    }

    @Override
    public void onResponse(Call<ArrayList<OrderSummary>> call, Response<ArrayList<OrderSummary>> response) {
        if (call.isCanceled()) {
            return;
        }
        SharedInstance.getInstance();
        response.isSuccessful();


        // An empty list stops here as well, so the sort and the detail request never see zero
        // orders.
        if (!response.isSuccessful() || response.body() == null || response.body().isEmpty()) {
            return;
        }
        // The trailing Z in the pattern expects a numeric zone offset such as +0100.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
        // The body list is sorted in place. Reversing the comparator puts the order that it ranks
        // highest at index 0, and that order's details are requested.
        Collections.sort(response.body(), Collections.reverseOrder(new ProductDateComparator(formatter)));

        // For example, with minOrderCount 3, a list of two orders stops here and three or more
        // lead to the detail request; 0 or 1 lets any non-empty list through.
        if (response.body().size() >= minOrderCount) {
            // The detail call is stored on the activity before it is enqueued.
            activity.orderCall = paymentService.getOrder(response.body().get(0).getId(), storeCode, region);
            activity.orderCall.enqueue(new Callback<Order>() {
                @Override
                public void onResponse(Call<Order> call, Response<Order> response) {
                    if (call.isCanceled()) {
                        return;
                    }

                    SharedInstance.getInstance();
                    response.isSuccessful();


                    if (!response.isSuccessful() || response.body() == null) {
                        return;
                    }
                    // Only PAID leads to the rate-app dialog; any other parsed status does
                    // nothing.
                    if (response.body().getPaymentStatusParsed() == Order.PaymentStatus.PAID) {
                        activity.showRateAppDialog();
                    }
                }

                @Override
                public void onFailure(Call<Order> call, Throwable throwable) {
                    if (call.isCanceled()) {
                        return;
                    }
                    SharedInstance.getInstance();
                    throwable.getMessage();

                }
            });
        }
    }

    @Override
    public void onFailure(Call<ArrayList<OrderSummary>> call, Throwable throwable) {
        if (call.isCanceled()) {
            return;
        }
        SharedInstance.getInstance();
        throwable.getMessage();


    }
}
