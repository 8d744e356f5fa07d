/*
 * Logs the customer out on tap. It removes the stored customer id, identifier, name and email from
 * CheckoutPreferences, resets the chat identity, and then asks the owner's listener to show the
 * empty home state.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

import app.shop.util.CheckoutPreferences;
import zendesk.chat.Chat;

public final class LogoutClickListener implements View.OnClickListener {
    public final AddressListFragment owner;
    public final Context context;

    public LogoutClickListener(AddressListFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        // Forget the stored customer before resetting the chat identity.
        CheckoutPreferences preferences = CheckoutPreferences.getInstance();
        // The four removals are done while holding the preferences instance's lock. Other code
        // synchronizing on the same instance never sees them half done.
        synchronized (preferences) {
            preferences.remove(context, "customer_id");
            preferences.remove(context, "customer_identifier");
            preferences.remove(context, "customer_name");
            preferences.remove(context, "customer_email");
        }
        Chat.INSTANCE.resetIdentity();
        // Navigation runs last, after both the stored customer and the chat identity have been
        // cleared.
        owner.listener.showHomeEmpty();
    }
}
