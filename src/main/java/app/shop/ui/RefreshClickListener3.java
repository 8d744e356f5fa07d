/*
 * Starts the chat from the chat dialog when the button is clicked, the same call
 * SearchSubmitListener makes on Done.
 */
package app.shop.ui;

import android.view.View;

public final class RefreshClickListener3 implements View.OnClickListener {
    public final StartChatDialog host;

    public RefreshClickListener3(StartChatDialog host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        host.startChat();
    }

}
