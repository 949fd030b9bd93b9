package com.torsaria.smartbowling;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
