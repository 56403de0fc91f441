/*
 * Base for the Robolectric tests. It provides one test server shared by the whole JVM, a reset of
 * app-wide static fields before each test, and helpers to launch MainActivity, pump the main
 * looper until a condition holds, lay the window out, tap rows and find views by text. Robolectric
 * only records started services, so runStartedServices drains that record and drives each service
 * through create and start. It keeps one controller per service class, so later starts reach the
 * same instance. Tests usually call startMain, then waitUntil for asynchronous loads, then layout
 * before looking up rows by position.
 */
package com.belnolix.alldesiradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belnolix.alldesiradio.Activity.MainActivity;
import com.belnolix.alldesiradio.Constant.Constant;
import com.belnolix.alldesiradio.Preference.Preference;
import com.belnolix.alldesiradio.Services.Services;
import com.squareup.picasso.PicassoProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import standin.StandInServer;

/**
 * Starts the stand-in server once, resets the app's shared state before each test, and plays the
 * host's part: Robolectric records started services, so they are run here as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static so it survives across test instances: JUnit builds a new instance for each test, so
     * an instance field would start a new server every time.
     */
    protected static StandInServer server;
    /**
     * Filled by runStartedServices and read by service(). Being per instance, each test begins
     * with no services.
     */
    private final Map<Class<?>, ServiceController<?>> services = new HashMap<>();
    protected Application app;
    protected ActivityController<MainActivity> controller;

    @Before
    public void setUpApp() throws Exception {
        // Started on the first test only. The shutdown hook stops it when the JVM exits, since
        // nothing else here stops it.
        if (server == null) {
            server = StandInServer.start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        // Featured results are switched back on before every test, because some tests turn them
        // off.
        server.setFeatured(true);
        app = RuntimeEnvironment.getApplication();
        // Picasso initialises through its content provider, which has to be set up explicitly
        // under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // These static fields outlive any activity and would otherwise carry one test's state into
        // the next.
        Constant.check = "";
        Constant.imageur = "nothing";
        Constant.playpause_mess = false;
        Constant.selected = false;
        MainActivity.count = 1;
        Services.exoPlayer = null;
        Preference.instance = null;
    }

    protected MainActivity startMain() {
        // Uses the package's launcher intent, so MainActivity starts as it would from the home
        // screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup moves the activity through create, start and resume to visible; the controller is
        // kept so tests can pause and resume it later.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        return controller.get();
    }

    /** Lets the main looper run until the condition holds, for at most ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The ten-second limit is on the wall clock. idle() runs the tasks already posted, and the
        // 20 ms sleep gives background threads, such as network responses, time to post theirs.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Fails with a NullPointerException if runStartedServices has not yet created a service of
     * this type.
     */
    protected Service service(Class<? extends Service> type) {
        return (Service) services.get(type).get();
    }

    /** Runs every service intent started so far, creating each service once. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void runStartedServices() {
        Intent intent;
        // getNextStartedService removes each intent it returns. The loop therefore ends once every
        // recorded start has been handled, including starts the services make while the loop is
        // running.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                ServiceController controller = services.get(type);
                // A service class is created only once; later intents just get another start
                // command on the same instance.
                if (controller == null) {
                    controller = Robolectric.buildService(type, intent).create();
                    services.put(type, controller);
                }
                // Every start uses flags 0 and startId 1.
                controller.withIntent(intent).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        // Lets work posted by the services' start commands run before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Fragment shown(MainActivity activity) {
        // R.id.relative is the fragment container; this returns null before the first fragment is
        // committed.
        return activity.getSupportFragmentManager().findFragmentById(R.id.relative);
    }

    /** Lays the window out at phone size, as a frame would. */
    protected static void layout(Activity activity) {
        // Without measure and layout, a RecyclerView binds no rows. A 1080×1920 exact size gives
        // every list room for its first rows.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** A finger tap on the row at position, through the list's touch handling. */
    protected static void tapRow(Activity activity, RecyclerView list, int position) {
        // Scrolling first and then laying out ensures the row at position is attached.
        list.scrollToPosition(position);
        layout(activity);
        View row = list.getLayoutManager().findViewByPosition(position);
        // A point two pixels inside the row's top-left corner. Row coordinates are in the list's
        // own space, which is what the list's dispatchTouchEvent expects.
        float x = row.getLeft() + 2, y = row.getTop() + 2;
        long now = SystemClock.uptimeMillis();
        // Down and up 10 ms apart is well under the long-press timeout, so the list handles the
        // pair as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static int itemCount(View list) {
        RecyclerView rv = (RecyclerView) list;
        // Returns 0 while no adapter is set, so waitUntil can poll before a fragment attaches one.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The first view under root whose text is the given text. */
    protected static View withText(View root, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too.
        // The search is depth-first over children in order, so the first match in that order is
        // returned.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
