/*
 * Holds one comment on a picture post: post id, commenter id, nickname and avatar, plus the
 * comment number, text and time, all as strings. The model crosses components through Parcel:
 * writeToParcel writes the seven strings in a fixed order, and the private Parcel constructor,
 * reached only through CREATOR.createFromParcel, reads them back in that same order. Code that
 * adds a field has to add it at the same position in both methods, since Parcel values carry no
 * names and are matched by position alone.
 */
package com.cyrimex.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TushuoDiscussModel implements Parcelable{
	// 图说id
	private String travelNum;
	// 用户uid
    private String userId;
    // 用户昵称
    private String userNickName;
    // 用户头像
    private String userGravatar;
    // 评论编号
    private String DiscussNum;
    // 评论内容
    private String DiscussContent;
    // 评论时间
    private String DiscussTime;
    
    
    public TushuoDiscussModel(){}
    
	public String getTravelNum() {
		return travelNum;
	}
	public void setTravelNum(String travelNum) {
		this.travelNum = travelNum;
	}
	
    public String getUserId(){
        return userId;
    }
    public void setUserId(String value){
        userId=value;
    }
	public String getUserNickName() {
		return userNickName;
	}
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}
    public String getUserGravatar() {
		return userGravatar;
	}
	public void setUserGravatar(String userGravatar) {
		this.userGravatar = userGravatar;
	}
	public String getDiscussNum() {
		return DiscussNum;
	}
	public void setDiscussNum(String discussNum) {
		DiscussNum = discussNum;
	}
	public String getDiscussContent() {
		return DiscussContent;
	}
	public void setDiscussContent(String discussContent) {
		DiscussContent = discussContent;
	}
	public String getDiscussTime() {
		return DiscussTime;
	}
	public void setDiscussTime(String discussTime) {
		DiscussTime = discussTime;
	}
	
	
	public static final Parcelable.Creator<TushuoDiscussModel> CREATOR = new Parcelable.Creator<TushuoDiscussModel>() {
		@Override
		public TushuoDiscussModel createFromParcel(Parcel source) {
			return new TushuoDiscussModel(source);
		}

		@Override
		public TushuoDiscussModel[] newArray(int size) {
			return new TushuoDiscussModel[size];
		}
	};
	
	/**
	 * Order must match writeToParcel exactly: travelNum, userId, userNickName, userGravatar,
	 * DiscussNum, DiscussContent, DiscussTime.
	 */
	private TushuoDiscussModel(Parcel source){
		travelNum = source.readString();
		userId = source.readString();
		userNickName = source.readString();
		userGravatar = source.readString();
		DiscussNum = source.readString();
		DiscussContent = source.readString();
		DiscussTime = source.readString();
	}
	
	public int describeContents(){
		return 0;
	}
	
	/**
	 * Writes the seven strings in the order the Parcel constructor reads them; a null field is
	 * written as a null string and reads back as null.
	 */
	public void writeToParcel(Parcel dest,int flags){
		dest.writeString(travelNum);
		dest.writeString(userId);
		dest.writeString(userNickName);
		dest.writeString(userGravatar);
		dest.writeString(DiscussNum);
		dest.writeString(DiscussContent);
		dest.writeString(DiscussTime);
	}
	
}
