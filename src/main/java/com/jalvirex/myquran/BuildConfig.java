package com.jalvirex.myquran;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
