/*
 * One entry of a travel guide: description text, day labels, a scenic spot name and a list of
 * PhotoUriModel photos. It carries them through Parcel, with writeToParcel and the private Parcel
 * constructor, reached through CREATOR, handling the fields in the same order: content, daysth,
 * needDays, photoList, scenic.
 */
package com.cyrimex.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

// 攻略详情部分种入口类
public class Strategy_TravelItemModel implements Parcelable{
	/** 描述 */
	String content;
	/** 第几天 */
	String daysth;
	/** 需要天数 */
	String needDays;
	/** 旅游详情图片模型 */
	List<PhotoUriModel> photoList = new ArrayList<PhotoUriModel>();
	/** 旅游地点名称 */
	String scenic;
	
	public Strategy_TravelItemModel() {
	}
	
	/**
	 * Reads in the same order writeToParcel writes; the photo list sits between needDays and
	 * scenic, so moving it in one method alone would shift every later field.
	 */
	private Strategy_TravelItemModel(Parcel in){
		content = in.readString();		
		daysth = in.readString();		
		needDays = in.readString();		
		// Fills the already created photoList, using PhotoUriModel's class loader so each element
		// can be rebuilt through its CREATOR.
		in.readList(photoList, PhotoUriModel.class.getClassLoader());
		scenic = in.readString();		

	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeString(daysth);
		dest.writeString(needDays);
		// writeList stores each PhotoUriModel as a Parcelable, which readList later restores.
		dest.writeList(photoList);
		dest.writeString(scenic);		
	}
	public static final Parcelable.Creator<Strategy_TravelItemModel> CREATOR = new Parcelable.Creator<Strategy_TravelItemModel>() {
        @Override
        public Strategy_TravelItemModel[] newArray(int size) {
                return new Strategy_TravelItemModel[size];
        }

        @Override
        public Strategy_TravelItemModel createFromParcel(Parcel source) {
                return new Strategy_TravelItemModel(source);
        }
	};

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDaysth() {
		return daysth;
	}
	public void setDaysth(String daysth) {
		this.daysth = daysth;
	}
	public String getNeedDays() {
		return needDays;
	}
	public void setNeedDays(String needDays) {
		this.needDays = needDays;
	}
	public List<PhotoUriModel> getPhotoList() {
		return photoList;
	}
	public void setPhotoList(List<PhotoUriModel> photoList) {
		this.photoList = photoList;
	}
	public String getScenic() {
		return scenic;
	}
	public void setScenic(String scenic) {
		this.scenic = scenic;
	}
	
	
}
