/*
 * Pairs a thumbnail path with a full-size photo path and carries them through Parcel.
 * writeToParcel writes photoUri then thumUri, and the private Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.cyrimex.data.model;

import android.os.Parcel;
import android.os.Parcelable;

// 攻略游玩照片（缩略图以及大图路径）
public class PhotoUriModel implements Parcelable {
	
	private String thumUri;
	private String photoUri;
	
	public PhotoUriModel() {
	}
	
	public String getThumUri() {
		return thumUri;
	}
	public void setThumUri(String thumUri) {
		this.thumUri = thumUri;
	}
	public String getPhotoUri() {
		return photoUri;
	}
	public void setPhotoUri(String photoUri) {
		this.photoUri = photoUri;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match the Parcel constructor: photoUri first, then thumUri.
		dest.writeString(photoUri);
		dest.writeString(thumUri);
	}
	public static final Parcelable.Creator<PhotoUriModel> CREATOR = new Parcelable.Creator<PhotoUriModel>() {
        @Override
        public PhotoUriModel[] newArray(int size) {
                return new PhotoUriModel[size];
        }

        @Override
        public PhotoUriModel createFromParcel(Parcel source) {
                return new PhotoUriModel(source);
        }
	};
	
	private PhotoUriModel(Parcel in){
		photoUri = in.readString();
		thumUri = in.readString();
	}
}
