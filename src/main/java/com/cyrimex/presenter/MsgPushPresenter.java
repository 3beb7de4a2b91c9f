/*
 * Requests server push messages to a target user. Both methods build a new MsgPushNet on the
 * caller's view and differ only in the fixed code string passed as the third argument.
 */
package com.cyrimex.presenter;

import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.net.MsgPushNet;

public class MsgPushPresenter {

    public void pushAttestationMsg(IViewBase<String> view,String user_token,String targetUserId){
        MsgPushNet net = new MsgPushNet(view);
        net.beginRequest(user_token,targetUserId,"ABY_T_00002");
    }
    public void pushNewOrderMsg(IViewBase<String> view,String user_token,String targetUserId){
        MsgPushNet net = new MsgPushNet(view);
        net.beginRequest(user_token,targetUserId,"ABY_T_00001");
    }

}
