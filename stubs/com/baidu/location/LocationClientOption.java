// Stand-in for Baidu location (com.baidu.location.LocationClientOption): what a fix includes.
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
