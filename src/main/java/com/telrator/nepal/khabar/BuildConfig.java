package com.telrator.nepal.khabar;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
