/*
 * Plain holder pairing a slide's image address with the address it links to.
 */
package com.cyrimex.data.model;

public class SlideshowModel {

	private String imgurl;
	private String url;

	
	
	public String getImageUrl(){
		return imgurl;
	}
	public void setImageUrl(String imageUrl){
		imgurl=imageUrl;
	}
	
	public String getTargetUrl(){
		return url;
	}
	public void setTargetUrl(String targetUrl){
		url=targetUrl;
	}
}
