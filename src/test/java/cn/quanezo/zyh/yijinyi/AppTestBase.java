package cn.quanezo.zyh.yijinyi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.quanezo.zyh.yijinyi.entity.User;
import cn.quanezo.zyh.yijinyi.utils.CommonUtil;

import com.cxb.library.LibraryApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against the stub server, started once and reset to its seed before every test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("yijinyi.baseUrl", server.baseUrl());
        }
        server.reset();
        app = RuntimeEnvironment.getApplication();
        MyApplication.isLogin = false;
        LibraryApplication.activityMap.clear();
        CommonUtil.loadingImgDialog = null;
    }

    /** Stores a seed user as logged in, as a successful login does. */
    protected void loginAs(String userId) {
        User.saveUserInfo(app, user(userId).toString());
        app.getSharedPreferences("SP_AUTO_LOGIN", Context.MODE_PRIVATE).edit().putBoolean("autoLogin", true).commit();
        MyApplication.isLogin = true;
    }

    /** The server's current row of a user. */
    protected static JsonObject user(String userId) {
        for (JsonElement user : server.state().getAsJsonArray("users")) {
            if (userId.equals(user.getAsJsonObject().get("user_id").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + userId);
    }

    /** Changes the server's state through one of its endpoints, as another client would. */
    protected static void get(String pathAndQuery) throws Exception {
        new URL(server.baseUrl() + pathAndQuery).openStream().close();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper, where replies arrive, until the condition holds; fails after 10 s. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for a while, for replies that are expected to change nothing. */
    protected static void settle() throws Exception {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits for the activity to start another one and returns its intent. */
    protected static Intent next(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Checks that the intent opens the given screen, and returns it. */
    protected static Intent is(Intent intent, Class<?> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
