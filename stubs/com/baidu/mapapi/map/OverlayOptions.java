// Stand-in for Baidu map (com.baidu.mapapi.map.OverlayOptions): something to put on the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
