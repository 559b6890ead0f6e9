package com.eldavo.app.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
