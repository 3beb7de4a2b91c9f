/*
 * Publishes a travel record in two stages and reports to an IViewRecordsTravel. send posts the
 * record's content as a ContentRequestData to travel_notes_url, and callContentBack reads the new
 * record number aay001 from the reply and hands it to uploadImage. uploadImage compresses the
 * first photo and posts it with an ImgRequestData carrying that number. On success it deletes the
 * compressed file, removes the photo from the list and calls itself again. OnSuccess fires only
 * once the list is empty, and any failure stops the chain.
 */
package com.cyrimex.data.net;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewRecordsTravel;
import com.cyrimex.ViewUtils.util.BitmapHelper;
import com.cyrimex.ViewUtils.util.FileUtils;
import com.cyrimex.ViewUtils.util.ScreenUtils;
import com.cyrimex.data.db.entities.TushuoEntity;
import com.cyrimex.data.model.TravelModel;
import com.cyrimex.data.model.TuShuo_ImageUrl;
import com.google.gson.reflect.TypeToken;
import com.galrivel.me.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class Trip_RecordTravelNet extends BaseHttpServiceProxy {
    /**
     * Set by send and read later by callContentBack to fetch the photo list, so it holds the
     * record most recently sent through this instance.
     */
    TravelModel model = null;
    IViewRecordsTravel view;

    public Trip_RecordTravelNet(IViewRecordsTravel view) {
        this.view = view;
    }

    /**
     * The token comes from AppContext here, not from the caller.
     */
    public void send(TravelModel model) {
        if (!AppContext.getInstance().isNetworkConnected()) {
            this.view.OnFailed(AppContext.getInstance().getString(R.string.network_not_connect));
            return;
        }

        this.model = model;

        ContentRequestData data = new ContentRequestData(model, AppContext.getInstance().getUser_token());
        RequestParams params = new RequestParams();
        params.addBodyParameter("data", gson.toJson(data));

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, travel_notes_url, params, callContentBack);
    }

    /**
     * Shared callback for the content post; it depends on the model field stored by send. On
     * errorcode "0" the returned aay001 becomes the key that every image upload is filed under.
     */
    RequestCallBack<String> callContentBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            Type resultType = new TypeToken<TuShuoAddResponseData>() {
            }.getType();
            // Uses the two-argument responseToObj with an explicit type so that the extra field
            // aay001 is filled.
            TuShuoAddResponseData responseData = responseToObj(responseInfo.result, resultType);

            if (responseData == null) {
                view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
            } else if (responseData.getErrorcode().equals("0")) {
                // uploadImage removes entries from the list it is given as it goes; a record with
                // no photos goes straight to OnSuccess.
                uploadImage(responseData.aay001, model.getPhotos());
            } else {
                view.OnFailed(responseData.getMsg());
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
        }
    };

    /**
     * Path of the compressed file currently being sent, kept in a field so the upload callback can
     * delete it; it is cleared after each reply that reaches onSuccess.
     */
    String uploadingImagePath;

    // Uploads the images one at a time; each successful upload triggers the next one.
    private void uploadImage(String tushuoNumber, final List<TuShuo_ImageUrl> imageList) {

        // Every image in the chain carries the same record number.
        ImgRequestData imgRequestData = new ImgRequestData(tushuoNumber, AppContext.getInstance().getUser_token());

        HttpUtils httpUtils = new HttpUtils();
        if (imageList.size() > 0) {
            String imgPath = model.getPhotos().get(0).getImageUrl();

            // compressBitmap is given the screen width and height and returns the path that is
            // actually uploaded and later deleted.
            imgPath = BitmapHelper.compressBitmap(null, imgPath, ScreenUtils.getInstance().getScreenWidth(), ScreenUtils.getInstance().getScreenHeight());
            uploadingImagePath = imgPath;

            RequestParams params = new RequestParams();
            params.addBodyParameter("data", gson.toJson(imgRequestData));

            File file = new File(imgPath);
            // The image goes as a file part named aay202 with type image/jpeg, in the same request
            // as the JSON "data" field.
            params.addBodyParameter("aay202", file, "image/jpeg");

            httpUtils.send(HttpRequest.HttpMethod.POST, travel_notes_url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    ServiceResponse response = responseToObj(responseInfo.result);

                    // Success deletes the compressed file, drops the first list entry and
                    // recurses; with three photos this makes three uploads, then the fourth call
                    // sees an empty list and reports OnSuccess.
                    if (response != null && response.getErrorcode().equals("0")) {
                        FileUtils.delFile(uploadingImagePath);
                        uploadingImagePath = null;
                        imageList.remove(0);
                        uploadImage(tushuoNumber, imageList);
                    } else {
                        // A rejected image still has its compressed file removed before the error
                        // goes to the view, and the rest of the list is not sent.
                        FileUtils.delFile(uploadingImagePath);
                        uploadingImagePath = null;
                        view.OnFailed(response != null ? response.getMsg() : AppContext.getInstance().getResources().getString(R.string.server_error));
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // A transport failure forwards the library's own msg, unlike the content
                    // callback, which uses server_dont_access.
                    view.OnFailed(msg);
                }
            });
        } else {
            view.OnSuccess(null);
        }
    }


    /**
     * Body for each image upload: the token, a fixed act code and the record number from the
     * content reply.
     */
    class ImgRequestData extends BaseRequestData {
        private String aay001;

        public ImgRequestData(String tushuoNumber, String token) {
            super(token);
            this.aay001 = tushuoNumber;
            this.act = "20001";
        }
    }


    /**
     * Body for the content post; the model is mapped into a TushuoEntity, so Gson writes the
     * entity's fields under ay01.
     */
    class ContentRequestData extends BaseRequestData {
        TushuoEntity ay01 = null;

        ContentRequestData(TravelModel model, String user_token) {
            super(user_token);
            ay01 = new TushuoEntity();
            ay01.ModelToEntityMapper(model);

            this.act = "20000";
        }
    }

    /**
     * Content reply carrying the record number the server assigned, read into aay001.
     */
    class TuShuoAddResponseData extends ServiceResponse {
        public String aay001;
    }
}
