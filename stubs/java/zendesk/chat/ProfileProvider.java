/*
 * Stand-in for zendesk.chat.ProfileProvider (Zendesk Chat SDK, not served here): keeps the
 * visitor's info on the device (see Chat); nothing is sent.
 */
package zendesk.chat;

public interface ProfileProvider {

    void setVisitorInfo(VisitorInfo visitorInfo, CompletionCallback<Void> callback);

    VisitorInfo getVisitorInfo();
}
