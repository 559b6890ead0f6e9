package org.apache.cordova.api;

/**
 * Stand-in for Cordova 2.x's org.apache.cordova.api.CordovaInterface: the app only
 * implements it and calls none of its members.
 */
public interface CordovaInterface
{
}
