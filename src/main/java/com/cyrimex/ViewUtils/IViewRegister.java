/*
 * Callbacks a registration flow uses to report errors, success and a verification code.
 */
package com.cyrimex.ViewUtils;

public interface IViewRegister {
    public void error(String error);
    public void registerSuccess(String msg);
    public void showVerifyCode(String code);
}
