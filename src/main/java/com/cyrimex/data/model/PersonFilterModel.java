/*
 * Holds a person search filter (an age range plus city, hometown, sex, service and identity
 * values) and turns it into a condition fragment through toString, where each set criterion
 * becomes a column comparison joined with "and". The fields travel between components through
 * Parcel: writeToParcel and the private Parcel constructor handle them in the same order (age,
 * sex, siteCity, hometown, isService, identity), and CREATOR calls that constructor. Text values
 * pass through escape before they are quoted.
 */
package com.cyrimex.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PersonFilterModel implements Parcelable {
	
	/**
	 * Two bounds: index 0 is the lower age and index 1 the upper; a 0 in either slot leaves that
	 * side unbounded in toString.
	 */
	int[] age = new int[2];
	String  sex;
	String siteCity;
	String hometown;
	String isService;
	String identity;
	
	boolean isASCOrder=false;
	
	public PersonFilterModel() {
	}

	

	/**
	 * Reads fields in the order writeToParcel writes them; readIntArray fills the existing
	 * two-slot age array, so the written array must also hold two elements.
	 */
	private PersonFilterModel(Parcel in) {
		
		in.readIntArray(age);
		sex = in.readString();
		siteCity = in.readString();
		hometown = in.readString();
		isService = in.readString();
		identity = in.readString();
	}

	public int[] getAge() {
		return age;
	}

	public void setAge(int[] age) {
		this.age = age;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSiteCity() {
		return siteCity;
	}

	public void setSiteCity(String siteCity) {
		this.siteCity = siteCity;
	}

	public String getHometown() {
		return hometown;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}



	@Override
	public int describeContents() {
		return 0;
	}



	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must stay in step with the Parcel constructor, or values land in the
		// wrong fields.
		dest.writeIntArray(age);
		dest.writeString(sex);
		dest.writeString(siteCity);
		dest.writeString(hometown);
		dest.writeString(isService);
		dest.writeString(identity);
		
	}
	
    public static final Parcelable.Creator<PersonFilterModel> CREATOR = new Parcelable.Creator<PersonFilterModel>() {

		@Override
		public PersonFilterModel[] newArray(int size) {
			return new PersonFilterModel[size];
		}

		@Override
		public PersonFilterModel createFromParcel(Parcel source) {
			
			return new PersonFilterModel(source);
		}
	};

	// doubles single quotes so a value cannot end the quoted literal
	private static String escape(String value) {
		return value.replace("'", "''");
	}

	@Override
	public String toString() {
		// Grows one clause at a time; each block checks whether text already exists to choose
		// between prefixing "and" or starting the fragment, so the result never begins with "and".
		String temString = "";
		// add age 
		
		if (age[0] != 0 &&
				age[1]!=0) {
			// Both bounds are exclusive: age {20, 30} gives " (aac215 >20 and aac215<30)"; {0, 0}
			// adds no age clause.
			temString = String.format(" (aac215 >%s and aac215<%s)", age[0],age[1]);
		}else if (age[0] == 0 && age[1]!=0) {
			temString = String.format("  aac215<%s", age[1]);
		}else if(age[0] !=0 && age[1] == 0){
			temString = String.format("  aac215>%s", age[0]);
		}
		
		// city 
		
		if(!TextUtils.isEmpty(siteCity) && !siteCity.equals("不限")){
			// Null, empty or "不限" leaves the city out; e.g. age {20, 0} then siteCity O'Hare gives
			// "  aac215>20 and aac204 ='O''Hare'".
			if(!TextUtils.isEmpty(temString)){
				temString = String.format("%s and aac204 ='%s'", temString,escape(siteCity));
			}else {
				temString = String.format("  aac204 ='%s'", escape(siteCity));
			}
		}
		
		// homeTown
		
		if (!TextUtils.isEmpty(hometown) && !hometown.equals("不限")) {
			
			if(!TextUtils.isEmpty(temString)){
				temString = String.format("%s and aac203 ='%s'", temString,escape(hometown));
			}else {
				temString = String.format(" aac203 ='%s'", escape(hometown));
			}
		}
		
		// sex
		if(!TextUtils.isEmpty(sex) && !sex.equals("不限")){
			if(!TextUtils.isEmpty(temString)){
				temString = String.format("%s and aac004 ='%s'", temString, escape(sex));			}
			else {
				temString = String.format(" aac004 ='%s'", escape(sex));
			}
		}
		
		// isService 
	
		
		if (!TextUtils.isEmpty(isService)) {
			// Unlike city, hometown and sex, isService and identity have no "不限" check, so any
			// non-empty value becomes a clause.
			if (!TextUtils.isEmpty(temString)) {
				temString = String.format("%s and aac213='%s'", temString,
						escape(isService));
			} else {
				temString = String.format(" aac213 ='%s'", escape(isService));
			}
		}
		
		// identity
		
		if (!TextUtils.isEmpty(identity)) {
			
			

			if (!TextUtils.isEmpty(temString)) {
				temString = String.format("%s and aac212='%s'", temString,
						escape(identity));
			} else {
				temString = String.format(" aac212 ='%s'", escape(identity));
			}
		}
	
		
		// Empty when no criterion is set.
		return temString;
	}



	public String getIsService() {
		return isService;
	}



	public void setIsService(String isService) {
		this.isService = isService;
	}



	public String getIdentity() {
		return identity;
	}



	public void setIdentity(String identity) {
		this.identity = identity;
	}
	
	
	
	

}
