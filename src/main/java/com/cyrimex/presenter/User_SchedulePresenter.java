/*
 * Adds and reads schedules for a user token. Each call creates its own network object bound to the
 * given view, and yymm is passed through unchanged; the presenter holds no state.
 */
package com.cyrimex.presenter;

import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.model.User_ScheduleModel;
import com.cyrimex.data.net.User_AddScheduleNet;
import com.cyrimex.data.net.User_GetScheduleNet;

import java.util.List;

public class User_SchedulePresenter {
    public void addSchedule(IViewBase<String> view, String user_token, List<User_ScheduleModel> schedules) {
        User_AddScheduleNet addNet = new User_AddScheduleNet(view);
        addNet.beginRequest(user_token, schedules);
    }

    public void getSchedules(IViewBase<List<User_ScheduleModel>> view, String user_token, String yymm) {
        User_GetScheduleNet getNet = new User_GetScheduleNet(view);
        getNet.beginRequest(user_token, yymm);
    }
}
