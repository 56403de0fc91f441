/*
 * Holds the request addresses built on one server base and the two intent actions sent to the
 * playback and notification services. It also holds mutable static fields that screens, alarms and
 * services read and write as shared playback state.
 */
package com.belnolix.alldesiradio.Constant;

/**
 * The backend's addresses, the service actions and the state that the screens and services share.
 */
public class Constant {

    private static final String SERVER_URL = "http://api.example/alldesiradios/";
    private static final String API_URL = SERVER_URL + "api.php";
    public static final String CITY_URL = API_URL + "?cat_list";
    /**
     * Ends with a parameter name and "=", so callers must append a value; CatagoryFragment appends
     * the city value stored in "myPrefs".
     */
    public static final String CITY_RADIO_URL = API_URL + "?cat_id=";
    public static final String TOPTEN_URL = API_URL + "?top_ten";
    public static final String FEATURE_URL = API_URL + "?featured";
    public static final String RADIOLISTlATEST_URL = API_URL + "?latest";
    public static final String RADIO_URL = API_URL + "?radio_id=";
    public static final String SEARCH_URL = API_URL + "?search_text=";
    public static final String APP_DETAILS_URL = API_URL + "?app_details";
    public static final String URL_ABOUT_US_LOGO = SERVER_URL + "images/";

    /**
     * Actions sent with startService to Services and Notification_Service after a station starts.
     */
    public static final String ACTION_ENABLE_STICKING = "com.belnolix.alldesiradio.ENABLE_STICKING";
    public static final String ACTION_DISABLE_STICKING = "com.belnolix.alldesiradio.DISABLE_STICKING";

    public static final String LAST_FM_KEY = "lastfm_api_key";

    // Every ads_count-th station tap shows the interstitial.
    public static int ads_count = 3;

    // "" until a station has been tapped, "ad" after.
    public static String check = "";
    public static String imageur = "nothing";
    public static String songname = "";
    public static String cityname = "";
    public static String uid = "";
    public static String deviceid = "";
    /**
     * True while a station is set to play. List taps and the wake-up alarm set it, and the sleep
     * timer sends its pause broadcast only when it is true.
     */
    public static boolean playpause_mess = false;
    public static boolean isInFront = false;
    public static boolean selected = false;
    public static boolean NOTIFICATION_CREATED = false;
}
