/*
 * Stand-in for the chat SDK's entry point (not served; a service of its maker). It keeps the
 * account key and the visitor; it talks to no chat service.
 */
package zendesk.chat;

import android.content.Context;

import h.f.b.a;
import h.f.b.f_2;

public final class Chat {
    public static final Chat INSTANCE = new Chat();

    private final Providers providers = new Providers();
    private volatile String accountKey;

    public void init(Context context, String accountKey) {
        this.accountKey = accountKey;
    }

    public Providers providers() {
        return providers;
    }

    public static final class Providers {
        private final ProfileProvider profileProvider = new ProfileProvider();

        public ProfileProvider profileProvider() {
            return profileProvider;
        }
    }

    public static final class ProfileProvider {
        private volatile VisitorInfo visitorInfo;

        /** Keeps the visitor once the chat is initialised, and says how it went. */
        public void setVisitorInfo(VisitorInfo visitorInfo, f_2<Void> callback) {
            if (INSTANCE.accountKey == null) {
                callback.onError(new a("Chat is not initialised"));
                return;
            }
            this.visitorInfo = visitorInfo;
            callback.onSuccess(null);
        }

        /** The visitor last sent. */
        public VisitorInfo getVisitorInfo() {
            return visitorInfo;
        }
    }
}
