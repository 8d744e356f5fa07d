/*
 * Stand-in for zendesk.chat.VisitorInfo (Zendesk Chat SDK, not served here): the visitor's name
 * and email, as given to ProfileProvider.setVisitorInfo.
 */
package zendesk.chat;

/**
 * Keeps the name and email given to the builder; build() passes them on unchecked, nulls included.
 */
public class VisitorInfo {

    private final String name;
    private final String email;

    private VisitorInfo(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return "VisitorInfo{name=" + name + ", email=" + email + "}";
    }

    public static class Builder {

        private String name;
        private String email;

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withEmail(String email) {
            this.email = email;
            return this;
        }

        public VisitorInfo build() {
            return new VisitorInfo(name, email);
        }
    }
}
