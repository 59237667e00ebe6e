package com.valnetra.yasewangs.baidu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program in Robolectric, the host: the manifest's launcher activity is built from the
 * package's launch intent, resumed, then paused, stopped and destroyed, with the log on standard
 * output. Run it with {@code mvn -q test -Dtest=AoaLauncher}; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AoaLauncher {

    /**
     * Builds, but does not yet create, the activity that the manifest's launch intent names. The
     * intent is passed on so that getIntent() returns it. If the package has no launcher activity,
     * getLaunchIntentForPackage gives null and this throws NullPointerException.
     */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent);
    }

    @Test
    public void start() throws ClassNotFoundException {
        ShadowLog.stream = System.out;
        // setup() runs create, start, postCreate, resume and visible; the activity is then taken
        // down in the order Android uses.
        launch().setup().pause().stop().destroy();
    }
}
