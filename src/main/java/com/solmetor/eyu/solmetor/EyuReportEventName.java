package com.solmetor.eyu.solmetor;

/**
 * The event names the SDK reports to its server and to AppsFlyer.
 */
public class EyuReportEventName {
    public static final String EYU_LOGIN = "eyu_login";
    public static final String EYU_CUSTOM_CREATE_ROLE = "eyu_custom_create_role";
    public static final String EYU_COMPLETE_REGISTRATION = "eyu_complete_registration";
    public static final String EYU_PURCHASE = "eyu_purchase";
}
