// Stand-in for Umeng push (com.umeng.message.entity.UMessage): one push message.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    /** the custom payload (a JSON text for the app's custom actions) */
    public String custom;
    /** extra key/values of a notification */
    public Map<String, String> extra = new HashMap<String, String>();
}
