/*
 * Plain holder for one launch record: version, address, device_id, latitude and longitude, each a
 * string set and read through matching accessors; nothing is parsed or checked.
 */
package com.cyrimex.data.model;

/**
 * 启动日志：版本、位置和设备号
 */
public class LaunchLog {

    private String version;
    private String address;
    private String device_id;
    /**
     * Coordinates are kept as strings, so any number formatting is up to whoever fills them.
     */
    private String latitude;
    private String longitude;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
