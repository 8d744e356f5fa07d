/*
 * Starts the chat from the chat dialog when the keyboard's Done action fires in its input field
 * and ignores other actions. It returns false in every case, so the platform's default handling of
 * the action still runs.
 */
package app.shop.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.shop.util.SharedInstance;

public final class SearchSubmitListener implements TextView.OnEditorActionListener {
    public final StartChatDialog owner;

    public SearchSubmitListener(StartChatDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        StartChatDialog d = owner;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            SharedInstance.getInstance();
            d.startChat();
        }
        return false;
    }

}
