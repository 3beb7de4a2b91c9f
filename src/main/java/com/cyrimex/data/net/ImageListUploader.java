/*
 * Uploads a list of image files one at a time and collects the address the server returns for
 * each. startUpload sends the first path. Each successful reply records the returned msg, removes
 * that path from the shared list, and either sends the next path or, once the list is empty,
 * passes all collected addresses to callBack.success. A failed request or a non-zero errorcode
 * stops the chain through callBack.fail.
 */
package com.cyrimex.data.net;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**逐张上传图片列表，返回图片地址的字符串列表(可用于json化)
 */
public class ImageListUploader extends BaseHttpServiceProxy {
    IHandlerCallBack<List<String>> callBack;
    
    /**
     * The caller's list is consumed in place: each path is removed once its upload succeeds.
     */
    private List<String> bitmaps;

	private List<String> imgUrls = new ArrayList<String>();
	
	public ImageListUploader(IHandlerCallBack<List<String>> callBack, List<String> bitmapPaths){
		this.callBack = callBack;
		this.bitmaps = bitmapPaths;
	}

    public void startUpload(){
    	upload(bitmaps);
    }

    private void upload(List<String> bitmapPaths){
    	
    	try {
    	RequestParams params = new RequestParams();
    	// Only the head of the list is sent, and the next upload starts from the success callback,
    	// so uploads never overlap. With an empty list get(0) throws, the exception is swallowed,
    	// and no callback fires.
    	File file = new File(bitmapPaths.get(0));
    	params.addBodyParameter("data", file, "image/jpeg");
    	
    	HttpUtils httpUtils = new HttpUtils();
    	httpUtils.send(HttpRequest.HttpMethod.POST, img_url, params, requestCallBack);
    	
    	
    	} catch (Exception e)
    	{
    	}
    	
    	
    }
    
    private RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			if(callBack != null){
				callBack.fail(msg);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			if(callBack != null){
				if(bitmaps.size() > 0){//还有数据，继续传
					ServiceResponse obj = responseToObj(responseInfo.result);
					if(obj != null){
						if(obj.getErrorcode().equals("0")){
							// The server returns the image address in msg.
							imgUrls.add(obj.getMsg());
							
							bitmaps.remove(0);//传完后从列表移除
							
							if(bitmaps.isEmpty()){
								callBack.success(imgUrls);
							}else{
			                	upload(bitmaps);
							}
						}else{
							callBack.fail(obj.getMsg());
						}
					}else{
						callBack.fail("");
					}
				}else{
					// Reached when the list is already empty; it reports whatever addresses have
					// been collected so far.
					callBack.success(imgUrls);
				}
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}
		
		
    };
}
