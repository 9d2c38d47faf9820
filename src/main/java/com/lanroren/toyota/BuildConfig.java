package com.lanroren.toyota;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
