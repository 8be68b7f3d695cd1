// Stand-in for com.baidu.mapapi.map.OverlayOptions (Baidu map SDK, not served): something drawn on
// the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
