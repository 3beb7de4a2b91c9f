package com.cyrimex.rong;

/**
 * 附加在融云消息中，标识消息的动作类型
 */
public class TextMessageType {
    /**
     * 认证提示消息icon
     */
    public static final String ATTESTATION_TIPS = "acs001";

    /**
     * 经纪人向接单人请求发单
     */
    public static final String REQUEST_SEND_ORDER = "ads001";
}
