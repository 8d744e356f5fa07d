/*
 * Stand-in for zendesk.messaging.MessagingConfiguration (Zendesk Messaging SDK, not served here).
 * Its Builder makes the intent that opens the stand-in MessagingActivity; the configurations
 * given go along in the extra EXTRA_CONFIGURATIONS, where the screen or a test can read them.
 */
package zendesk.messaging;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zendesk.configurations.Configuration;

public class MessagingConfiguration {

    public static final String EXTRA_CONFIGURATIONS = "zendesk.messaging.CONFIGURATIONS";

    private MessagingConfiguration() {
    }

    public static class Builder {

        private final List<Engine> engines = new ArrayList<>();

        public Builder withEngines(Engine... engines) {
            this.engines.addAll(Arrays.asList(engines));
            return this;
        }

        public Intent intent(Context context, Configuration... configurations) {
            Intent intent = new Intent(context, MessagingActivity.class);
            intent.putExtra(EXTRA_CONFIGURATIONS, new ArrayList<>(Arrays.asList(configurations)));
            return intent;
        }
    }
}
