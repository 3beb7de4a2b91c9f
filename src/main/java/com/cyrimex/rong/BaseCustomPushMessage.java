/*
 * A message type with a list of string parameters, readable only through getters.
 */
package com.cyrimex.rong;

import java.util.List;

/**
 * 自定义推送消息：消息类型和参数
 */
public class BaseCustomPushMessage {
    private String msgType;
    private List<String> params;

    public String getMsgType() {
        return msgType;
    }

    public List<String> getParams() {
        return params;
    }
}
