package com.obdenor.shop.app.widget.obdenor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Root of the bottom tab bar: a horizontal row that the tabs share equally. */
public class ObdenorBottomBar extends LinearLayout {

    public ObdenorBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
