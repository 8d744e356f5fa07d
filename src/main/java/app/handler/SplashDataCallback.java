package app.handler;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import app.config.model.SiteConfig;
import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.shop.util.SharedInstance;

import com.obdenor.shop.R;
import com.obdenor.shop.app.activity.SplashActivity;

import java.net.HttpURLConnection;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import zendesk.chat.Chat;

/**
 * Retrofit callback for the startup site config requested by SplashActivity. On success it stores
 * the config, resets update-warning flags, sets up the optional SDKs and the notification channel,
 * then marks the startup step done.
 */
public class SplashDataCallback implements Callback<SiteConfig> {

    public final SplashActivity activity;

    public SplashDataCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<SiteConfig> call, Response<SiteConfig> response) {
        // A cancelled call is dropped, so a superseded request never changes the activity.
        if(call.isCanceled()) return;
        SharedInstance logger = SharedInstance.getInstance();
        Objects.requireNonNull(logger);
        if (response.isSuccessful() && response.body() != null) {
            SiteConfig config = response.body();

            // This is saved first because every later step reads settings back through
            // ShopUtils.getStartupData(), not through the local config.
            ShopUtils.saveStartupData(config);
            CheckoutPreferences.getInstance().putLong(activity, "featured_products_loaded_time", System.currentTimeMillis());
            // Every successful load clears the shown flag, so the update warning can appear again.
            CheckoutPreferences.getInstance().remove(activity, "update_warning_shown");
            // The ignored flag is kept only while the stored last-warned version is at least 6.0.
            // A missing or unparsable value parses as 0.0, so the flag is then cleared.
            if (ShopUtils2.parseFloat("6.0", 0.0F) > ShopUtils2.parseFloat(CheckoutPreferences.getInstance().getString(activity, "update_warning_last_version", null), 0.0F)) {
                CheckoutPreferences.getInstance().remove(activity, "update_warning_ignored");
            }
            // The key is trimmed before the test, so a whitespace-only key skips this block like
            // an empty one.
            if (!ShopUtils.getStartupData().getSettings().getGeneral().getFacebookAnalyticsKey().trim().isEmpty()) {
                // Facebook SDK setup; the SDK's user settings are written directly
                b.e.g_2.c = ShopUtils.getStartupData().getSettings().getGeneral().getFacebookAnalyticsKey();
                b.e.g_2.k(activity.getApplicationContext());
                if (!b.e.b0.d0.i.a_2.b(b.e.x.class)) {
                    try {
                        b.e.x.e.b = Boolean.TRUE;
                        b.e.x.e.d = System.currentTimeMillis();
                        if (b.e.x.b_5.get()) {
                            b.e.x.k(b.e.x.e);
                        } else {
                            b.e.x.e();
                        }
                    } catch (Throwable t) {
                        b.e.b0.d0.i.a_2.a(t, b.e.x.class);
                    }
                }
                b.e.y.b0.a_2.c((Application) b.e.g_2.i, b.e.g_2.c);
                if (!b.e.b0.d0.i.a_2.b(b.e.x.class)) {
                    try {
                        b.e.x.f.b = Boolean.TRUE;
                        b.e.x.f.d = System.currentTimeMillis();
                        if (b.e.x.b_5.get()) {
                            b.e.x.k(b.e.x.f);
                        } else {
                            b.e.x.e();
                        }
                    } catch (Throwable t) {
                        b.e.b0.d0.i.a_2.a(t, b.e.x.class);
                    }
                }
                if (!b.e.b0.d0.i.a_2.b(b.e.x.class)) {
                    try {
                        b.e.x.d.b = Boolean.TRUE;
                        b.e.x.d.d = System.currentTimeMillis();
                        if (b.e.x.b_5.get()) {
                            b.e.x.k(b.e.x.d);
                        } else {
                            b.e.x.e();
                        }
                    } catch (Throwable t) {
                        b.e.b0.d0.i.a_2.a(t, b.e.x.class);
                    }
                }
                b.e.g_2.p = Boolean.TRUE;
                b.e.y.n_2.a(activity.getApplication(), null);
            }
            // A blank key leaves chat uninitialised.
            if (!ShopUtils.getStartupData().getSettings().getGeneral().getZendeskApiKey().trim().isEmpty()) {
                Chat.INSTANCE.init(activity, ShopUtils.getStartupData().getSettings().getGeneral().getZendeskApiKey(), activity.getPackageName());
            }
            // Notification channels exist only from Android O, so earlier versions skip this.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = ShopUtils.getString(activity, R.string.default_notification_channel_id);
                String channelName = ShopUtils.getString(activity, R.string.channel_name);
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                activity.getSystemService(NotificationManager.class).createNotificationChannel(channel);
            }
            // Content is loaded only once, unless a forced reload asks for it again.
            if (!activity.contentLoaded || activity.forceReload) {
                activity.loadContent(false);
            }
            // The step is recorded before checkLoadSteps runs, so that check sees it as finished.
            activity.loadSteps.put(SplashActivity.LoadStep.LOAD_STARTUP_DATA, Boolean.TRUE);
            activity.checkLoadSteps();
        } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED && activity.apiPickerEnabled && !activity.forceReload) {
            activity.cancelRequest();
            activity.showShopIdValidation(true);
        } else {
            activity.showErrorDialog();
        }
    }

    /**
     * Cancelled calls stay silent. Any other transport or conversion failure shows the error
     * dialog.
     */
    @Override
    public void onFailure(Call<SiteConfig> call, Throwable t) {
        if(call.isCanceled()) return;
        SharedInstance logger = SharedInstance.getInstance();
        Objects.requireNonNull(logger);
        activity.showErrorDialog();
    }


}
