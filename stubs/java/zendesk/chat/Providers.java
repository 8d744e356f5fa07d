/*
 * Stand-in for zendesk.chat.Providers (Zendesk Chat SDK, not served here): the providers of an
 * initialised Chat; here only the profile provider the app uses.
 */
package zendesk.chat;

public interface Providers {

    ProfileProvider profileProvider();
}
