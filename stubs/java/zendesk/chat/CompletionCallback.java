/*
 * Stand-in for zendesk.chat.CompletionCallback (Zendesk Chat SDK, not served here): told when a
 * provider call has finished.
 */
package zendesk.chat;

public interface CompletionCallback<T> {

    void onCompleted(T result);
}
