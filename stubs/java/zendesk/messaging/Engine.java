/*
 * Stand-in for zendesk.messaging.Engine (Zendesk Messaging SDK, not served here): a conversation
 * source for the messaging screen (here only ChatEngine, which talks to no one).
 */
package zendesk.messaging;

public interface Engine {
}
