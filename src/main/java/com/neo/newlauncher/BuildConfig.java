package com.neo.newlauncher;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
