package org.apache.cordova;

import android.app.Activity;

import org.apache.cordova.api.CordovaInterface;

/**
 * Stand-in for Cordova 2.x's CordovaActivity: a plain Activity; the app's subclass sets
 * its own layout and drives its CordovaWebView itself.
 */
public class CordovaActivity extends Activity implements CordovaInterface
{
}
