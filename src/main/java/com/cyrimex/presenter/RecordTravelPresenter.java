package com.cyrimex.presenter;

import android.content.Context;

import com.cyrimex.ViewUtils.IViewRecordsRravel;
import com.cyrimex.data.model.TravelModel;
import com.cyrimex.data.net.Trip_RecordTravelNet;

public class RecordTravelPresenter {
    public RecordTravelPresenter(Context context_2,IViewRecordsRravel v) {
        this.view = v;
        context = context_2;
    }
    Context context;
    IViewRecordsRravel view;
    TravelModel model;
    public void LoadLocation(){
    }

    public void releaseTravel(TravelModel travel) {
        this.model = travel;
        Trip_RecordTravelNet net = new Trip_RecordTravelNet(view);
        net.send(model);
    }
}
