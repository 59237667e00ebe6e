/*
 * Robolectric tests that start the app through AoaLauncher and check what Aoa passes to the
 * stubbed BDGameSDK and Lua bridge. Both stubs record each call as a log line, and the tests read
 * those lines back by tag through ShadowLog. Because lua() clears the whole log, each assertion
 * sees only the calls made since the last read. The static fields of Aoa and BDGameSDK are set
 * again before every test, so no test sees values left by another.
 */
package com.valnetra.yasewangs.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.baidu.gamesdk.BDGameSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AoaTest {

    @Before
    public void reset() {
        // These fields are static, so each one is put back to its starting value before every
        // test; the SDK values match the stub's own defaults, including the unpaid pay code -31.
        Aoa.aoa_activity = null;
        Aoa.canResumeOrPause = false;
        Aoa.sdk_is_ok = false;
        Aoa._callback = -1;
        Aoa.is_login = false;
        BDGameSDK.loginResultCode = 0;
        BDGameSDK.payResultCode = -31;
        BDGameSDK.changeAccountListener = null;
        BDGameSDK.sessionInvalidListener = null;
        BDGameSDK.floatViewShown = false;
    }

    /**
     * Returns message texts in the order they were logged and leaves the log as it is, so repeated
     * calls see the same lines until ShadowLog.reset.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What Lua was handed, a line a call, and then forgotten. */
    private static List<String> lua() {
        List<String> messages = logs("Cocos2dxLuaJavaBridge");
        // The reset clears every tag, including BDGameSDK, so any check on SDK lines has to run
        // before this call.
        ShadowLog.reset();
        return messages;
    }

    private static ActivityController<? extends Activity> started() throws Exception {
        // setup runs create, start and resume; the lines that startup logs are then discarded so
        // each test begins with an empty log.
        ActivityController<? extends Activity> controller = AoaLauncher.launch().setup();
        lua();
        return controller;
    }

    @Test
    public void startLaunchesAoaInPortraitAndInitsTheSdk() throws Exception {
        // Launched directly rather than through started() so that the SDK init line is still in
        // the log.
        Activity activity = AoaLauncher.launch().setup().get();
        assertTrue(activity instanceof Aoa);
        ActivityInfo info = activity.getPackageManager()
                .getActivityInfo(activity.getComponentName(), 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, info.screenOrientation);
        // The text after "init " comes from BDGameSDKSetting.toString in the stub.
        assertEquals(List.of("init appId=7315940 domain=RELEASE orientation=PORTRAIT"),
                logs("BDGameSDK"));
        assertTrue(Aoa.sdk_is_ok);
    }

    @Test
    public void loginSuccessAnswersLuaAndSetsUpTheAccountListeners() throws Exception {
        started();
        Aoa.login(7);
        // Checked before lua(), which would clear the SDK lines along with the Lua ones.
        assertTrue(logs("BDGameSDK").contains("getAnnouncementInfo"));
        List<String> lua = lua();
        assertEquals(2, lua.size());
        String prefix = "callLuaFunctionWithString 7 ";
        assertTrue(lua.get(0).startsWith(prefix));
        // The answer is parsed rather than compared whole, because the stub creates a random UUID
        // token for each successful login.
        JSONObject answer = new JSONObject(lua.get(0).substring(prefix.length()));
        assertEquals("success", answer.getString("state"));
        assertEquals(BDGameSDK.getLoginUid(), answer.getString("userID"));
        assertEquals(BDGameSDK.getLoginAccessToken(), answer.getString("token"));
        assertEquals("releaseLuaFunction 7", lua.get(1));
        assertTrue(Aoa.is_login);
        assertTrue(BDGameSDK.floatViewShown);
        assertNotNull(BDGameSDK.changeAccountListener);
        assertNotNull(BDGameSDK.sessionInvalidListener);
    }

    @Test
    public void loginCancelAndFailureAnswerLua() throws Exception {
        started();
        // A code of -20 maps to cancel, and any other non-zero code such as -1 maps to failed; in
        // both cases the float view stays hidden.
        BDGameSDK.loginResultCode = -20;
        Aoa.login(3);
        assertEquals(List.of("callLuaFunctionWithString 3 {\"state\":\"cancel\"}", "releaseLuaFunction 3"), lua());
        BDGameSDK.loginResultCode = -1;
        Aoa.login(4);
        assertEquals(List.of("callLuaFunctionWithString 4 {\"state\":\"failed\"}", "releaseLuaFunction 4"), lua());
        assertFalse(BDGameSDK.floatViewShown);
    }

    @Test
    public void loginBeforeInitRunsOnceInitAnswers() throws Exception {
        // Aoa.aoa_activity is null after reset, so nothing is logged yet; the pending id 5 is
        // answered once init replies during setup.
        Aoa.login(5);
        assertTrue(logs("BDGameSDK").isEmpty());
        assertTrue(lua().isEmpty());
        AoaLauncher.launch().setup();
        List<String> lua = lua();
        assertTrue(lua.get(0).startsWith("callLuaFunctionWithString 5 {\"state\":\"success\""));
        assertEquals("releaseLuaFunction 5", lua.get(1));
    }

    @Test
    public void accountChangeAndExpiredSessionSendLuaBackToLogin() throws Exception {
        started();
        Aoa.login(7);
        lua();
        // A change-account code of 0 or -21 and a session-invalid code of 0 each send this same
        // line and clear is_login; is_login is set back to true in between so that each listener
        // is checked on its own.
        String switchUser = "callLuaGlobalFunctionWithString luaGlobalfSwitchUser luaGlobalfSwitchUser";
        BDGameSDK.changeAccountListener.onResponse(0, "", null);
        assertFalse(Aoa.is_login);
        assertEquals(List.of(switchUser), lua());
        Aoa.is_login = true;
        BDGameSDK.changeAccountListener.onResponse(-21, "", null);
        assertFalse(Aoa.is_login);
        assertEquals(List.of(switchUser), lua());
        Aoa.is_login = true;
        BDGameSDK.sessionInvalidListener.onResponse(0, "", null);
        assertFalse(Aoa.is_login);
        assertEquals(List.of(switchUser), lua());
    }

    @Test
    public void payPlacesTheOrderAndAnswersLuaByResult() throws Exception {
        started();
        // Price "12" becomes 1200 cents, and the guid is used as both the serial and the ext
        // value.
        String order = "{\"guid\":\"g-1\",\"pname\":\"Gems\",\"price\":\"12\"}";
        Aoa.pay(order, 9);
        assertTrue(logs("BDGameSDK").contains("pay serial=g-1 product=Gems cents=1200 ratio=10 ext=g-1"));
        // With the stub's default code of -31 the result is onPaymentFailed; 0 gives
        // onPaymentSuccess, -30 gives onUserCancel and -1 gives onPaymentFailed.
        assertEquals(List.of("callLuaFunctionWithString 9 {\"state\":\"onPaymentFailed\"}", "releaseLuaFunction 9"), lua());
        BDGameSDK.payResultCode = 0;
        Aoa.pay(order, 10);
        assertEquals(List.of("callLuaFunctionWithString 10 {\"state\":\"onPaymentSuccess\"}", "releaseLuaFunction 10"), lua());
        BDGameSDK.payResultCode = -30;
        Aoa.pay(order, 11);
        assertEquals(List.of("callLuaFunctionWithString 11 {\"state\":\"onUserCancel\"}", "releaseLuaFunction 11"), lua());
        BDGameSDK.payResultCode = -1;
        Aoa.pay(order, 12);
        assertEquals(List.of("callLuaFunctionWithString 12 {\"state\":\"onPaymentFailed\"}", "releaseLuaFunction 12"), lua());
        // A truncated JSON order reaches neither the SDK answer nor Lua, and no exception reaches
        // the test.
        Aoa.pay("{\"guid\":", 13);
        assertTrue(lua().isEmpty());
    }

    @Test
    public void resumeAndPauseReachLuaOnlyAfterTheFirstLoginRequest() throws Exception {
        ActivityController<? extends Activity> controller = started();
        // No login has been requested yet, so this pause and resume must reach neither Lua nor the
        // float view.
        controller.pause().resume();
        assertTrue(lua().isEmpty());
        assertFalse(BDGameSDK.floatViewShown);
        Aoa.login(2);
        // Discards the answer to login 2 so that only the pause and resume lines remain to be
        // checked.
        lua();
        controller.pause();
        assertFalse(BDGameSDK.floatViewShown);
        assertEquals(List.of("callLuaGlobalFunctionWithString luaGlobalfunctionOnPause onPause"), lua());
        controller.resume();
        assertTrue(BDGameSDK.floatViewShown);
        assertEquals(List.of("callLuaGlobalFunctionWithString luaGlobalfunctionOnResume onResume"), lua());
    }

    @Test
    public void destroyDestroysTheSdk() throws Exception {
        // destroy is the only step that must reach the SDK.
        started().pause().stop().destroy();
        assertTrue(logs("BDGameSDK").contains("destroy"));
    }
}
