// Stand-in for Baidu map (com.baidu.mapapi.map.BaiduMap): tells the status listener when the map
// is moved; draws nothing.
package com.baidu.mapapi.map;

/**
 * Unlike the Baidu SDK, which animates a move, animateMapStatus here fires all three status
 * callbacks at once on the calling thread, and no marker click is ever reported.
 */
public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private OnMapStatusChangeListener statusListener;

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    /** spelt as the app calls it */
    public void setMyLocationConfigeration(MyLocationConfiguration config) {
    }

    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus mapStatus = new MapStatus(update.target);
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(mapStatus);
            statusListener.onMapStatusChange(mapStatus);
            statusListener.onMapStatusChangeFinish(mapStatus);
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void addOverlay(OverlayOptions options) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void showInfoWindow(InfoWindow infoWindow) {
    }

    public void hideInfoWindow() {
    }
}
