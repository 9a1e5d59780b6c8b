/*
 * Holds ad and app settings as public static fields, each with an initial default that any code
 * can reassign.
 */
package com.jalnotia.modtruckwahyuabadi.utils;

public class ConfigAds {
    public static String UNITY_GAME_ID = "";

    /**
     * ApplovinManager reads APPLOVIN_INTERS, APPLOVIN_NATIVE and APPLOVIN_BANNER as ad unit ids,
     * and it reads UNITY_GAME_ID in init.
     */
    public static String APPLOVIN_INTERS = "unit_id";
    public static String APPLOVIN_NATIVE = "unit_id";
    public static String APPLOVIN_BANNER = "unit_id";
    public static String APPLOVIN_MREC = "unit_id";


    public static String ADMOB_INTERS = "";
    public static String ADMOB_NATIVE = "";
    public static String ADMOB_BANNER = "";

    public static String STATUS_APP = "";

    public static String URL_JSON = "https://config-host.example/mods/app_config.json";

    public static String ON_OFF_ADS = "";

    public static String NATIVE_TYPE = "";

    public static String INTERS_TYPE = "";

    public static int INTERVAL_INTERSTITIAL = 0;

    public static String BANNER_TYPE = "";

    public static String LINK_REDIRECT = "";

    /**
     * Defaults to 3, the only int field here that starts above zero.
     */
    public static int ITEM_FEED_COUNT = 3;
}
