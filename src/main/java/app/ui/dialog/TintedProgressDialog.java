/*
 * Builds a ProgressDialog whose bar is tinted with the app's main colour taken from AppSettings.
 */
package app.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import app.shop.util.AppSettings;

public class TintedProgressDialog extends ProgressDialog {

	public TintedProgressDialog(Context context) {
		super(context);
		// mutate() gives this drawable its own state, so the tint does not spread to other
		// progress bars sharing the theme drawable.
		Drawable d = new ProgressBar(context).getIndeterminateDrawable().mutate();
		d.setTintList(ColorStateList.valueOf(AppSettings.getMainColorInt2(context)));
		d.setTintMode(PorterDuff.Mode.SRC_ATOP);
		setIndeterminateDrawable(d);
		// One drawable serves both indeterminate and determinate modes.
		setProgressDrawable(d);
	}
}
