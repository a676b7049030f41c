package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK's settings: the Sina Weibo OAuth redirect address, which the
 * app sets before signing in.
 */
public class Config {

    public static String REDIRECT_URL = "";
}
