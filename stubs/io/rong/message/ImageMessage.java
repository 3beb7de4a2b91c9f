// Stand-in for RongCloud (io.rong.message.ImageMessage): an image message, sent (remote) or local.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.MessageContent;

/**
 * Unlike RongCloud's ImageMessage, this stub has no MessageTag annotation, no JSON encode and no
 * byte-array constructor; it only holds two URIs.
 */
public class ImageMessage extends MessageContent {
    private Uri remoteUri;
    private Uri localUri;

    public static ImageMessage obtain(Uri remoteUri, Uri localUri) {
        ImageMessage msg = new ImageMessage();
        msg.remoteUri = remoteUri;
        msg.localUri = localUri;
        return msg;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(remoteUri, flags);
        dest.writeParcelable(localUri, flags);
    }

    public static final Parcelable.Creator<ImageMessage> CREATOR = new Parcelable.Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel in) {
            return obtain((Uri) in.readParcelable(Uri.class.getClassLoader()),
                    (Uri) in.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
