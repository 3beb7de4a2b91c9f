/*
 * Login callbacks: success delivers the access token with the user model, failure a message.
 */
package com.cyrimex.ViewUtils;

import com.cyrimex.data.model.UserModel;

public interface IViewLogin {
    /**
     * 操作成功的回调
     */
    public void LoginSuccess(String access_token, UserModel userModel);

    /**
     * 操作失败的回调
     */
    public void LoginFail(String msg);
}
