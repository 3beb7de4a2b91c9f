/*
 * Mutable post record that can be written to a Parcel. writeToParcel and CREATOR must handle the
 * same fields in the same order, because a Parcel carries no field names. The photo and video
 * lists are created with the object and have no setters, and getPhotos and getVideos return the
 * live lists, so callers fill them in place.
 */
package com.cyrimex.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 图说（游记）
 */
public class TravelModel implements Parcelable {

    private int id;
    private String userId;
    private String travelNum;
    private String travelTitle;
    private String travelContent;
    private String releaseTime;
    private String location;
    private String tag;
    private String userGravatar;
    private String userNickName;
    /**
     * The counts are strings, so any arithmetic needs parsing by the caller.
     */
    private String praiseCount;
    private String discussCount;
    private String readCount;
    private boolean liked;
    private String shareUrl;
    private String shareTitle;
    /**
     * Never null, since no setter replaces it; writeToParcel calls size on it.
     */
    private List<TuShuo_ImageUrl> photos = new ArrayList<TuShuo_ImageUrl>();
    private List<String> videos = new ArrayList<String>();

    public TravelModel() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTravelNum() {
        return travelNum;
    }

    public void setTravelNum(String travelNum) {
        this.travelNum = travelNum;
    }

    public String getTravelTitle() {
        return travelTitle;
    }

    public void setTravelTitle(String travelTitle) {
        this.travelTitle = travelTitle;
    }

    public String getTravelContent() {
        return travelContent;
    }

    public void setTravelContent(String travelContent) {
        this.travelContent = travelContent;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUserGravatar() {
        return userGravatar;
    }

    public void setUserGravatar(String userGravatar) {
        this.userGravatar = userGravatar;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getDiscussCount() {
        return discussCount;
    }

    public void setDiscussCount(String discussCount) {
        this.discussCount = discussCount;
    }

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    /**
     * Returns the live list, so changes show up in this object and in the next parcel.
     */
    public List<TuShuo_ImageUrl> getPhotos() {
        return photos;
    }

    public List<String> getVideos() {
        return videos;
    }

    /**
     * Zero, since none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means adding a write here and a read at the same point in createFromParcel;
     * any mismatch shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(userId);
        dest.writeString(travelNum);
        dest.writeString(travelTitle);
        dest.writeString(travelContent);
        dest.writeString(releaseTime);
        dest.writeString(location);
        dest.writeString(tag);
        dest.writeString(userGravatar);
        dest.writeString(userNickName);
        dest.writeString(praiseCount);
        dest.writeString(discussCount);
        dest.writeString(readCount);
        // The boolean goes as 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(liked ? 1 : 0);
        dest.writeString(shareUrl);
        dest.writeString(shareTitle);
        // Photos go as a count followed by an image string and a thumbnail string for each; three
        // photos write 3 and then six strings.
        dest.writeInt(photos.size());
        for (TuShuo_ImageUrl photo : photos) {
            dest.writeString(photo.getImageUrl());
            dest.writeString(photo.getThumbUrl());
        }
        // Videos go last as a string list, matching readStringList at the end of createFromParcel.
        dest.writeStringList(videos);
    }

    /**
     * Builds an object with the no-arg constructor and assigns its private fields directly,
     * reading in writeToParcel's order.
     */
    public static final Parcelable.Creator<TravelModel> CREATOR = new Parcelable.Creator<TravelModel>() {
        @Override
        public TravelModel createFromParcel(Parcel in) {
            // The new object already has empty photos and videos lists for the reads below to
            // fill.
            TravelModel model = new TravelModel();
            model.id = in.readInt();
            model.userId = in.readString();
            model.travelNum = in.readString();
            model.travelTitle = in.readString();
            model.travelContent = in.readString();
            model.releaseTime = in.readString();
            model.location = in.readString();
            model.tag = in.readString();
            model.userGravatar = in.readString();
            model.userNickName = in.readString();
            model.praiseCount = in.readString();
            model.discussCount = in.readString();
            model.readCount = in.readString();
            model.liked = in.readInt() == 1;
            model.shareUrl = in.readString();
            model.shareTitle = in.readString();
            // Reads the count once, then one image string and one thumbnail string per photo,
            // building a new TuShuo_ImageUrl for each.
            for (int i = in.readInt(); i > 0; i--) {
                TuShuo_ImageUrl photo = new TuShuo_ImageUrl();
                photo.setImageUrl(in.readString());
                photo.setThumbUrl(in.readString());
                model.photos.add(photo);
            }
            // Fills the empty videos list created with the object.
            in.readStringList(model.videos);
            return model;
        }

        @Override
        public TravelModel[] newArray(int size) {
            return new TravelModel[size];
        }
    };
}
