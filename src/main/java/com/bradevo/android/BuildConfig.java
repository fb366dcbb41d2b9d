package com.bradevo.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
