/*
 * Stateless helpers that validate phone, password and ID number formats and hide the soft
 * keyboard.
 */
package com.cyrimex;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AppUtils {

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isPhoneNum(String phone) {
        // matches must cover the whole string: "13812345678" passes; "+8613812345678" and 12-digit
        // strings fail.
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * 密码：6-24 位，只能是字母或者字母和数字组合
     */
    public static boolean passwordVerify(String pwd) {
        // The lookahead needs at least one letter: "abc123" passes, "123456" fails, and "abc12"
        // fails because it has only 5 characters.
        return pwd != null && pwd.matches("(?=.*[A-Za-z])[A-Za-z0-9]{6,24}");
    }

    /**
     * 身份证号：15 位数字，或 17 位数字加一位数字/X
     */
    public static boolean isIdNum(String idNum) {
        // The last character can be X or x only in the 18-character form.
        return idNum != null && idNum.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    /**
     * 收起软键盘
     */
    public static void hiddenSoftInput(Context context, View view) {
        // A null view has no window token, so the method returns without doing anything.
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
