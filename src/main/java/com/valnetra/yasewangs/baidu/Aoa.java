/*
 * Connects a Cocos2d-x Lua game to the Baidu game SDK: the activity loads the native library,
 * starts SDK init in onCreate, and offers static methods that Lua calls to log in and pay. Each
 * result goes back to Lua as a JSON string through a Lua function handle. The handle is called and
 * then released inside runOnGLThread. The static fields are shared between the SDK's callbacks and
 * the Lua-facing methods; they record whether init finished, whether a login started and which
 * handle is waiting. aoa_activity must be set by onCreate before any SDK callback runs, because
 * every reply is posted through it.
 */
package com.valnetra.yasewangs.baidu;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Aoa extends Cocos2dxActivity {
    static{
        // Runs once when the class initialises, before any instance's onCreate.
        System.loadLibrary("game");
    }
    /**
     * Set in onCreate; the SDK callbacks dereference it to post work to the GL thread and to show
     * the float view.
     */
    static Aoa aoa_activity = null;
    /**
     * Only login() sets this, and nothing here resets it, so onResume and onPause do nothing until
     * Lua first asks to log in.
     */
    static Boolean canResumeOrPause = false;

    /**
     * sdk 初始化完成了么
     */
    static Boolean sdk_is_ok = false;
    /**
     * -1 means no login has been requested yet; init's callback starts a login only when this
     * holds a real handle.
     */
    static int _callback = -1;
    /**
     * 玩家是否已经登录
     */
    static Boolean is_login = false;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before init starts, so any SDK callback that reaches the activity through this
		// static finds it set.
		aoa_activity = this;
		
		initBDGameSDK();
	}

	/**
     * 初始化百度游戏sdk
     */
    private void initBDGameSDK() {
        BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();


        // 游戏的AppID
        mBDGameSDKSetting.setAppID(7315940);


        // 游戏的AppKey
        mBDGameSDKSetting.setAppKey("YOUR_APP_KEY");

        // 接入正式环境
      mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
        // 竖屏
        mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);


        // Only result code 0 marks the SDK ready; any other code leaves sdk_is_ok false, so later
        // login() calls just store their handle and never start an attempt.
        BDGameSDK.init(this, mBDGameSDKSetting, new IResponse<Void>() {


            @Override
            public void onResponse(int resultCode, String resultDesc,
                                   Void extraData) {
                switch (resultCode) {
                    //用户可以调用登录接口
                    case 0:
                        // Locked with login(), which Lua calls on the GL thread, so that exactly
                        // one of the two starts a login that was asked for around init.
                        synchronized (Aoa.class) {
                            sdk_is_ok = true;
                            // Example: Lua calls login(5) before init answers, so _callback is 5
                            // and is_login is false; when code 0 arrives, dologin() starts and
                            // will answer handle 5.
                            if(!is_login && _callback != -1){
                                dologin();
                            }
                        }
                        break;
                }
            }


        });
    }

    /**
     * Starts one SDK login and answers the copied handle exactly once: state success with userID
     * and token on code 0, cancel on -20, failed on any other code.
     */
    public static void dologin() {
        // Each attempt answers the handle that was current when it started.
        final int callback = _callback;
        BDGameSDK.login(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                switch (resultCode) {

                    case 0:
                        //用户登录成功
                        BDGameSDK.getAnnouncementInfo(aoa_activity);
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("state", "success");
                            jo.put("userID", BDGameSDK.getLoginUid());
                            jo.put("token", BDGameSDK.getLoginAccessToken());
                        } catch (JSONException e) {
                            // If a put throws, the object built so far is still sent, so Lua can
                            // get a success state without userID or token.
                            e.printStackTrace();
                        }
                        final String _backStr = jo.toString();
                        aoa_activity.runOnGLThread(new Runnable(){
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, _backStr);
                                // The release comes after the call inside the same GL-thread task,
                                // so the handle stays valid while Lua runs and must not be used
                                // after this.
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                            }
                        });
                        //注册切换账号与登出的监听。
                        BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>(){


                            @Override
                            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                                switch (resultCode) {
                                    //账号变更，通知游戏回到登录之前状态
                                    case 0:
                                        is_login = false;
                                        aoa_activity.runOnGLThread(new Runnable(){
                                            @Override
                                            public void run() {
                                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("luaGlobalfSwitchUser","luaGlobalfSwitchUser");
                                            }
                                        });
                                        break;
                                    //账号变更，通知游戏回到登录之前状态
                                    case -21:
                                        is_login = false;
                                        aoa_activity.runOnGLThread(new Runnable(){
                                            @Override
                                            public void run() {
                                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("luaGlobalfSwitchUser","luaGlobalfSwitchUser");
                                            }
                                        });
                                        break;
                                }
                            }
                        });
                        //注册session失效监听，通知游戏回到登录之前状态
                        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
                            @Override
                            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                                switch (resultCode) {
                                    case 0:
                                        is_login = false;
                                        aoa_activity.runOnGLThread(new Runnable(){
                                            @Override
                                            public void run() {
                                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("luaGlobalfSwitchUser","luaGlobalfSwitchUser");
                                            }
                                        });
                                        break;
                                }
                            }
                        });

                        //显示悬浮窗
                        BDGameSDK.showFloatView(aoa_activity);
                        break;
                    // A cancelled login still consumes and releases the handle, so Lua must pass a
                    // new handle to try again.
                    case -20:
                        //处理登录取消

                        JSONObject jo2 = new JSONObject();
                        try {
                            jo2.put("state", "cancel");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        final String _backStr2 = jo2.toString();
                        aoa_activity.runOnGLThread(new Runnable(){
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, _backStr2);
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                            }
                        });
                        break;
                    default:
                        //处理登录失败
                        JSONObject jo3 = new JSONObject();
                        try {
                            jo3.put("state", "failed");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        final String _backStr3 = jo3.toString();
                        aoa_activity.runOnGLThread(new Runnable(){
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, _backStr3);
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                            }
                        });
                        break;
                }
            }
        });
    }
    /**
     * callback(string {state:"*", userID, token})
     * state:
     *      success     success, with userID and token
     *      cancel      cancel
     *      failed      failed
     */
    public static synchronized void login(int callback){
    	canResumeOrPause = true;
    	// The Lua function handle is kept in a static field until dologin() starts an attempt,
    	// which keeps its own copy; a second call made before init completes overwrites a handle
    	// not yet used.
    	_callback = callback;
        // When init has already succeeded, is_login is set before starting, so a late init
        // response skips its own dologin(); otherwise init's callback starts the attempt.
        if (sdk_is_ok) {
            is_login = true;
            dologin();
        }
    }

    public static void logout(int callback){

    }
    public static void switchUser(int callback){

    }
    /**
     * Expects a JSON object with guid, pname and price keys and answers the handle once, with
     * onPaymentSuccess, onUserCancel or onPaymentFailed.
     */
    public static void pay(String jsonStr, int callback){
        try {
            JSONTokener jsonParser = new JSONTokener(jsonStr);
            // The cast assumes the top-level JSON value is an object.
            JSONObject orderJson = (JSONObject) jsonParser.nextValue();
            PayOrderInfo payOrderInfo = new PayOrderInfo();

            /**
             * guid is Cooperator Order Serial
             * pname is product name
             * price is converted to cents
             */
            payOrderInfo.setCooperatorOrderSerial(orderJson.getString("guid"));
            payOrderInfo.setProductName(orderJson.getString("pname"));
            // Price is parsed as a whole number and multiplied by 100 in int arithmetic before
            // widening to long; for example, "6" gives 600 cents.
            long price = Integer.parseInt(orderJson.getString("price")) * 100;
            payOrderInfo.setTotalPriceCent(price);
            payOrderInfo.setRatio(10);
            // guid is sent twice, once as the order serial and once as the ext info.
            payOrderInfo.setExtInfo(orderJson.getString("guid"));
            // This uses the callback passed in to this call, so overlapping payments each keep
            // their own handle.
            BDGameSDK.pay(payOrderInfo, null, new IResponse<PayOrderInfo>() {
                @Override
                public void onResponse(int resultCode, String resultDesc,
                                       PayOrderInfo extraData) {
                    // Codes other than 0 and -30 answer Lua as a failed payment.
                    switch (resultCode) {
                        case 0:
                            JSONObject jo = new JSONObject();
                            try {
                                jo.put("state", "onPaymentSuccess");
                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                            final String _backStr = jo.toString();
                            aoa_activity.runOnGLThread(new Runnable(){
                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, _backStr);
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                                }
                            });
                            break;
                        // -31 shares the default branch, so it is reported the same way as any
                        // unlisted code.
                        case -31:
                        default:
                            JSONObject jo2 = new JSONObject();
                            try {
                                jo2.put("state", "onPaymentFailed");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            final String _backStr2 = jo2.toString();
                            aoa_activity.runOnGLThread(new Runnable(){
                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, _backStr2);
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                                }
                            });
                            break;
                        case -30:
                            JSONObject jo3 = new JSONObject();
                            try {
                                jo3.put("state", "onUserCancel");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            final String _backStr3 = jo3.toString();
                            aoa_activity.runOnGLThread(new Runnable(){
                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, _backStr3);
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                                }
                            });
                            break;
                    }
                }
            });
        }catch(JSONException ex) {
            System.out.println(ex);
        }
    }

    public static void loginBind(String jsonStr){

    }

    @Override
	protected void onResume() {
		super.onResume();
		// Once login() has been called, shows the float view and calls luaGlobalfunctionOnResume
		// with the string onResume on the GL thread.
		if (canResumeOrPause) {
            BDGameSDK.showFloatView(aoa_activity);
			runOnGLThread(new Runnable(){
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("luaGlobalfunctionOnResume", "onResume");
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors onResume: closes the float view, then calls luaGlobalfunctionOnPause with
		// onPause on the GL thread.
		if (canResumeOrPause) {
            BDGameSDK.closeFloatView(aoa_activity);
			runOnGLThread(new Runnable(){
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("luaGlobalfunctionOnPause", "onPause");
				}
			});		
		}
	}

	@Override
	protected void onStart() {
       super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK is torn down only after the base class has finished its own teardown.
        BDGameSDK.destroy();
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
