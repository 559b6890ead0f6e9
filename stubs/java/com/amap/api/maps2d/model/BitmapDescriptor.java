package com.amap.api.maps2d.model;

/**
 * Stand-in for the AMap 2D map SDK's BitmapDescriptor: a marker icon, which the stand-in
 * map doesn't draw.
 */
public class BitmapDescriptor
{
}
