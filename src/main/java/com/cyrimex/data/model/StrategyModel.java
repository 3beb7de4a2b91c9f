/*
 * Plain holder for a travel guide: title, tags, cost, day count, header image path and a list of
 * per-day Strategy_TravelItemModel entries. Costs and days are kept as strings, so no arithmetic
 * or validation happens here.
 */
package com.cyrimex.data.model;

import java.util.ArrayList;
import java.util.List;

// 攻略模型
public class StrategyModel {
	/** 标题 */
	String title;
	/**
	 * Starts as an empty list, so getTags returns a non-null list until setTags replaces it.
	 */
	List<String> tags = new ArrayList<String>();
	/** 费用 */
	String costAmount;
	/** 天数 */
	String travelDays;
	/** 攻略详情 */
	List<Strategy_TravelItemModel> travelItemModels = new ArrayList<Strategy_TravelItemModel>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public String getCostAmount() {
		return costAmount;
	}

	public void setCostAmount(String costAmount) {
		this.costAmount = costAmount;
	}

	public String getTravelDays() {
		return travelDays;
	}

	public void setTravelDays(String travelDays) {
		this.travelDays = travelDays;
	}

	/**
	 * Returns the stored list itself, so changes made through it affect this model.
	 */
	public List<Strategy_TravelItemModel> getTravelItemModels() {
		return travelItemModels;
	}

	public void setTravelItemModels(
			List<Strategy_TravelItemModel> travelItemModels) {
		this.travelItemModels = travelItemModels;
	}
/** 攻略顶部标题图片 */
	String titleImagePath;

	public String getTitleImagePath() {
		return titleImagePath;
	}

	public void setTitleImagePath(String titleImagePath) {
		this.titleImagePath = titleImagePath;
	}

}
