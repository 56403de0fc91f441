/*
 * Drives the menu button on station rows in MainActivity's lists. A long press opens a popup whose
 * wake-up item saves the row's stream in the "wakmypref" preferences and opens WakeUpActivity,
 * while a short tap shows a hint dialog instead. The first test follows the alarm to the end: it
 * sets a time, takes the PendingIntent scheduled with AlarmManager, relaunches WakeUpActivity with
 * it, and runs the services it starts until the shared ExoPlayer plays the saved stream. Rows are
 * reached only after the adapter has filled and the window is laid out, because findViewByPosition
 * returns null for rows that are not bound.
 */
package com.belnolix.alldesiradio.Adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.belnolix.alldesiradio.Activity.MainActivity;
import com.belnolix.alldesiradio.Alarm.WakeUpActivity;
import com.belnolix.alldesiradio.AppTestBase;
import com.belnolix.alldesiradio.Constant.Constant;
import com.belnolix.alldesiradio.Fragment.RecentadFragment;
import com.belnolix.alldesiradio.Fragment.SearchFragment;
import com.belnolix.alldesiradio.Fragment.Toptenfrag;
import com.belnolix.alldesiradio.R;
import com.belnolix.alldesiradio.Services.Notification_Service;
import com.belnolix.alldesiradio.Services.Services;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPopupMenu;

public class RowMenuTest extends AppTestBase {

    /** The Top 10 tab with its list loaded and laid out; row 0 shows its menu button menu2. */
    private View firstRowMenu(MainActivity activity) {
        MainActivity.bottomTabLayout.selectTab(R.id.Topten);
        waitUntil(() -> shown(activity) instanceof Toptenfrag && itemCount(activity.findViewById(R.id.recycletopt)) > 0);
        layout(activity);
        return ((RecyclerView) activity.findViewById(R.id.recycletopt)).getLayoutManager().findViewByPosition(0).findViewById(R.id.menu2);
    }

    @Test
    public void wakeUpItemStoresTheStationAndItsAlarmPlaysIt() {
        MainActivity activity = startMain();
        // Only a long click opens the popup; a plain click shows the hint dialog instead, as the
        // last test checks.
        firstRowMenu(activity).performLongClick();
        // performIdentifierAction runs the wake-up item's handler directly, so the popup never has
        // to be drawn.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu3, 0);

        SharedPreferences wake = app.getSharedPreferences("wakmypref", Context.MODE_PRIVATE);
        assertEquals("http://api.example/streams/3", wake.getString("wakeupchannel", null));
        assertEquals("Mumbai Local FM", wake.getString("nameofal", null));
        // getNextStartedActivity removes the intent it returns, so a second call would see the
        // next recorded start.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(WakeUpActivity.class.getName(), open.getComponent().getClassName());
        // The wake-up screen is built from the recorded intent, so it receives the same extras the
        // menu handler put on it.
        WakeUpActivity screen = Robolectric.buildActivity(WakeUpActivity.class, open).setup().get();
        assertEquals("Mumbai Local FM", ((TextView) screen.findViewById(R.id.alarm_station)).getText().toString());

        TimePicker time = screen.findViewById(R.id.alarm_time);
        time.setHour(7);
        time.setMinute(30);
        screen.findViewById(R.id.set_alarm).performClick();
        // Clicking set_alarm must have registered an alarm; its PendingIntent is what the system
        // would deliver at the set time.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals("Alarm set for 07:30", ((TextView) screen.findViewById(R.id.alarm_status)).getText().toString());

        // Launching WakeUpActivity again with the alarm's saved intent reproduces what happens
        // when the alarm goes off.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        Robolectric.buildActivity(WakeUpActivity.class, fired).setup();
        List<String> sticking = new ArrayList<>();
        // Robolectric only records service starts. Filtering on ACTION_ENABLE_STICKING keeps the
        // playback starts, and the list comparison also fixes their order: Services first, then
        // Notification_Service.
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (Constant.ACTION_ENABLE_STICKING.equals(started.getAction())) {
                sticking.add(started.getComponent().getClassName());
            }
        }
        assertEquals(List.of(Services.class.getName(), Notification_Service.class.getName()), sticking);
        // The recorded services are created and sent their start commands only here; this is the
        // step that is expected to create Services.exoPlayer.
        runStartedServices();
        // Player setup finishes through the main looper, so the test waits until the player exists
        // and is set to play.
        waitUntil(() -> Services.exoPlayer != null && Services.exoPlayer.getPlayWhenReady());
        assertEquals("http://api.example/streams/3", Services.exoPlayer.getCurrentMediaItem().playbackProperties.uri.toString());
        // setUpApp reset playpause_mess to false, so true here shows that the playback path set
        // it.
        assertTrue(Constant.playpause_mess);
    }

    @Test
    public void wakeUpItemFromRecentAndSearchRowsStoresTheStreamUrl() {
        MainActivity activity = startMain();
        SharedPreferences wake = app.getSharedPreferences("wakmypref", Context.MODE_PRIVATE);
        // The recent tab also uses the recycletopt id; row 1 is pressed below, so at least two
        // items are needed.
        MainActivity.bottomTabLayout.selectTab(R.id.recent);
        waitUntil(() -> shown(activity) instanceof RecentadFragment && itemCount(activity.findViewById(R.id.recycletopt)) > 1);
        layout(activity);
        ((RecyclerView) activity.findViewById(R.id.recycletopt)).getLayoutManager().findViewByPosition(1).findViewById(R.id.menu1).performLongClick();
        // The same wake-up item on a recent row saves that row's stream URL, replacing the earlier
        // value under the same key.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu3, 0);
        assertEquals("http://api.example/streams/15", wake.getString("wakeupchannel", null));

        // The search screen first lists all 17 stations; after the query it should list only the
        // one match.
        activity.findViewById(R.id.srch).performClick();
        waitUntil(() -> shown(activity) instanceof SearchFragment && itemCount(activity.findViewById(R.id.recyclerview)) == 17);
        ((EditText) activity.findViewById(R.id.edit_search)).setText("garden");
        activity.findViewById(R.id.search).performClick();
        waitUntil(() -> itemCount(activity.findViewById(R.id.recyclerview)) == 1);
        layout(activity);
        View menu = ((RecyclerView) activity.findViewById(R.id.recyclerview)).getLayoutManager().findViewByPosition(0).findViewById(R.id.menu1);
        menu.performLongClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu3, 0);
        // The saved URL ends in .m3u8, so it is stored as the row gives it, playlist suffix
        // included.
        assertEquals("http://api.example/streams/7.m3u8", wake.getString("wakeupchannel", null));

        // The rest checks that a real slow press on the button behaves as a long press: a new
        // popup appears and no hint dialog is shown.
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        long t = SystemClock.uptimeMillis();
        // DOWN and UP share the down time t, and the UP is stamped one second later. idleFor
        // advances the looper clock past the long-press timeout so the pending long-press callback
        // runs.
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Reference comparison: getLatestPopupMenu returns a different object only if another
        // popup was shown.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu() != before);
        assertNull(withText(activity.getWindow().getDecorView(), "Long Click On Menu to see Menu items"));
    }

    @Test
    public void shortTapOnMenuButtonShowsHintUntilOk() {
        MainActivity activity = startMain();
        firstRowMenu(activity).performClick();
        View root = activity.getWindow().getDecorView();
        // Showing the dialog is posted work, so the looper is idled before the view tree is
        // searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(withText(root, "Long Click On Menu to see Menu items"));

        // Tapping "ok" should dismiss the dialog, so the hint text must then be gone.
        withText(root, "ok").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(withText(root, "Long Click On Menu to see Menu items"));
    }
}
