// Stand-in for Baidu map (com.baidu.mapapi.map.Marker): a marker on the map.
package com.baidu.mapapi.map;

public class Marker {
}
