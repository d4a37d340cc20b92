/*
 * Stand-in for the chat SDK's chat screen (not served; a service of its maker): a plain screen
 * with no conversation behind it.
 */
package zendesk.messaging;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import zendesk.chat.ChatEngine;

public class MessagingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Chat");
        setContentView(text);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        /**
         * The engines are ignored here, where the real builder hands them to the chat screen.
         */
        public Builder withEngines(ChatEngine... engines) {
            return this;
        }

        /** Starts the chat screen from the given activity. */
        public void show(Activity activity) {
            activity.startActivity(new Intent(activity, MessagingActivity.class));
        }
    }
}
