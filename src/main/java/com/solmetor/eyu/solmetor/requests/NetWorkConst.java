package com.solmetor.eyu.solmetor.requests;

/**
 * The SDK server's URLs, the preference keys and the flow flag. KmainURL and KLogReportURL point at
 * the local SDK server stand-in (see README); the init reply sets the other URLs.
 */
public class NetWorkConst {
    public static String KmainURL = "http://127.0.0.1:18080/";
    public static String KLogReportURL = "http://127.0.0.1:18080/log/report";
    public static String KrealURL = "";
    public static String KProtocolURL = "";
    public static String KPrivacyURL = "";

    public static String KloadingString = "Loading...";

    public static final String kEYU_USER_ID = "EYU_USER_ID";
    public static final String EYU_USER_DATA = "EYU_USER_DATA";
    public static final String kEYU_DEVICE_ID = "EYU_DEVICE_ID";
    public static final String KSharedPreferences_LASTLOGINTYPE = "EYU_LAST_LOGIN_TYPE";
    public static final String KSharedPreferences_RETRYCOMSUMDICT = "EYU_RETRY_CONSUME_DICT";
    public static final String kFACEBOOK_TOKEN = "EYU_FACEBOOK_TOKEN";
    public static final String kFACEBOOK_USER_ID = "EYU_FACEBOOK_USER_ID";
    public static final String kFACEBOOK_ID = "EYU_FACEBOOK_ID";

    /**
     * Which flow a Facebook or Google sign-in serves: 1 login, 2 bind, 3 unbind.
     */
    public static int ksBingdOrUnbingd = 1;

    /**
     * The Play public key that purchase signatures are verified against. None is given, so no
     * purchase verifies.
     */
    public static String base64EncodedPublicKey = "";
}
