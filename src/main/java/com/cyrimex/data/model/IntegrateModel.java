/*
 * Records one points change for a user and maps its type code to a display label. Incoming and
 * outgoing codes share the same string range: "1" means TYPE_IN_REGIST or TYPE_OUT_NO_SHOW
 * depending on which describe method reads it. The type field itself carries no direction, so the
 * caller must choose between getInIntegrateDescribe and getOutIntegrateDescribe.
 */
package com.cyrimex.data.model;

public class IntegrateModel {
    public final static String TYPE_IN_REGIST = "1";
    public final static String TYPE_IN_ATTESTATION = "2";
    public final static String TYPE_IN_JD = "3";
    public final static String TYPE_IN_CONSUME = "4";

    public final static String TYPE_IN_EXTEND_ATTESTATION = "5";
    public final static String TYPE_IN_EXTEND_JD = "6";
    public final static String TYPE_IN_EXTEND_CONSUME = "7";

    /**
     * Outgoing codes restart at "1" and overlap the incoming ones above; "6" and "7" are declared
     * out of order, which does not affect the switch.
     */
    public final static String TYPE_OUT_NO_SHOW = "1";

    public final static String TYPE_OUT_REPORTED = "2";
    public final static String TYPE_OUT_REPORTED2 = "3";

    public final static String TYPE_OUT_EXCHANGE = "4";
    public final static String TYPE_OUT_CONSUME = "5";
    public final static String TYPE_OUT_REWARD= "7";
    
    public final static String TYPE_OUT_TRANSFER= "6";
    
    private String ID ;

    private String userId;
    private String type;
    /**
     * Read and written through getFromId and setFromId rather than accessors named after the
     * field.
     */
    private String from;
    /**
     * Kept as a string; no arithmetic on it happens here.
     */
    private String value;
    private String datetime;
    private String consume_content;
    public String getID() {
        return ID;
    }
    public void setID(String iD) {
        ID = iD;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getFromId() {
        return from;
    }
    public void setFromId(String from) {
        this.from = from;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
    public String getDatetime() {
        return datetime;
    }
    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
    public String getInIntegrateDescribe(){
        return getIntegrateDescribe(type);
    }
    public String getOutIntegrateDescribe(){
        return getOutIntegrateDescribe(type);
    }
    /**
     * Returns an empty string, not null, for a code outside "1" to "7", and a null code throws
     * NullPointerException from the switch. Example: "5" yields the TYPE_IN_EXTEND_ATTESTATION
     * label.
     */
    public static String getIntegrateDescribe(String typeCode){
        switch(typeCode){
            case TYPE_IN_REGIST:
                return "注册 ";
            case TYPE_IN_ATTESTATION:
                return "实名注册";
            case TYPE_IN_JD:
                return "接单";
            case TYPE_IN_CONSUME:
                return "消费";
            case TYPE_IN_EXTEND_ATTESTATION:
                return "推荐人实名注册";
            case TYPE_IN_EXTEND_JD:
                return "推荐人接单";
            case TYPE_IN_EXTEND_CONSUME:
                return "推荐人消费";
        }
        return "";
    }
    /**
     * Same contract as getIntegrateDescribe but over the outgoing constants: "3" yields the
     * TYPE_OUT_REPORTED2 label, an unknown code such as "8" yields "", and null throws
     * NullPointerException.
     */
    public static String getOutIntegrateDescribe(String typeCode){
        switch(typeCode){
            case TYPE_OUT_NO_SHOW:
                return "爽约";
            case TYPE_OUT_REPORTED:
                return "被投诉一次";
            case TYPE_OUT_REPORTED2:
                return "被投诉两次";
            case TYPE_OUT_EXCHANGE:
                return "兑换";
            case TYPE_OUT_CONSUME:
                return "消费";
            case TYPE_OUT_TRANSFER:
                return "转赠";
            case TYPE_OUT_REWARD:
                return "打赏";
        }
        return "";
    }
	public String getConsume_content() {
		return consume_content;
	}
	public void setConsume_content(String consume_content) {
		this.consume_content = consume_content;
	}
}
