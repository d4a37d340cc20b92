/*
 * Stand-in for the chat SDK's visitor (not served; a service of its maker).
 */
package zendesk.chat;

public final class VisitorInfo {
    private final String phoneNumber;
    private final String name;
    private final String email;

    private VisitorInfo(Builder builder) {
        this.phoneNumber = builder.phoneNumber;
        this.name = builder.name;
        this.email = builder.email;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return name + " <" + email + "> " + phoneNumber;
    }

    public static final class Builder {
        private String phoneNumber;
        private String name;
        private String email;

        public Builder withPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withEmail(String email) {
            this.email = email;
            return this;
        }

        public VisitorInfo build() {
            return new VisitorInfo(this);
        }
    }
}
