package app.shop.ui;

import android.view.View;

import app.shop.util.CheckoutPreferences;

/**
 * "No thanks" on the rate-app dialog: the refusal is stored, so the banner is not shown again,
 * and the dialog closes.
 */
public final class RateBannerDismissListener implements View.OnClickListener {
    public final RateAppDialog banner;

    public RateBannerDismissListener(RateAppDialog banner) {
        this.banner = banner;
    }

    @Override
    public final void onClick(View view) {
        CheckoutPreferences.getInstance().putBoolean(view.getContext(), "rate_banner_shown", true);
        banner.dismiss();
    }
}
