/*
 * Shared request codes for Google sign-in, payment and subscription, and Facebook login, invite
 * and share flows.
 */
package com.solmetor.eyu.solmetor;

public class EyuApiConst {


    public static int GOOGLE_REQUEST_CODE = 1000;
    public static int GOOGLE_PAY_CODE = 2000;
    public static int GOOGLE_SUB_CODE = 3000;


    public  static int FACEBOOK_REQUEST_CODE = 64206;
    public  static int FACEBOOK_INVITE_CODE = 64210;
    public  static int FACEBOOK_SHARE_CODE = 64207;
}
