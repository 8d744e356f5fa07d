/*
 * Stand-in for zendesk.chat.PreChatFormFieldStatus (Zendesk Chat SDK, not served here): whether a
 * pre-chat form field is shown, and whether it must be filled.
 */
package zendesk.chat;

public enum PreChatFormFieldStatus {
    OPTIONAL,
    REQUIRED,
    HIDDEN
}
