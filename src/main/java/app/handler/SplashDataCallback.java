/*
 * Retrofit callback for the splash screen's site configuration request. A successful response with
 * a body is saved and then drives startup: preference bookkeeping, optional Facebook and Zendesk
 * setup from the saved settings, the notification channel, fonts, and finally marking the
 * startup-data step done before asking the activity to navigate. Other outcomes either return to
 * shop ID validation or show the error dialog.
 */
package app.handler;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import app.config.model.SiteConfig;
import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.shop.util.SharedInstance;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.obdenor.shop.R;
import com.obdenor.shop.app.activity.SplashActivity;

import java.net.HttpURLConnection;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import zendesk.chat.Chat;

public class SplashDataCallback implements Callback<SiteConfig> {

    public final SplashActivity activity;

    public SplashDataCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<SiteConfig> call, Response<SiteConfig> response) {
        // A canceled call ends here, so no preference, SDK or activity work happens for it.
        if(call.isCanceled()) return;
        SharedInstance logger = SharedInstance.getInstance();
        Objects.requireNonNull(logger);
        // A successful status with a null body falls through to the final else and shows the error
        // dialog.
        if (response.isSuccessful() && response.body() != null) {
            SiteConfig config = response.body();

            // Saved first because the later checks read the settings back through getStartupData.
            ShopUtils.saveStartupData(config);
            CheckoutPreferences.getInstance().putLong(activity, "featured_products_loaded_time", System.currentTimeMillis());
            CheckoutPreferences.getInstance().remove(activity, "update_warning_shown");
            // Example: a stored last version of "5.0" gives 6.0 > 5.0, so the ignored flag is
            // cleared; a stored "6.0", which UpdateWarningListener writes, keeps it.
            if (ShopUtils2.parseFloatOrDefault("6.0", 0.0F) > ShopUtils2.parseFloatOrDefault(CheckoutPreferences.getInstance().getString(activity, "update_warning_last_version", null), 0.0F)) {
                CheckoutPreferences.getInstance().remove(activity, "update_warning_ignored");
            }
            // Keys are trimmed before the emptiness test, so a key made only of spaces skips the
            // setup.
            if (!ShopUtils.getStartupData().getSettings().getGeneral().getFacebookAnalyticsKey().trim().isEmpty()) {
                // Facebook SDK setup: application id, init, then the three user settings
                FacebookSdk.setApplicationId(ShopUtils.getStartupData().getSettings().getGeneral().getFacebookAnalyticsKey());
                FacebookSdk.sdkInitialize(activity.getApplicationContext());
                FacebookSdk.setAutoLogAppEventsEnabled(true);
                FacebookSdk.setAdvertiserIDCollectionEnabled(true);
                FacebookSdk.setAutoInitEnabled(true);
                AppEventsLogger.activateApp(activity.getApplication());
            }
            if (!ShopUtils.getStartupData().getSettings().getGeneral().getZendeskApiKey().trim().isEmpty()) {
                Chat.INSTANCE.init(activity, ShopUtils.getStartupData().getSettings().getGeneral().getZendeskApiKey(), activity.getPackageName());
            }
            // Notification channels exist only from API 26 (Android O); older devices skip this
            // block.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = ShopUtils.getLocalizedString(activity, R.string.default_notification_channel_id);
                String channelName = ShopUtils.getLocalizedString(activity, R.string.channel_name);
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                activity.getSystemService(NotificationManager.class).createNotificationChannel(channel);
            }
            // Fonts load when the activity has no custom font yet or a forced reload is in effect.
            if (!activity.hasCustomFont || activity.forceReload) {
                activity.loadFonts(false);
            }
            activity.loadStates.put(SplashActivity.LoadStep.LOAD_STARTUP_DATA, Boolean.TRUE);
            activity.navigateWhenReady();
        } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED && activity.apiPickerEnabled && !activity.forceReload) {
            activity.cancelRequest();
            activity.showShopIdValidation(true);
        } else {
            activity.showErrorDialog();
        }
    }

    @Override
    public void onFailure(Call<SiteConfig> call, Throwable t) {
        if(call.isCanceled()) return;
        SharedInstance logger = SharedInstance.getInstance();
        Objects.requireNonNull(logger);
        activity.showErrorDialog();
    }


}
