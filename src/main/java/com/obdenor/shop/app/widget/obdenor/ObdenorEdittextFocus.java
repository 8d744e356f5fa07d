/*
 * Calls the listener set with setOnDoneButtonListener when the field loses focus or when the
 * keyboard's done action runs. Both cases call the same onFocusLost, and nothing is called while
 * no listener is set.
 */
package com.obdenor.shop.app.widget.obdenor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/** An input that reports when the person is done with it: focus lost or the keyboard's done key. */
public class ObdenorEdittextFocus extends EditText {

    public interface OnFocusLostListener {
        void onFocusLost();
    }

    private OnFocusLostListener listener;

    public ObdenorEdittextFocus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDoneButtonListener(OnFocusLostListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previous) {
        super.onFocusChanged(focused, direction, previous);
        // Only losing focus reports; gaining focus does nothing.
        if (!focused && listener != null) {
            listener.onFocusLost();
        }
    }

    @Override
    public void onEditorAction(int actionCode) {
        super.onEditorAction(actionCode);
        // Other actions, such as next or search, pass through without a report; done reports even
        // when focus stays in the field.
        if (actionCode == EditorInfo.IME_ACTION_DONE && listener != null) {
            listener.onFocusLost();
        }
    }
}
