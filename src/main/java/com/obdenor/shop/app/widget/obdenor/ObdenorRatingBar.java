package com.obdenor.shop.app.widget.obdenor;

import android.content.Context;
import android.util.AttributeSet;

import com.willy.ratingbar.BaseRatingBar;

/** The shop's star rating bar: shows a product's rating, and takes one in reviews and rate-the-app. */
public class ObdenorRatingBar extends BaseRatingBar {

    public ObdenorRatingBar(Context context) {
        super(context);
    }

    public ObdenorRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObdenorRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
