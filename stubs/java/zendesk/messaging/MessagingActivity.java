/*
 * Stand-in for zendesk.messaging.MessagingActivity (Zendesk Messaging SDK, not served here).
 * A plain screen with the text "Chat" and the visitor's name and email: it opens where the chat would open, and connects to no
 * chat service. It must be declared in the app's manifest. builder() gives the builder the app
 * uses to make its intent (see MessagingConfiguration.Builder).
 */
package zendesk.messaging;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

public class MessagingActivity extends Activity {

    public static MessagingConfiguration.Builder builder() {
        return new MessagingConfiguration.Builder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        // The visitor the app identified (ProfileProvider.setVisitorInfo) heads the screen.
        zendesk.chat.Providers providers = zendesk.chat.Chat.INSTANCE.providers();
        zendesk.chat.VisitorInfo visitor = providers == null ? null : providers.profileProvider().getVisitorInfo();
        title.setText(visitor == null ? "Chat" : "Chat\n" + visitor.getName() + "\n" + visitor.getEmail());
        setContentView(title);
        Log.i("MessagingActivity", "opened with "
                + getIntent().getSerializableExtra(MessagingConfiguration.EXTRA_CONFIGURATIONS));
    }
}
