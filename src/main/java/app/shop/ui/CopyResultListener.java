package app.shop.ui;

import android.widget.Toast;

import app.shop.util.ShopUtils2;

import com.obdenor.shop.R;

/**
 * On success, copies the value from the result to the clipboard and confirms with a toast.
 */
public final class CopyResultListener implements b.f.a.d.o.f_2 {
    public final GestureTouchListener.GestureListener holder;


    public CopyResultListener(GestureTouchListener.GestureListener gestureListener) {
        this.holder = gestureListener;
    }


    @Override
    public final void c(Object obj) {
        GestureTouchListener.GestureListener gestureListener = this.holder;
        // The cast throws if the callback receives a different type.
        b.f.d.t.o result = (b.f.d.t.o) obj;
        ShopUtils2.copyToClipboard(gestureListener.outer.fragment.t(), result.a());
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(gestureListener.outer.fragment.t(), R.string.fcm_copied, 0).show();
    }
}
