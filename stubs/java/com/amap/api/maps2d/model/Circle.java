package com.amap.api.maps2d.model;

/**
 * Stand-in for the AMap 2D map SDK's Circle: a circle on the map (not drawn).
 */
public class Circle
{
}
