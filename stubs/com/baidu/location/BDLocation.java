// Stand-in for Baidu location (com.baidu.location.BDLocation): one location fix.
package com.baidu.location;

public class BDLocation {
    /** a fix was taken */
    public static final int TypeNetWorkLocation = 1;
    /** no fix could be taken */
    public static final int TypeServerError = 2;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String addrStr;

    public BDLocation(int locType, double latitude, double longitude, String addrStr) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    /** accuracy in metres */
    public float getRadius() {
        return 0f;
    }
}
