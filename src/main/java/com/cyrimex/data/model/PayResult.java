/*
 * Splits a result string of key={value} items joined by semicolons into resultStatus, result and
 * memo. Other keys are ignored, and absent keys or a null input leave the fields null.
 */
package com.cyrimex.data.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果："resultStatus={..};result={..};memo={..}"
 */
public class PayResult {

    /**
     * A lazy value ends only at a brace followed by ;key={ or the end of input, so
     * "memo={a}b};result={c}" yields memo a}b and result c; DOTALL lets values span lines.
     */
    private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        Matcher m = ITEM.matcher(rawResult);
        while (m.find()) {
            if ("resultStatus".equals(m.group(1))) {
                resultStatus = m.group(2);
            } else if ("result".equals(m.group(1))) {
                result = m.group(2);
            } else if ("memo".equals(m.group(1))) {
                memo = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
