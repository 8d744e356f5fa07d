/*
 * Stand-in for zendesk.chat.Chat (Zendesk Chat SDK, not served here). init(...) keeps the account
 * key and application id it is given; providers() is null until then, as in the SDK, and after it
 * gives a profile provider that keeps the visitor info in memory; resetIdentity() forgets it.
 * Each call is logged (tag "ZendeskChat"). No chat service is reached.
 */
package zendesk.chat;

import android.content.Context;
import android.util.Log;

public enum Chat {
    INSTANCE;

    private static final String TAG = "ZendeskChat";

    private String accountKey;
    private String applicationId;
    private VisitorInfo visitorInfo;

    private final Providers providers = new Providers() {
        @Override
        public ProfileProvider profileProvider() {
            return profileProvider;
        }
    };

    private final ProfileProvider profileProvider = new ProfileProvider() {
        @Override
        public void setVisitorInfo(VisitorInfo info, CompletionCallback<Void> callback) {
            visitorInfo = info;
            Log.i(TAG, "setVisitorInfo " + info);
            if (callback != null) {
                callback.onCompleted(null);
            }
        }

        @Override
        public VisitorInfo getVisitorInfo() {
            return visitorInfo;
        }
    };

    public void init(Context context, String accountKey, String applicationId) {
        this.accountKey = accountKey;
        this.applicationId = applicationId;
        Log.i(TAG, "init account key " + accountKey + ", application " + applicationId);
    }

    /** Null until init(...) has been called. */
    public Providers providers() {
        return accountKey == null ? null : providers;
    }

    public void resetIdentity() {
        visitorInfo = null;
        Log.i(TAG, "resetIdentity");
    }
}
