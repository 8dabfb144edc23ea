package com.tw.jalvafen.frontialarm;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
