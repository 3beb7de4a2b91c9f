// Stand-in for RongCloud (io.rong.imlib.RongIMClient): keeps sent messages in memory and reports
// them sent, on the main looper.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN, TOKEN_INCORRECT
    }

    public static abstract class ConnectCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendMessageCallback {
        public abstract void onError(Integer messageId, ErrorCode errorCode);

        public abstract void onSuccess(Integer messageId);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    private final List<Message> messages = new ArrayList<Message>();

    /**
     * Every send succeeds locally, while the SDK sends over its server connection and may call
     * onError instead.
     */
    public synchronized void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                         String pushContent, String pushData, final SendMessageCallback callback) {
        messages.add(new Message(targetId, Message.MessageDirection.SEND, content));
        final int messageId = messages.size();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(messageId);
                }
            });
        }
    }

    /** the messages kept for a conversation, oldest first */
    public synchronized List<Message> getMessages(String targetId) {
        List<Message> list = new ArrayList<Message>();
        for (Message m : messages) {
            if (targetId != null && targetId.equals(m.getTargetId())) {
                list.add(m);
            }
        }
        return list;
    }
}
