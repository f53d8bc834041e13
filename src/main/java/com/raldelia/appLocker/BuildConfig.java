package com.raldelia.appLocker;

public final class BuildConfig { 
    public final static boolean DEBUG = false; 
}
