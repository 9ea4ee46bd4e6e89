package com.jalneto.ckonefifteen;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
