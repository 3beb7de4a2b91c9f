/*
 * Starts a slideshow fetch for a channel and city through a new GetSlideshowNet, which delivers a
 * List<SlideshowModel> or an error message to the given view.
 */
package com.cyrimex.presenter;

import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.model.SlideshowModel;
import com.cyrimex.data.net.GetSlideshowNet;

import java.util.List;

public class GetSlideshowPresenter {

    public void GetSlideshow(IViewBase<List<SlideshowModel>> baseView, String channel, String city) {
        GetSlideshowNet net = new GetSlideshowNet(baseView);
        net.beginRequest(channel, city);

    }
}
