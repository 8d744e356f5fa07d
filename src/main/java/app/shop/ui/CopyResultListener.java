/*
 * Handles a successful instance-ID lookup started from the gesture listener: it reads the token
 * from the result, copies it to the clipboard through the owning fragment's activity, and shows a
 * short toast.
 */
package app.shop.ui;

import android.widget.Toast;

import app.shop.util.ShopUtils2;

import com.obdenor.shop.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

public final class CopyResultListener implements OnSuccessListener<Object> {
    public final CopyInstanceIdTouchListener.GestureListener holder;


    public CopyResultListener(CopyInstanceIdTouchListener.GestureListener gestureListener) {
        this.holder = gestureListener;
    }


    @Override
    public final void onSuccess(Object obj) {
        CopyInstanceIdTouchListener.GestureListener gestureListener = this.holder;
        // The callback is typed on Object, so the result is cast here; a result of any other type
        // would throw ClassCastException.
        InstanceIdResult result = (InstanceIdResult) obj;
        ShopUtils2.copyToClipboard(gestureListener.outer.owner.getActivity(), result.getToken());
        Toast.makeText(gestureListener.outer.owner.getActivity(), R.string.fcm_copied, 0).show();
    }
}
