/*
 * Fetches tushuo entries: send builds a Tushuo_GetTushuoNet for the stored view and passes userId,
 * token, timestamp and pageSize, with null as the second argument.
 */
package com.cyrimex.presenter;

import com.cyrimex.data.model.TravelModel;
import com.cyrimex.data.net.Tushuo_GetTushuoNet;

import java.util.List;

public class Tushuo_GetTushuoPresenter {

    IView_TushuoList view;

    public Tushuo_GetTushuoPresenter(IView_TushuoList viewA){
        view = viewA;
    }
    public void send(String userId, String user_token, String timestamp,int pageSize ){
        Tushuo_GetTushuoNet net = new Tushuo_GetTushuoNet(view);
        net.beginRequest(userId,null, user_token, timestamp,pageSize);
    }


    /**
     * Callback contract handed to Tushuo_GetTushuoNet; results arrive as a List<TravelModel>.
     */
    public interface IView_TushuoList {
        public void OnSuccess(List<TravelModel> list);
        public void OnFailed(String msg);
    }
}
