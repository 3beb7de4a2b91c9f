/*
 * Fetches the user's balance through a new User_AssetAmountNet, which reports a
 * User_AmountBalanceModel or an error to the given view.
 */
package com.cyrimex.presenter;

import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.model.User_AmountBalanceModel;
import com.cyrimex.data.net.User_AssetAmountNet;

public class User_AssetAmountPresenter {

    public void getBalance(IViewBase<User_AmountBalanceModel> view,String user_token){
        User_AssetAmountNet net = new User_AssetAmountNet(view);
        net.beginRequest(user_token);
    }
}
