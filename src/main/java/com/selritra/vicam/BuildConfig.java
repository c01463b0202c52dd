package com.selritra.vicam;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
