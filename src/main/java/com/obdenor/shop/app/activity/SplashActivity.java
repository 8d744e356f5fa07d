/*
 * Startup screen that loads the shop's startup configuration, an optional splash image and custom
 * fonts before opening MainActivity. onResume refreshes the cached startup data, then either shows
 * the shop id picker or calls loadSplashImage. That method starts the image load, the font loads
 * and the startup request. Pending work is tracked as false entries in loadStates and fontStates,
 * and navigateWhenReady opens MainActivity only when every entry is true. onNewIntent either
 * forwards a new intent straight to MainActivity or sets flags for a reload. onPause cancels the
 * request and closes any picker or dialog.
 */
package com.obdenor.shop.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import app.handler.FinishSplashListener;
import app.handler.OpenUriListener;
import app.handler.RetryListener;
import app.handler.CloseSplashListener;
import app.handler.SplashDialogClickListener;
import app.handler.StartupStateMap;
import app.handler.OnboardingStateMap;
import app.handler.SplashImageListener;
import app.handler.SplashDataCallback;
import app.shop.ui.ShopIdPickerDialogFragment;
import app.callbacks.FilterMarker;
import app.config.model.AppConfig;
import app.config.model.SiteConfig;
import app.shop.util.ShopUtils;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils2;
import app.cache.store.CacheManager;
import app.font.FontLoader;
import app.font.FontLoadCallback;
import app.font.TypefaceMap;
import app.font.TypefaceRegistry;

import com.obdenor.shop.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import retrofit2.Call;

public class SplashActivity extends AppCompatActivity {

    public static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * The in-flight startup call, kept so cancelRequest can stop it from onPause and
     * showErrorDialog.
     */
    public Call<SiteConfig> request;
    public ConstraintLayout parentLayout;
    public ProgressBar progressBar;
    public ImageView splashImage;


    /**
     * One key per non-font loading step; each key is put as false in loadSplashImage and must
     * become true before navigation.
     */
    public enum LoadStep {
        LOAD_STARTUP_DATA
    }
    /**
     * False means pending and true means done; both maps are created in onCreate, before onResume
     * starts any loading.
     */
    public Map<LoadStep, Boolean> loadStates;
    public Map<TypefaceRegistry.FontSlot, Boolean> fontStates;


    // Used when API-Picker is configured
    public boolean apiPickerEnabled = false;
    public boolean hasCustomFont = false;
    public boolean forceReload = false;
    /**
     * Set by onNewIntent so the following onResume skips the whole loading flow.
     */
    public boolean intentPending = false;
    public ShopIdPickerDialogFragment shopIdFragment = null;
    public AlertDialog dialog = null;
    /**
     * Background thread shared by every font request; it is started lazily in loadFontFamily and
     * quit in onDestroy.
     */
    private HandlerThread fontThread = null;

    /**
     * Marks one font slot done, then rechecks all flags. It is also called directly when a slot
     * has no family to download.
     */
    public static void onFontsDone(SplashActivity activity, TypefaceRegistry.FontSlot slot) {
        activity.fontStates.put(slot, true);
        activity.navigateWhenReady();
    }

    /**
     * All three slots are reset to false before any load starts, so navigateWhenReady cannot pass
     * while one is still outstanding. Unless storeOnly is set, the first slot takes its family
     * from AppSettings.
     */
    public final void loadFonts(boolean storeOnly) {
        fontStates.put(TypefaceRegistry.FontSlot.FIRST, false);
        fontStates.put(TypefaceRegistry.FontSlot.SECOND, false);
        fontStates.put(TypefaceRegistry.FontSlot.THIRD, false);
        loadFontFamily(TypefaceRegistry.FontSlot.FIRST,  storeOnly ? ShopUtils.getStartupData().getSettings().getLayout().getFont()       : AppSettings.getFont2());
        loadFontFamily(TypefaceRegistry.FontSlot.SECOND, storeOnly ? ShopUtils.getStartupData().getSettings().getLayout().getSecondFont() : ShopUtils.getStartupData().getSettings().getLayout().getSecondFont());
        loadFontFamily(TypefaceRegistry.FontSlot.THIRD,  storeOnly ? ShopUtils.getStartupData().getSettings().getLayout().getThirdFont()  : ShopUtils.getStartupData().getSettings().getLayout().getThirdFont());
    }

    /**
     * With appReset the URL is null, so the progress bar replaces the image and fonts are skipped.
     * In both cases the startup step is reset to pending and a new startup request is sent.
     */
    public final void loadSplashImage(boolean appReset) {
        String url = appReset ? null : ShopUtils.getStartupData().getSettings().getImages().getSplashImage().getDefault().getUrl();
        AppConfig.ColorResolver.ImageResizing imageResizing = appReset ? null : ShopUtils.getStartupData().getSettings().getImages().getSplashImage().getImageResizing();

        // Swaps to the progress bar only if it is not already visible.
        if (null == url) {
            if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                splashImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {

            // RESOURCE disk caching stores the transformed image; dontAnimate shows it without a
            // fade.
            BaseRequestOptions<?> opts = new RequestOptions()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            // Values other than FIT_CENTER and CENTER_CROP keep the default options.
            switch (imageResizing) {
                case FIT_CENTER:
                    opts.fitCenter();
                    break;
                case CENTER_CROP:
                    opts.centerCrop();
                    break;
            }

            // thumbnail(0.1f) first shows a copy at 10% size, and SplashImageListener receives the
            // load outcome.
            Glide.with(splashImage.getContext())
                    .load(url)
                    .thumbnail(0.1f)
                    .listener(new SplashImageListener(this))
                    .apply(opts)
                    .into(splashImage);
        }

        // Add your data loading requests here
        loadStates.put(LoadStep.LOAD_STARTUP_DATA, false);

        // Fonts are fetched only when the cached settings declare a custom font and this is not a
        // reset.
        if (hasCustomFont && !appReset) loadFonts(true);

        // Replaces any earlier request reference; SplashDataCallback handles the response.
        request = ShopUtils.createDefaultApi().getStartup("6.0");
        request.enqueue(new SplashDataCallback(this));
    }

    public final void cancelRequest() {
        if (request != null) request.cancel();
    }

    /**
     * Returns at the first pending entry, so an empty map counts as finished. The original launch
     * intent is forwarded, so its extras and data reach MainActivity.
     */
    public final void navigateWhenReady() {
        // Stop if something is still loading
        for (Map.Entry<LoadStep, Boolean> load : loadStates.entrySet()) {
            if (!load.getValue()) return;
        }
        for (Map.Entry<TypefaceRegistry.FontSlot, Boolean> load : fontStates.entrySet()) {
            if (!load.getValue()) return;
        }

        startMainActivity(getIntent(), false);
    }

    /**
     * A slot whose family is null or not in fontLoader.familyNames finishes at once. Otherwise
     * every FontWeight is requested separately from the Google Fonts provider. For example, family
     * X at weight 500 gives the query "name=X&weight=500&besteffort=true".
     */
    public final void loadFontFamily(TypefaceRegistry.FontSlot slot, String parseFamily) {
        FontLoader fontLoader = new FontLoader(this, new FontsListener(this, slot));
        if (parseFamily != null && fontLoader.familyNames.indexOf(parseFamily) >= 0) {
            // clear typeface map
            fontLoader.typefaces = new TypefaceMap(fontLoader);
            fontLoader.loaded = false;
            // Request every weight of the family from the Google Fonts provider
            for (TypefaceRegistry.FontWeight weight : TypefaceRegistry.FontWeight.values()) {
                Context loaderContext = fontLoader.context;
                Integer weightValue = weight.weight;
                Boolean bestEffort = Boolean.TRUE;
                Integer queryWeight;
                if (weightValue != null) {
                    int intValue = weightValue;
                    // Only weights 1 to 999 are accepted. Anything else throws
                    // IllegalArgumentException out of loadFontFamily for the whole slot.
                    if (intValue <= 0 || intValue >= 1000) {
                        throw new IllegalArgumentException("Weight must be between 0 and 1000 (exclusive)");
                    }
                    queryWeight = intValue;
                } else {
                    queryWeight = null;
                }
                String query;
                // bestEffort is always TRUE here, so the builder branch always runs and every
                // query includes "&besteffort=true".
                if (queryWeight == null && bestEffort == null) {
                    query = parseFamily;
                } else {
                    StringBuilder builder = new StringBuilder();
                    builder.append("name=");
                    builder.append(parseFamily);
                    if (queryWeight != null) {
                        builder.append("&weight=");
                        builder.append(queryWeight);
                    }
                    if (bestEffort != null) {
                        builder.append("&besteffort=");
                        builder.append(bestEffort);
                    }
                    query = builder.toString();
                }
                // Authority and package of the Google Play Services font provider; the certificate
                // array is used to verify the provider.
                FontRequest fontRequest = new FontRequest("com.google.android.gms.fonts", "com.google.android.gms", query,
                        R.array.com_google_android_gms_fonts_certs);
                // One callback per weight, bound to this loader; the loader's FontsListener
                // carries the slot that onFontsDone marks.
                FontLoadCallback callback = new FontLoadCallback(fontLoader, weight);
                // One shared "fonts" thread, created on first use and reused by every loader.
                if (fontLoader.handler == null) {
                    if (fontThread == null) {
                        fontThread = new HandlerThread("fonts");
                        fontThread.start();
                    }
                    // Each loader gets its own Handler on the shared looper, so font callbacks run
                    // on the "fonts" thread, not the UI thread.
                    fontLoader.handler = new Handler(fontThread.getLooper());
                }
                Handler fontHandler = fontLoader.handler;
                Context applicationContext = loaderContext.getApplicationContext();
                // Asynchronous: this returns at once and the result arrives on fontHandler.
                FontsContractCompat.requestFont(applicationContext, fontRequest, callback, fontHandler);
            }
        } else {
            onFontsDone(SplashActivity.this, slot);
        }
    }

    /**
     * Cancels the request first. Each text comes from the startup data's texts, with the bundled
     * string resource as fallback. No new dialog is built while one is showing or while the
     * activity is ending.
     */
    public final void showErrorDialog() {
        cancelRequest();
        String title = ShopUtils.getTextForKey(
                R.string.error_loading_data_title,
                ShopUtils.getStartupData().getSettings().getTexts(),
                getString(R.string.error_loading_data_title)
        );
        String text = ShopUtils.getTextForKey(
                R.string.error_loading_data_text,
                ShopUtils.getStartupData().getSettings().getTexts(),
                getString(R.string.error_loading_data_text)
        );

        if ( dialog != null && dialog.isShowing() ) return;
        if ( isFinishing() || isDestroyed() ) return;

        Uri websiteUri = ShopUtils2.toUri(ShopUtils.getStartupData().getSettings().getGeneral().getWebsiteUrl(), true);
        // With a website URI the dialog has three buttons: go to website, close and retry. A null
        // URI gives only close and retry.
        if (websiteUri != null) {
            dialog = ShopUtils.buildAlertDialogWithNeutral(
                    this,
                    title, text,
                    ShopUtils.getTextForKey(R.string.alert_dialog_go_to_website, ShopUtils.getStartupData().getSettings().getTexts(), getString(R.string.alert_dialog_go_to_website)),
                    new OpenUriListener(this, websiteUri),
                    ShopUtils.getTextForKey(R.string.alert_dialog_close, ShopUtils.getStartupData().getSettings().getTexts(), getString(R.string.alert_dialog_close)),
                    new CloseSplashListener(this),
                    ShopUtils.getTextForKey(R.string.alert_dialog_retry, ShopUtils.getStartupData().getSettings().getTexts(), getString(R.string.alert_dialog_retry)),
                    new SplashDialogClickListener(this)
            );
        }
        else {
            dialog = ShopUtils.buildAlertDialog(
                    this,
                    title, text,
                    ShopUtils.getTextForKey(R.string.alert_dialog_close, ShopUtils.getStartupData().getSettings().getTexts(), getString(R.string.alert_dialog_close)),
                    new FinishSplashListener(this),
                    ShopUtils.getTextForKey(R.string.alert_dialog_retry, ShopUtils.getStartupData().getSettings().getTexts(), getString(R.string.alert_dialog_retry)),
                    new RetryListener(this)

            );
        }
        dialog.show();
    }

    /**
     * Dismisses any earlier picker before adding a new one, so only one is shown. The failed flag
     * is passed to the fragment as "isShopIdValidationFailed".
     */
    public final void showShopIdValidation(boolean failed) {
        if ( isFinishing() || isDestroyed() ) return;

        if (shopIdFragment != null){
            shopIdFragment.dismiss();
        }

        shopIdFragment = new ShopIdPickerDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("isShopIdValidationFailed", failed);
        shopIdFragment.setArguments(args);
        shopIdFragment.listener = new FilterMarker() {
            @Override
            public void onExitRequested() {
                finish();
            }

            // The API constants now point at the picked shop: its startup data is loaded, without
            // the previous shop's cached splash image and fonts.
            @Override
            public void onShopIdApplied(String shopId) {
                loadSplashImage(true);
            }
        };
        // Not cancelable, so the picker closes only through onExitRequested or onShopIdApplied.
        shopIdFragment.setCancelable(false);
        getSupportFragmentManager().beginTransaction()
                .add(shopIdFragment, ShopIdPickerDialogFragment.class.getSimpleName()).commit();
    }

    /**
     * Copies the given intent's extras and data onto a MainActivity intent; reset adds
     * FLAG_ACTIVITY_NEW_TASK. The splash activity is not finished here.
     */
    public final void startMainActivity(Intent i, boolean reset) {
        if ( isFinishing() || isDestroyed() ) return;

        Intent intent = new Intent(this, MainActivity.class);
        if (reset) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (i.getExtras() != null) intent.putExtras(i);
        // setDataAndNormalize normalizes the URI, for example lower-casing its scheme, before it
        // is passed on.
        if (i.getData() != null) intent.setDataAndNormalize(i.getData());
        startActivity(intent);
    }


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Probes the cached startup data. Any Throwable is reported to Crashlytics and all caches
        // are cleared before the layout is built.
        try {
            ShopUtils.getStartupData().getSettings();
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            CacheManager.clearAll();
        }

        setContentView(R.layout.activity_splash);
        parentLayout = findViewById(R.id.parent_layout);
        splashImage = findViewById(R.id.splash_image);
        progressBar = findViewById(R.id.progress_bar);

        Context context = getApplicationContext();
        parentLayout.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));

        // FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen edges, under the system
        // bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Both maps must exist before onResume runs loadSplashImage or loadFonts.
        loadStates = new StartupStateMap(this);
        fontStates = new OnboardingStateMap(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Frees Glide's memory cache. quitSafely stops the fonts thread after messages already
        // due, and the field is cleared so a new thread would be created if needed.
        Glide.get(this).clearMemory();
        if (fontThread != null) {
            fontThread.quitSafely();
            fontThread = null;
        }
    }

    @Override public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Skip the loading flow in onResume unless the intent asks for it
        intentPending = true;

        // An intent with neither key goes straight to MainActivity as a new task, and
        // intentPending stays true so the next onResume does not reload. With either key, the
        // flags are taken from the extras and loading runs again on resume.
        if (intent.getExtras() == null ||
                (!intent.getExtras().containsKey("isApiPickerEnabled")
                        && !intent.getExtras().containsKey("forceReload"))) {
            startMainActivity(intent, true);
        }
        else {
            if (intent.getExtras().containsKey("isApiPickerEnabled")) {
                apiPickerEnabled = intent.getExtras().getBoolean("isApiPickerEnabled", false);
            }
            // Defaults to false when only the picker key is present. For example, forceReload=true
            // makes onResume call loadSplashImage(true).
            forceReload = intent.getExtras().getBoolean("forceReload", false);
            intentPending = false;

            // Clears the stored launch intent's extras and data, so a later navigateWhenReady does
            // not forward an old deep link.
            if (getIntent() != null) {
                getIntent().replaceExtras((Bundle) null);
                getIntent().setData(null);
            }
        }
    }

    @Override public void onPause() {
        super.onPause();
        // Restores the image view and hides the progress bar; loadSplashImage brings the bar back
        // if needed.
        if (progressBar != null && progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
            splashImage.setVisibility(View.VISIBLE);
        }
        cancelRequest();

        if (shopIdFragment != null) {
            shopIdFragment.dismiss();
        }

        // Dismissed here so onResume or a later error can show a fresh dialog.
        if (dialog != null){
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override public void onResume() {
        super.onResume();

        if (intentPending) return;

        AppConfig settings = null;
        boolean settingsFailed = false;
        // Re-reads the settings on every resume. On failure, caches and startup data are wiped and
        // no custom font is assumed. On success, caches are cleared and the settings are saved
        // again wrapped in a new SiteConfig.
        try {
            settings = ShopUtils.getStartupData().getSettings();
        } catch (Throwable e) {
            settingsFailed = true;
            try {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            } finally {
                CacheManager.clearAll();
                ShopUtils.saveStartupData(null);
                hasCustomFont = false;
            }
        }
        if (!settingsFailed) {
            CacheManager.clearAll();
            ShopUtils.saveStartupData(settings != null ? new SiteConfig(settings) : null);
            // True only when the layout exists and reports a non-null font.
            hasCustomFont = settings != null && settings.getLayout() != null && !settings.getLayout().isFontNull();
        }

        // Show the shop id picker when the API picker is enabled and no reload is forced
        if (apiPickerEnabled && !forceReload) {
            showShopIdValidation(false);
            return;
        }

        // When forceReload is set this takes the reset path: no splash image, no fonts, only the
        // startup request.
        loadSplashImage(forceReload);
    }

    /**
     * A font loader's listener: which splash screen waits for which font slot
     * (FontLoadCallback calls onFontsDone with both).
     */
    public static class FontsListener implements FontLoader.LoadListener {
        /**
         * Screen whose fontStates entry for the slot is marked when this listener's loader
         * finishes.
         */
        public final SplashActivity activity;
        public final TypefaceRegistry.FontSlot state;

        public FontsListener(SplashActivity activity, TypefaceRegistry.FontSlot state) {
            this.activity = activity;
            this.state = state;
        }
    }
}
