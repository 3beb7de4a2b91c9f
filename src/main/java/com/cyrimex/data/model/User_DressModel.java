/*
 * Holds a user's profile decoration: background image address, description, footprint city,
 * personal signature and a list of tags. It carries them through Parcel, with writeToParcel and
 * the private Parcel constructor, reached through CREATOR, handling the fields in the same order:
 * the four strings, then the tag list.
 */
package com.cyrimex.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

// 装扮模型
public class User_DressModel implements Parcelable{
	/** 装扮背景  */
	private String dressImgUrl ;
	/** 描述  */
	private String describeText ;
	
	/** 足迹  */
	private String locusCity ;
	
	/** 个性签名  */
	private String personSign;
	
	
	/**
	 * Starts as an empty list, which the Parcel constructor fills in place.
	 */
	private List<String> tags = new ArrayList<String>();
	


	public User_DressModel() {
	}
	
	private User_DressModel(Parcel in){
		dressImgUrl = in.readString();		
		describeText = in.readString();		
		locusCity = in.readString();		
		personSign = in.readString();		
		// Appends the read strings into the existing tags list; the list must come last here
		// because writeToParcel writes it last.
		in.readStringList(tags);
		
	}
	
	public String getDressImgUrl() {
		return dressImgUrl;
	}
	public void setDressImgUrl(String dressImgUrl) {
		this.dressImgUrl = dressImgUrl;
	}
	public String getDescribeText() {
		return describeText;
	}
	public void setDescribeText(String describeText) {
		this.describeText = describeText;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(dressImgUrl);
		dest.writeString(describeText);
		dest.writeString(locusCity);
		dest.writeString(personSign);
		// Written after the four strings, matching the read order in the Parcel constructor.
		dest.writeStringList(tags);
	}
	
	 public static final Parcelable.Creator<User_DressModel> CREATOR = new Parcelable.Creator<User_DressModel>() {
			@Override
			public User_DressModel[] newArray(int size) {
				return new User_DressModel[size];
			}
			@Override
			public User_DressModel createFromParcel(Parcel source) {
				return new User_DressModel(source);
			}
	};

	public String getPersonSign() {
		return personSign;
	}

	public void setPersonSign(String personSign) {
		this.personSign = personSign;
	}

	public String getLocusCity() {
		return locusCity;
	}

	public void setLocusCity(String locusCity) {
		this.locusCity = locusCity;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}
	
	
}
