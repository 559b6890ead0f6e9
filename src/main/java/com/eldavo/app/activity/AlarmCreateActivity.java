/*
 * Declares an empty activity with no layout or behaviour of its own.
 */
package com.eldavo.app.activity;

import android.app.Activity;

public class AlarmCreateActivity extends Activity{
}
