package com.evdazo.hntv;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
