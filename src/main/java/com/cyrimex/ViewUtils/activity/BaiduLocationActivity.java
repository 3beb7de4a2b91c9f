/*
 * Lets the user either view a received location or pick one to send, on a Baidu map. When the
 * Intent carries a LocationMessage under "location", the map centres on it, drops a marker and
 * shows the reverse-geocoded address when the marker is tapped. Otherwise the device position is
 * taken once through BaiduMapLBSUtils, and whenever the map settles, analyticLatLng
 * reverse-geocodes its centre and rebuilds mMsg. The right title button then hands mMsg to
 * RongCloudEvent.locationCallback and closes the page.
 */
package com.cyrimex.ViewUtils.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.ViewUtils.util.BaiduMapLBSUtils;
import com.cyrimex.rong.RongCloudEvent;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.galrivel.me.R;
import com.umeng.analytics.MobclickAgent;

import io.rong.message.LocationMessage;

/**
 * 百度地图选择定位点
 */
public class BaiduLocationActivity extends BaseActivity {


    /**
     * Location helper, created only in pick mode, so a null value marks view mode for onResume and
     * onDestroy.
     */
    BaiduMapLBSUtils baidulocation = null;
    MapView mMapView;
    BaiduMap mBaiduMap;
    TitleBar titleBar;
    TextView tv_location;
    ImageView iv_mark;
    /**
     * In view mode, the received message; in pick mode, the latest reverse-geocoded result, which
     * stays null until the first lookup succeeds.
     */
    LocationMessage mMsg;// 位置消息
    /**
     * Address popup shown over the marker in view mode.
     */
    private InfoWindow mInfoWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map);
        mMapView = (MapView) findViewById(R.id.bmapView);
        tv_location = (TextView) findViewById(R.id.tv_location);
        iv_mark = (ImageView) findViewById(R.id.iv_mark);
        titleBar = (TitleBar) findViewById(R.id.tb_title);
        titleBar.setTitleButtonOnClickListener(titleButtonOnClickListener);
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // A null extra selects pick mode and a non-null one selects view mode.
        mMsg = getIntent().getParcelableExtra("location");

        // Any exception while setting up either mode produces a single toast, and the page stays
        // open.
        try {
            if (mMsg != null) {
                // View mode: the right title text is cleared and the fixed centre pin hidden,
                // because the position comes from the message and a marker is drawn instead.
                titleBar.setTitleRightText("");
                iv_mark.setVisibility(View.GONE);
                LatLng ll = new LatLng(mMsg.getLat(), mMsg.getLng());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);

                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark);
                OverlayOptions option = new MarkerOptions().position(ll).icon(bitmap);
                mBaiduMap.addOverlay(option);

                // The address is looked up once. The marker click listener is installed only after
                // the reply arrives, so taps before then show no popup.
                GeoCoder geoCoder = GeoCoder.newInstance();
                geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                    }

                    @Override
                    public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
                        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                // The popup is a Button drawn into a bitmap, so it cannot take
                                // clicks itself; the InfoWindow listener hides the popup when
                                // tapped.
                                Button btn = new Button(getApplicationContext());
                                btn.setBackgroundResource(R.drawable.popup);
                                btn.setText(result.getAddress());
                                btn.setTextColor(getResources().getColor(R.color.black));
                                InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                                    @Override
                                    public void onInfoWindowClick() {
                                        mBaiduMap.hideInfoWindow();
                                    }
                                };
                                LatLng ll = result.getLocation();
                                // -47 is passed as the InfoWindow's vertical offset from the
                                // geocoded point.
                                mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(btn), ll, -47, listener);
                                mBaiduMap.showInfoWindow(mInfoWindow);
                                // Returning true marks the marker tap as handled.
                                return true;
                            }
                        });
                    }
                });
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(ll));

            } else {
                // Pick mode: only the end of a pan or zoom triggers a lookup of the new centre, so
                // the intermediate movement sends no requests.
                mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                    @Override
                    public void onMapStatusChangeStart(MapStatus mapStatus) {

                    }

                    @Override
                    public void onMapStatusChangeFinish(MapStatus mapStatus) {
                        LatLng ll = mapStatus.target;
                        analyticLatLng(ll);
                    }

                    @Override
                    public void onMapStatusChange(MapStatus mapStatus) {

                    }
                });
                // Device fixes and errors arrive through the IViewBase callback; a failure only
                // shows its message as a toast.
                baidulocation = new BaiduMapLBSUtils(BaiduLocationActivity.this, new IViewBase<BDLocation>() {
                    @Override
                    public void OnSuccess(BDLocation obj) {
                        try {
                            // Stopped on the first fix, so only one device position is applied
                            // from this callback; later positions come from the map status
                            // listener.
                            baidulocation.OnStop();
                            MyLocationData locData = new MyLocationData.Builder().accuracy(obj.getRadius())
                                    // 此处设置开发者获取到的方向信息，顺时针0-360
                                    .direction(100).latitude(obj.getLatitude())
                                    .longitude(obj.getLongitude()).build();
                            // 设置定位数据
                            mBaiduMap.setMyLocationData(locData);
                            // 设置定位图层的显示方式
                            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true,
                                    null);
                            // Uses NORMAL mode with direction shown and the default icon (null),
                            // drawn at the data set above.
                            mBaiduMap.setMyLocationConfigeration(config);
                            LatLng ll = new LatLng(obj.getLatitude(), obj.getLongitude());
                            // Looks up the fix's address right away, so mMsg is filled even if the
                            // user never moves the map.
                            analyticLatLng(ll);
                            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                            mBaiduMap.animateMapStatus(u);
                        } catch (Exception e) {
                            Toast("解析地理位置出错");
                        }
                    }

                    @Override
                    public void OnFailed(String errorMessage) {
                        Toast(errorMessage);
                    }
                });
            }
        } catch (Exception e) {
            Toast("绑定数据出错");
        }
    }

    /**
     * The right button sends the current location and the left button just closes the page.
     */
    TitleBar.TitleButtonOnClickListener titleButtonOnClickListener = new TitleBar.TitleButtonOnClickListener() {
        @Override
        public void RightButtonOnClick(View v) {
            if (mMsg != null) {
                // Delivers mMsg once, then clears the static callback reference before closing.
                RongCloudEvent.locationCallback.onSuccess(mMsg);
                RongCloudEvent.locationCallback = null;
                finish();
            } else {
                // Pressed before any lookup has succeeded (mMsg still null): only a toast appears,
                // and the page stays open.
                Toast.makeText(BaiduLocationActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void LeftButtonOnClick(View v) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView's lifecycle is forwarded from the activity's own callbacks, here and in
        // onPause and onResume.
        mMapView.onDestroy();
        // Stops the location helper only if pick mode created it.
        if (baidulocation != null)
            baidulocation.OnStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        MobclickAgent.onPageEnd("发送定位（BaiduLocationActivity）");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        MobclickAgent.onPageStart("发送定位（BaiduLocationActivity）");
        MobclickAgent.onResume(this);
        // onCreate runs before onResume, so in pick mode this also calls OnStart on the first
        // resume, and again on every later resume.
        if (baidulocation != null)
            baidulocation.OnStart();
    }

    /**
     * 分析地理坐标
     */
    private void analyticLatLng(LatLng ll) {
        // A new GeoCoder is made for each lookup and destroyed inside its own callback once a
        // usable result arrives.
        GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                geoCoder.destroy();
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // A reply without a location leaves the address label and mMsg unchanged.
                if (reverseGeoCodeResult != null && reverseGeoCodeResult.getLocation() != null) {
                    geoCoder.destroy();
                    tv_location.setText(reverseGeoCodeResult.getAddress());
                    // Builds a Baidu static map image URL as the message thumbnail: 400x250, zoom
                    // 11, centred on and marking the point, with longitude written before
                    // latitude.
                    Uri uri = Uri.parse("http://api.map.baidu.com/staticimage").buildUpon()
                            .appendQueryParameter("width", "400")
                            .appendQueryParameter("height", "250")
                            .appendQueryParameter("center", String.format("%s,%s", reverseGeoCodeResult.getLocation().longitude, reverseGeoCodeResult.getLocation().latitude))
                            .appendQueryParameter("zoom", "11")
                            .appendQueryParameter("markers", String.format("%s,%s", reverseGeoCodeResult.getLocation().longitude, reverseGeoCodeResult.getLocation().latitude))
                            .appendQueryParameter("markerStyles", "m,A").build();
                    // Replaces mMsg, so the send button uses whichever lookup replied last.
                    mMsg = LocationMessage.obtain(reverseGeoCodeResult.getLocation().latitude, reverseGeoCodeResult.getLocation().longitude, reverseGeoCodeResult.getAddress(), uri);
                    Toast("定位成功");
                }
            }
        });
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
    }
}
