/*
 * Stand-in for the chat SDK's chat engine (not served; a service of its maker).
 */
package zendesk.chat;

public final class ChatEngine {

    public static ChatEngine engine() {
        return new ChatEngine();
    }
}
