/*
 * Makes a view into a gesture target that copies Firebase instance data to the clipboard. onTouch
 * feeds every event to a GestureDetector built in the constructor, and the nested GestureListener
 * acts on double tap and long press through the owner fragment's activity.
 */
package app.shop.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.obdenor.shop.R;
import com.google.firebase.iid.FirebaseInstanceId;

import app.shop.util.ShopUtils2;

public class CopyInstanceIdTouchListener implements View.OnTouchListener {

    public final AddressListFragment owner;
    public GestureDetector detector;
    public final Context context;

    public CopyInstanceIdTouchListener(AddressListFragment owner, Context context) {
        this.owner = owner;
        this.context = context;

        // The detector needs a Context, so it is created here rather than lazily on the first
        // touch.
        detector = new GestureDetector(context, new GestureListener(this));
    }

    /**
     * Copies the instance id on double tap and the instance token on long press.
     */
    public static class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public final CopyInstanceIdTouchListener outer;

        public GestureListener(CopyInstanceIdTouchListener outer) {
            this.outer = outer;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The id is read synchronously, so it is copied and the toast shown in the same tap.
            ShopUtils2.copyToClipboard(outer.owner.getActivity(), FirebaseInstanceId.getInstance().getId());

            Toast.makeText(outer.owner.getActivity(), R.string.fiid_copied, Toast.LENGTH_SHORT).show();

            return super.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);

            // The instance result arrives asynchronously. The listener is registered against the
            // activity, so it is dropped when that activity stops.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(outer.owner.getActivity(), new CopyResultListener(this));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch, so the view's own click handling never receives
        // these events.
        detector.onTouchEvent(event);

        return true;
    }
}
