// Stand-in for Baidu geocoding (com.baidu.mapapi.search.geocode.GeoCodeResult): the answer to a
// forward geocoding, which the stand-in never gives.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
