/*
 * Holds one feedback entry as strings and turns a module code into a fixed display label. The six
 * constants are exactly the codes that getModuleDescript recognises, so moduleName must hold one
 * of them for the instance lookup to yield a label.
 */
package com.cyrimex.data.model;

import java.util.ArrayList;
import java.util.List;

public class FeedbackModel {
	public final static String FASTPAGE_MODULE = "1";
	public final static String XUNMI_MODULE = "2";
	public final static String DISCOVER_MODULE = "3";
	public final static String My_MODULE = "4";
	public final static String OTHER = "5";
	public final static String Default = "-1";

	String moduleName;
	String submitTime;
	String descript;
	String id;
	String bugType;
	String reply;
	String replyTime;
	/**
	 * Starts as an empty list so callers can add paths at once; setPrtscPaths replaces the
	 * reference, and may replace it with null.
	 */
	List<String> prtscPaths = new ArrayList<String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getBugType() {
		return bugType;
	}

	public void setBugType(String bugType) {
		this.bugType = bugType;
	}

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public String getModuleDescript() {
		// Passes moduleName straight through, so a moduleName that was never set makes the static
		// lookup throw.
		return getModuleDescript(moduleName);
	}

	/**
	 * Returns null for any code outside the six constants, for example "6". A null code throws
	 * NullPointerException because a switch on a String dereferences it.
	 */
	public static String getModuleDescript(String moduleCode) {
		switch(moduleCode)
		{
		case "1":
			return "首页";
		case "2":
			return "寻觅";
		case "3":
			return "发现";
		case "4":
			return "我的";
		case "5":
			return "其他";
		case "-1":
			return "请选择";
		}
		
		return null;
	}
	
	public List<String> getPrtscPaths() {
		return prtscPaths;
	}

	public void setPrtscPaths(List<String> prtscPaths) {
		this.prtscPaths = prtscPaths;
	}
}
