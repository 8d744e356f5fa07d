/*
 * Stand-in for zendesk.chat.ChatConfiguration (Zendesk Chat SDK, not served here): the chat
 * screen's options, kept as given (toString() lists them); nothing reads them to change behaviour.
 */
package zendesk.chat;

import zendesk.configurations.Configuration;

/**
 * Builder collects eight settings, starting from the defaults below, and build() copies them into
 * final fields, so changing the builder afterwards leaves an already built configuration
 * unchanged.
 */
public class ChatConfiguration implements Configuration {

    private final boolean agentAvailabilityEnabled;
    private final boolean offlineFormEnabled;
    private final boolean transcriptEnabled;
    private final boolean preChatFormEnabled;
    private final PreChatFormFieldStatus nameFieldStatus;
    private final PreChatFormFieldStatus emailFieldStatus;
    private final PreChatFormFieldStatus phoneFieldStatus;
    private final PreChatFormFieldStatus departmentFieldStatus;

    private ChatConfiguration(Builder builder) {
        agentAvailabilityEnabled = builder.agentAvailabilityEnabled;
        offlineFormEnabled = builder.offlineFormEnabled;
        transcriptEnabled = builder.transcriptEnabled;
        preChatFormEnabled = builder.preChatFormEnabled;
        nameFieldStatus = builder.nameFieldStatus;
        emailFieldStatus = builder.emailFieldStatus;
        phoneFieldStatus = builder.phoneFieldStatus;
        departmentFieldStatus = builder.departmentFieldStatus;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "ChatConfiguration{agentAvailability=" + agentAvailabilityEnabled
                + ", offlineForm=" + offlineFormEnabled + ", transcript=" + transcriptEnabled
                + ", preChatForm=" + preChatFormEnabled + ", name=" + nameFieldStatus
                + ", email=" + emailFieldStatus + ", phone=" + phoneFieldStatus
                + ", department=" + departmentFieldStatus + "}";
    }

    /** Defaults as in the SDK: everything on, every pre-chat field optional. */
    public static class Builder {

        private boolean agentAvailabilityEnabled = true;
        private boolean offlineFormEnabled = true;
        private boolean transcriptEnabled = true;
        private boolean preChatFormEnabled = true;
        private PreChatFormFieldStatus nameFieldStatus = PreChatFormFieldStatus.OPTIONAL;
        private PreChatFormFieldStatus emailFieldStatus = PreChatFormFieldStatus.OPTIONAL;
        private PreChatFormFieldStatus phoneFieldStatus = PreChatFormFieldStatus.OPTIONAL;
        private PreChatFormFieldStatus departmentFieldStatus = PreChatFormFieldStatus.OPTIONAL;

        public Builder withAgentAvailabilityEnabled(boolean enabled) {
            agentAvailabilityEnabled = enabled;
            return this;
        }

        public Builder withOfflineFormEnabled(boolean enabled) {
            offlineFormEnabled = enabled;
            return this;
        }

        public Builder withTranscriptEnabled(boolean enabled) {
            transcriptEnabled = enabled;
            return this;
        }

        public Builder withPreChatFormEnabled(boolean enabled) {
            preChatFormEnabled = enabled;
            return this;
        }

        public Builder withNameFieldStatus(PreChatFormFieldStatus status) {
            nameFieldStatus = status;
            return this;
        }

        public Builder withEmailFieldStatus(PreChatFormFieldStatus status) {
            emailFieldStatus = status;
            return this;
        }

        public Builder withPhoneFieldStatus(PreChatFormFieldStatus status) {
            phoneFieldStatus = status;
            return this;
        }

        public Builder withDepartmentFieldStatus(PreChatFormFieldStatus status) {
            departmentFieldStatus = status;
            return this;
        }

        public ChatConfiguration build() {
            return new ChatConfiguration(this);
        }
    }
}
