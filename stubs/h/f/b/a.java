/*
 * Stand-in for the chat SDK's error type (not served; a service of its maker).
 */
package h.f.b;

public class a {
    private final String reason;

    public a(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return reason;
    }
}
