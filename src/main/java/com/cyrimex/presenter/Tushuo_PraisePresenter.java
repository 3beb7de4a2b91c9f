/*
 * A thin presenter: each send builds a new Tushuo_PraiseNet with the stored view, so the result
 * goes directly to that view.
 */
package com.cyrimex.presenter;

import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.net.Tushuo_PraiseNet;

public class Tushuo_PraisePresenter {

    IViewBase<String> view;

    public Tushuo_PraisePresenter(IViewBase<String> viewA){
        view= viewA;
    }

    public void send(String user_token, String tushuo_Num){
        Tushuo_PraiseNet net = new Tushuo_PraiseNet(view);
        net.beginRequest(user_token,tushuo_Num);
    }

}
