// Stand-in for RongCloud (io.rong.imkit.fragment.ConversationFragment): the chat view of the
// conversation named by its Uri; one line per kept message, a tap goes to the app's
// ConversationBehaviorListener.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

/**
 * Unlike the SDK's fragment, no input bar is built, so lines appear only for messages that app
 * code sends through RongIMClient.sendMessage.
 */
public class ConversationFragment extends Fragment {

    private LinearLayout list;
    private String targetId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        showMessages();
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        showMessages();
    }

    public void setUri(Uri uri) {
        targetId = uri.getQueryParameter("targetId");
        showMessages();
    }

    private void showMessages() {
        if (list == null) {
            return;
        }
        list.removeAllViews();
        for (final Message message : RongIM.getInstance().getRongIMClient().getMessages(targetId)) {
            TextView line = new TextView(getActivity());
            line.setText(sender(message) + ": " + text(message));
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                    if (listener != null) {
                        // The listener's boolean result is ignored and no default click action
                        // follows, unlike the SDK, where returning false lets the SDK handle the
                        // click itself.
                        listener.onMessageClick(getActivity(), v, message);
                    }
                }
            });
            list.addView(line);
        }
    }

    private static String sender(Message message) {
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            return "我";
        }
        UserInfo user = RongIM.getInstance().getUserInfo(message.getTargetId());
        return user != null ? user.getName() : message.getTargetId();
    }

    private static String text(Message message) {
        if (message.getContent() instanceof TextMessage) {
            return ((TextMessage) message.getContent()).getContent();
        }
        if (message.getContent() instanceof LocationMessage) {
            return "[位置] " + ((LocationMessage) message.getContent()).getPoi();
        }
        return "[图片]";
    }
}
