/*
 * Lists, adds and deletes discussion entries of one tushuo, each through a new network object
 * bound to the supplied callback. Listing needs only the tushuoNum and yields a
 * List<TushuoDiscussModel>. Add and delete take a whole TushuoDiscussModel and report through
 * IViewBase<Object>.
 */
package com.cyrimex.presenter;

import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.model.TushuoDiscussModel;
import com.cyrimex.data.net.Tushuo_AddDiscussNet;
import com.cyrimex.data.net.Tushuo_DelDiscussNet;
import com.cyrimex.data.net.Tushuo_GetDiscussNet;

import java.util.List;

public class Tushuo_DiscussPresenter {

    public void getDiscussList(IViewBase<List<TushuoDiscussModel>> callBack, String user_token, String tushuoNum){
        Tushuo_GetDiscussNet net = new Tushuo_GetDiscussNet(callBack);
        net.beginRequest(user_token,tushuoNum);
    }

    public void addDiscussModel(IViewBase<Object> callback, String user_token, TushuoDiscussModel model){
       Tushuo_AddDiscussNet net = new Tushuo_AddDiscussNet(callback);
        net.beginRequest(user_token, model);
    }
    public void deleteDiscussModel(IViewBase<Object> callback, String user_token, TushuoDiscussModel model){
        Tushuo_DelDiscussNet net = new Tushuo_DelDiscussNet(callback);
        net.beginRequest(user_token, model);
    }

}
