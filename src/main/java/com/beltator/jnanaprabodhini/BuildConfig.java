package com.beltator.jnanaprabodhini;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
