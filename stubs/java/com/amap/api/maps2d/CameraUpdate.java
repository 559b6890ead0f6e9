package com.amap.api.maps2d;

/**
 * Stand-in for the AMap 2D map SDK's CameraUpdate; the stand-in map draws no map, so a
 * camera move changes nothing.
 */
public class CameraUpdate
{
}
