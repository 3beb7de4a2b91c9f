/*
 * Feeds a spinner with Module wrappers around six FeedbackModel module codes. ArrayAdapter shows
 * each item through toString, which looks up its description, while getModuleCode gives the raw
 * code of the chosen item.
 */
package com.cyrimex.ViewUtils.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.cyrimex.data.model.FeedbackModel;
import com.galrivel.me.R;

/**
 * 意见反馈的功能模块下拉框，第一项“请选择”的模块编号为-1
 */
public class Feedback_ModuleAdapter extends ArrayAdapter<Feedback_ModuleAdapter.Module> {

	public Feedback_ModuleAdapter(Context context) {
		super(context, R.layout.simple_spinner_item, new Module[] {
				new Module(FeedbackModel.Default),
				new Module(FeedbackModel.FASTPAGE_MODULE),
				new Module(FeedbackModel.XUNMI_MODULE),
				new Module(FeedbackModel.DISCOVER_MODULE),
				new Module(FeedbackModel.My_MODULE),
				new Module(FeedbackModel.OTHER) });
	}

	/**
	 * Holds only the code; the display text is looked up again on each toString call.
	 */
	public static class Module {
		String moduleCode;

		Module(String moduleCode) {
			this.moduleCode = moduleCode;
		}

		public String getModuleCode() {
			return moduleCode;
		}

		@Override
		public String toString() {
			return FeedbackModel.getModuleDescript(moduleCode);
		}
	}
}
