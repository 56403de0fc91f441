/*
 * Robolectric tests that start MainActivity, tap station rows in the home lists, the bottom tabs,
 * the search list and a city list, and check that the app then plays that station. homeLoaded
 * waits for the three home lists to fill. tapPlays is the shared check: it taps a row, runs the
 * started services, checks the player panel and the saved position, then waits until
 * Services.exoPlayer plays the station's URL on the local server. The tests read and set static
 * state of MainActivity, Services and Constant, so each check runs against whatever the last tap
 * left there.
 */
package com.belnolix.alldesiradio.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnolix.alldesiradio.Activity.MainActivity;
import com.belnolix.alldesiradio.AppTestBase;
import com.belnolix.alldesiradio.Constant.Constant;
import com.belnolix.alldesiradio.Model_Class.Cat_Item_Model;
import com.belnolix.alldesiradio.Preference.Preference;
import com.belnolix.alldesiradio.R;
import com.google.android.exoplayer2.MediaItem;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;

public class PlayStationTest extends AppTestBase {

    /**
     * Each later tap needs rows in these lists, so all three must have at least one item before
     * the activity is returned.
     */
    private MainActivity homeLoaded() {
        MainActivity activity = startMain();
        waitUntil(() -> itemCount(activity.findViewById(R.id.list_top)) > 0
                && itemCount(activity.findViewById(R.id.list_featured)) > 0
                && itemCount(activity.findViewById(R.id.list_recently)) > 0);
        return activity;
    }

    /** Taps the row, runs the started services and waits until the player plays that stream. */
    private MediaItem.PlaybackProperties tapPlays(MainActivity activity, int list, int position, String name, String id) {
        // Waits until the list has more rows than position, so that position is a valid row index
        // before the tap.
        waitUntil(() -> itemCount(activity.findViewById(list)) > position);
        tapRow(activity, activity.findViewById(list), position);
        runStartedServices();
        assertEquals(name, MainActivity.station.getText().toString());
        assertEquals(View.VISIBLE, MainActivity.draggablePanel.getVisibility());
        // A missing "position" entry reads as -1, which fails every call here because every
        // position passed is 0 or above.
        assertEquals(position, activity.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getInt("position", -1));
        String url = id.equals("7") ? "http://api.example/streams/7.m3u8" : "http://api.example/streams/" + id;
        // The null check comes first so that the URI is read only once a media item is set; the
        // wait ends only when playback is requested and the URI matches exactly.
        waitUntil(() -> Services.exoPlayer.getPlayWhenReady() && Services.exoPlayer.getCurrentMediaItem() != null
                && url.equals(Services.exoPlayer.getCurrentMediaItem().playbackProperties.uri.toString()));
        assertEquals(id, Constant.uid);
        // The playback properties are returned so that callers can check the MIME type the player
        // was given.
        return Services.exoPlayer.getCurrentMediaItem().playbackProperties;
    }

    /**
     * In the shown BottomTabLayout, selectTab marks the tab and calls the listener; the wait then
     * lasts until the shown fragment is an instance of the given class.
     */
    private void tab(MainActivity activity, int id, Class<?> fragment) {
        MainActivity.bottomTabLayout.selectTab(id);
        waitUntil(() -> fragment.isInstance(shown(activity)));
    }

    @Test
    public void tapOnTopTenRowPlaysTheStation() {
        MainActivity activity = homeLoaded();
        // The count is read before the tap so that the check further down can require exactly one
        // more view.
        int views = server.views("3");
        // A null MIME type means the plain stream of station "3" was given to the player without
        // an HLS type.
        assertNull(tapPlays(activity, R.id.list_top, 0, "Mumbai Local FM", "3").mimeType);
        assertEquals("Mumbai", MainActivity.track.getText().toString());
        assertTrue(Constant.playpause_mess);

        // The notification's RemoteViews are applied to real views so that their texts can be read
        // back.
        Notification notification = shadowOf(service(Notification_Service.class)).getLastForegroundNotification();
        View content = notification.contentView.apply(app, null);
        assertEquals("Mumbai Local FM", ((TextView) content.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Mumbai", ((TextView) content.findViewById(R.id.tv_radiostationname)).getText().toString());

        // One more view shows that one lookup by radio id reached the server; waiting for a
        // non-empty like count keeps the next check from reading the field before it is filled.
        waitUntil(() -> server.views("3") == views + 1 && MainActivity.tlike.getText().length() > 0);
        assertEquals("0", MainActivity.tlike.getText().toString());
    }

    @Test
    public void homeRowsAndThePlayersOwnListPlay() {
        MainActivity activity = homeLoaded();
        tapPlays(activity, R.id.list_featured, 1, "Mumbai Local FM", "3");
        tapPlays(activity, R.id.list_recently, 0, "Buriganga FM", "16");
        // R.id.rv is the player's own list; its row 2 is expected to be station "14".
        tapPlays(activity, R.id.rv, 2, "Saddar FM", "14");
    }

    @Test
    public void tabListsPlayAndM3u8UsesHls() {
        MainActivity activity = homeLoaded();
        tab(activity, R.id.Topten, com.belnolix.alldesiradio.Fragment.Toptenfrag.class);
        // Row 5 of the Top ten tab is station "7", whose .m3u8 URL must reach the player typed as
        // HLS.
        assertEquals("application/x-mpegURL", tapPlays(activity, R.id.recycletopt, 5, "Garden City FM", "7").mimeType);
        tab(activity, R.id.recent, com.belnolix.alldesiradio.Fragment.RecentadFragment.class);
        // The Recent tab reuses the R.id.recycletopt list id, so tapPlays finds its rows under the
        // same id.
        tapPlays(activity, R.id.recycletopt, 1, "Anarkali Radio", "15");

        Cat_Item_Model favourite = new Cat_Item_Model("5", "Howrah Bridge Radio", "http://api.example/alldesiradios/images/station.png",
                "http://api.example/streams/5", "100.7 FM", "330", "Kolkata");
        // The favourite is stored before the tab opens, so the favourites list can show it as row
        // 0.
        Preference.getInstance(app).addFavorite(app, favourite);
        tab(activity, R.id.nav_fav, com.belnolix.alldesiradio.Fragment.FavorateFragment.class);
        tapPlays(activity, R.id.rview, 0, "Howrah Bridge Radio", "5");
    }

    @Test
    public void anotherStationLetsGoOfTheLastWakeLockAndStoppingReleasesAll() {
        MainActivity activity = homeLoaded();
        tapPlays(activity, R.id.list_top, 0, "Mumbai Local FM", "3");
        // getLatestWakeLock gives the wake lock created most recently, here the one taken for the
        // first station.
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        tapPlays(activity, R.id.list_top, 1, "Golden Temple Gurbani", "12");
        PowerManager.WakeLock second = ShadowPowerManager.getLatestWakeLock();
        // Starting a second station must release the first lock while the new one stays held.
        assertFalse(first.isHeld());
        assertTrue(second.isHeld());
        // onDestroy is called directly, so the check covers the service's own clean-up and not a
        // stop request.
        service(Services.class).onDestroy();
        assertFalse(second.isHeld());
        assertNull(Services.exoPlayer);
    }

    @Test
    public void playNotificationLoadsTheStationImage() {
        Constant.playpause_mess = true;
        Constant.imageur = "http://api.example/alldesiradios/images/station.png";
        // The service is built and created, and CustomNotification is then called on it directly,
        // with the Constant fields set just above.
        Robolectric.buildService(Notification_Serviceplay.class).create().get().CustomNotification();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Picasso hands finished loads on in batches after a short delay, so the clock is moved on.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // Notification id 1 is the one expected from CustomNotification.
            View content = shadowOf(manager).getNotification(1).contentView.apply(app, null);
            // The wait ends once the image view's drawable comes from something other than
            // R.drawable.placeholder.
            return shadowOf(((ImageView) content.findViewById(R.id.iv_station_img)).getDrawable()).getCreatedFromResId() != R.drawable.placeholder;
        });
    }

    @Test
    public void searchAndCityListsPlay() {
        MainActivity activity = homeLoaded();
        activity.findViewById(R.id.srch).performClick();
        // Opening search must first list 17 rows before any text is typed.
        waitUntil(() -> activity.findViewById(R.id.edit_search) != null && itemCount(activity.findViewById(R.id.recyclerview)) == 17);
        ((EditText) activity.findViewById(R.id.edit_search)).setText("city");
        activity.findViewById(R.id.search).performClick();
        // The text "city" must narrow the list to two rows.
        waitUntil(() -> itemCount(activity.findViewById(R.id.recyclerview)) == 2);
        tapPlays(activity, R.id.recyclerview, 1, "Pink City Radio", "10");

        activity.findViewById(R.id.homeclick).performClick();
        waitUntil(() -> itemCount(activity.findViewById(R.id.list_categories)) > 1);
        // Tapping city row 1 opens a list of its stations under R.id.recycletopt, whose row 1 is
        // tapped next.
        tapRow(activity, activity.findViewById(R.id.list_categories), 1);
        tapPlays(activity, R.id.recycletopt, 1, "Sea Link Sounds", "4");
    }
}
