// Stand-in for RongCloud (io.rong.imlib.model.Conversation): holds the conversation types.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {
    public enum ConversationType {
        PRIVATE;

        /** the name used in conversation Uris, e.g. "private" */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }
}
