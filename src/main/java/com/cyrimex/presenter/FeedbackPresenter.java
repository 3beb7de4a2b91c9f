/*
 * Submits feedback by handing the token and FeedbackModel to a fresh FeedBackNet bound to the
 * caller's view; nothing is kept between calls.
 */
package com.cyrimex.presenter;

import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.model.FeedbackModel;
import com.cyrimex.data.net.FeedBackNet;

public class FeedbackPresenter {

    public void addNewFeedback(IViewBase<String> baseView,String user_token,FeedbackModel model){
        FeedBackNet net = new FeedBackNet(baseView);
        net.beginRequest(user_token,model);
    }

}
