// Stand-in for Baidu map (com.baidu.mapapi.map.BitmapDescriptor): a picture drawn on the map.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
