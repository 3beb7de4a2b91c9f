/*
 * Fills a spinner with four fixed feedback-type labels; a selected position is the index into that
 * array.
 */
package com.cyrimex.ViewUtils.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.galrivel.me.R;

/**
 * 意见反馈的问题类型下拉框
 */
public class Feedback_BugTypeAdapter extends ArrayAdapter<String> {

	public Feedback_BugTypeAdapter(Context context) {
		super(context, R.layout.simple_spinner_item, new String[] { "功能异常",
				"体验问题", "新功能建议", "其他" });
	}
}
