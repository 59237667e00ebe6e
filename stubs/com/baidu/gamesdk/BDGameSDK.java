/*
 * Stand-in for the Baidu game SDK, a sign-in and payment service that is not rebuilt here. Each
 * call writes a log line with what it was given. Init answers 0; login answers loginResultCode
 * and on 0 signs in a local account; pay answers payResultCode, unpaid (-31) unless a test sets
 * another. The two listeners are kept so that a test can fire them as the SDK would.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.util.Log;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

public class BDGameSDK {
    private static final String TAG = "BDGameSDK";
    private static final String LOCAL_UID = "local";

    public static int loginResultCode = 0;
    public static int payResultCode = -31;
    public static IResponse<Void> changeAccountListener;
    public static IResponse<Void> sessionInvalidListener;
    public static boolean floatViewShown;

    private static String loginUid;
    private static String loginAccessToken;

    public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
        Log.i(TAG, "init " + setting);
        response.onResponse(0, "init", null);
    }

    public static void login(IResponse<Void> response) {
        Log.i(TAG, "login");
        if (loginResultCode == 0) {
            loginUid = LOCAL_UID;
            loginAccessToken = UUID.randomUUID().toString();
        }
        response.onResponse(loginResultCode, "login", null);
    }

    public static String getLoginUid() {
        return loginUid;
    }

    public static String getLoginAccessToken() {
        return loginAccessToken;
    }

    public static void getAnnouncementInfo(Activity activity) {
        Log.i(TAG, "getAnnouncementInfo");
    }

    public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
        Log.i(TAG, "setSuspendWindowChangeAccountListener");
        changeAccountListener = listener;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        Log.i(TAG, "setSessionInvalidListener");
        sessionInvalidListener = listener;
    }

    public static void showFloatView(Activity activity) {
        Log.i(TAG, "showFloatView");
        floatViewShown = true;
    }

    public static void closeFloatView(Activity activity) {
        Log.i(TAG, "closeFloatView");
        floatViewShown = false;
    }

    public static void pay(PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
        Log.i(TAG, "pay " + order);
        response.onResponse(payResultCode, "pay", order);
    }

    public static void destroy() {
        Log.i(TAG, "destroy");
    }
}
