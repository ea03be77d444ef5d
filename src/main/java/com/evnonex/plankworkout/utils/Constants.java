/*
 * Central table of public static values: preference key names, AdMob app and ad unit ID strings,
 * and three numeric settings. Fields marked final are compile-time constants copied into every
 * class that uses them. The others can be reassigned at runtime by any class, and the change is
 * then seen process-wide.
 */
package com.evnonex.plankworkout.utils;

public class Constants {

    public static String APP_PACKAGE_NAME = "app_package_name";
    public static String APP_BANNER_URL = "app_banner_url";
    public static String NATIVE_LANG_BACKUP = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String FCM_CROSS_PROMO_PREF = "fcm_cross_promo_pref";
    public static String ADMOB_ALL_EXE_COMPLETED_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String ADMOB_SINGLE_EXE_COMPLETED_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String ADMOB_EXE_IN_FIRST_SCREEN_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String ADMOB_EXE_IN_DETAIL_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * Process-wide flag that starts false; nothing here resets it.
     */
    public static boolean adWatchedFully = false;
    /**
     * Declared long, unlike the two int settings that follow.
     */
    public static long READY_TO_GO_TIMT = 10;
    public static int TOTAL_DAYS = 30;
    public static int REST_TIME = 30;
    /**
     * Holds "Progress", which differs from AppUtils.KEY_PROGRESS ("plankworkoutProgress"), so the
     * class named at the call site decides which preference key is used.
     */
    public static String KEY_PROGRESS = "Progress";
    public static String ADMOB_APP_ID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";

    /**
     * Final, so code compiled against it keeps this value even if the field is later changed.
     */
    public static final String ADMOB_TEST_ID = "ca-app-pub-3940256099942544/2247696110";
    public static String ADMOB_AD_UNIT_SECONDSCREEN = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String ADMOB_AD_UNIT_LAUNCHNATIVE = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String ADMOB_AD_UNIT_LANGUAGE_SCREEN = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String REWARD_VIDEO_AD = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * These final IDs cannot be swapped at runtime, unlike the non-final ones above.
     */
    public static final String CHALLENGE_ADMOB = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String FIRSTSCREEN_LAUNCHAD = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String INTERSTITIAL_TEST_ID = "ca-app-pub-3940256099942544/1033173712";
    public static String TEST_REWARD_VIDEO_AD = "ca-app-pub-3940256099942544/5224354917";
    public static final String INTERSTITIAL_AT_LAUNCH = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String INTERSTITIAL_SUPER_MAIN_ACTIVITY_BACK_PRESS = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String INTERSTITIAL_EXC_DETAILS = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String INTERSTITIAL_AT_START_EXE = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String INTERSTITIAL_AT_MAIN_EXE_BACK_PRESS = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    public static final String INTERSTITIAL_MAIN_ACTIVITY_BACK_PRESS = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String ADMOB_AT_DAY_LIST_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String INTERSTITIAL_AT_DAY_EXE_COMPLETE = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String INTERSTITIAL_INAPP_BACK_PRESS = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String INTER_SPLASH_BACKUP="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String INTERSTITIAL_AT_SHOPPING_LIST_BACK_PRESS = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

}
