/*
 * Stand-in for zendesk.chat.ChatEngine (Zendesk Chat SDK, not served here): the chat engine handed
 * to the messaging screen. It connects to nothing.
 */
package zendesk.chat;

import zendesk.messaging.Engine;

public class ChatEngine implements Engine {

    private ChatEngine() {
    }

    public static Engine engine() {
        return new ChatEngine();
    }
}
