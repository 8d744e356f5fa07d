package app.shop.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * The end icon of the search field. With the barcode scanner enabled it starts a scan: at once
 * when the camera may be used, otherwise after the permission request (code 10) that
 * SearchFragment.onRequestPermissionsResult answers. Without it, it clears the search field and
 * SearchTextWatcher then hides the button again.
 */
public final class ClearButtonClickListener implements View.OnClickListener {
    public final SearchFragment fragment;
    public final Context context;

    public ClearButtonClickListener(SearchFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.barcodeEnabled) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                fragment.listener.reorder();
            } else {
                fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 10);
            }
        } else {
            fragment.searchInput.getText().clear();
        }
    }
}
