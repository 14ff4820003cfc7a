package com.FendaFen.TestGooglePlugins;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
