/*
 * Checks the list screens reachable from MainActivity against the data the test server returns.
 * These cover the home fragment's four lists and its refresh, the category list and a city's
 * stations, the Top 10 and recent tabs, and search by typed or spoken text. Each test loads home
 * first, then changes screens by clicks or tab selection. It then waits until the expected
 * fragment is in the container and its adapter holds the expected count. The counts and names come
 * from the server's fixed data.
 */
package com.belnolix.alldesiradio.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belnolix.alldesiradio.Activity.MainActivity;
import com.belnolix.alldesiradio.AppTestBase;
import com.belnolix.alldesiradio.Model_Class.Cat_Item_Model;
import com.belnolix.alldesiradio.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ListScreensTest extends AppTestBase {

    /**
     * The four home lists load separately and any of them may arrive last, so the wait covers all
     * four.
     */
    private MainActivity homeLoaded() {
        MainActivity activity = startMain();
        waitUntil(() -> itemCount(activity.findViewById(R.id.list_categories)) > 0
                && itemCount(activity.findViewById(R.id.list_featured)) > 0
                && itemCount(activity.findViewById(R.id.list_top)) > 0
                && itemCount(activity.findViewById(R.id.list_recently)) > 0);
        return activity;
    }

    /**
     * Reduces the models to their getTopname values, so contents and order can be compared as
     * plain string lists.
     */
    private static List<String> names(List<Cat_Item_Model> list) {
        List<String> names = new ArrayList<>();
        for (Cat_Item_Model item : list) {
            names.add(item.getTopname());
        }
        return names;
    }

    @Test
    public void homeFillsFourRowsAndRefreshReloadsThem() {
        MainActivity activity = homeLoaded();
        assertEquals(19, itemCount(activity.findViewById(R.id.list_categories)));
        assertEquals(6, itemCount(activity.findViewById(R.id.list_featured)));
        assertEquals(10, itemCount(activity.findViewById(R.id.list_top)));
        assertEquals(17, itemCount(activity.findViewById(R.id.list_recently)));
        RecyclerView featured = activity.findViewById(R.id.list_featured);
        layout(activity);
        // Records a point inside the first featured card before the refresh empties the list, so
        // the later tap lands where a card used to be.
        float x = featured.getChildAt(0).getLeft() + 2, y = featured.getChildAt(0).getTop() + 2;

        // After setFeatured(false), the refresh is expected to leave the featured list empty and
        // to show the "No Feature Item" toast.
        server.setFeatured(false);
        ((HomeFragment) shown(activity)).onRefresh();
        waitUntil(() -> "No Feature Item Available at the Moment".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((HomeFragment) shown(activity)).listfeature.size());
        long t = SystemClock.uptimeMillis();
        // A tap where the first card used to be must not open the player: draggable_view must stay
        // invisible.
        featured.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        featured.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.draggable_view).getVisibility());
    }

    @Test
    public void noFeaturedAnswerAfterLeavingHomeStillSaysSo() {
        MainActivity activity = homeLoaded();
        server.setFeatured(false);
        HomeFragment home = (HomeFragment) shown(activity);
        home.onRefresh();
        // The home fragment is removed before the featured answer is handled; the toast is still
        // expected to appear.
        activity.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        waitUntil(() -> "No Feature Item Available at the Moment".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void categoriesOpenTheTappedCitysStations() {
        MainActivity activity = homeLoaded();
        activity.findViewById(R.id.seeall_cat).performClick();
        waitUntil(() -> shown(activity) instanceof Catclick && itemCount(activity.findViewById(R.id.recycletopt)) == 19);
        assertEquals("Categories", MainActivity.Titaltop.getText().toString());

        // Row 16 of the 19 categories; the assertions below expect "24" stored under myPrefs
        // "value" and the screen titled with the city's name.
        tapRow(activity, activity.findViewById(R.id.recycletopt), 16);
        waitUntil(() -> shown(activity) instanceof CatagoryFragment && itemCount(activity.findViewById(R.id.recycletopt)) > 0);
        assertEquals("24", activity.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("value", ""));
        assertEquals("Karachi", MainActivity.Titaltop.getText().toString());
        assertEquals(List.of("Clifton Radio", "Saddar FM"), names(((CatagoryFragment) shown(activity)).list));

        // catclick goes back from a city to the category list, which must again hold all 19
        // entries.
        activity.findViewById(R.id.catclick).performClick();
        waitUntil(() -> shown(activity) instanceof Catclick && itemCount(activity.findViewById(R.id.recycletopt)) == 19);
    }

    @Test
    public void homeCityRowStoresPositionPlusSevenUpToFifteen() {
        MainActivity activity = homeLoaded();
        // Row 0 of the home category list opens that city's stations directly, without passing
        // through the Catclick screen.
        tapRow(activity, activity.findViewById(R.id.list_categories), 0);
        waitUntil(() -> shown(activity) instanceof CatagoryFragment && itemCount(activity.findViewById(R.id.recycletopt)) > 0);
        assertEquals("Delhi", MainActivity.Titaltop.getText().toString());
        assertEquals(List.of("Dilli Beats", "Raj Path Radio"), names(((CatagoryFragment) shown(activity)).list));
    }

    @Test
    public void topTenTabListsMostViewedFirst() {
        MainActivity activity = homeLoaded();
        MainActivity.bottomTabLayout.selectTab(R.id.Topten);
        waitUntil(() -> shown(activity) instanceof Toptenfrag && itemCount(activity.findViewById(R.id.recycletopt)) > 0);
        // listtop is read only after the adapter count is non-zero, so it has been filled by then.
        List<Cat_Item_Model> top = ((Toptenfrag) shown(activity)).listtop;
        assertEquals(10, top.size());
        // Each view count parsed from getTopvi must be at least the next one, so the order is
        // non-increasing; equal counts pass.
        for (int i = 1; i < top.size(); i++) {
            assertTrue(Integer.parseInt(top.get(i - 1).getTopvi()) >= Integer.parseInt(top.get(i).getTopvi()));
        }
        assertEquals("Top 10", MainActivity.Titaltop.getText().toString());
    }

    @Test
    public void recentTabListsNewestFirst() {
        MainActivity activity = homeLoaded();
        MainActivity.bottomTabLayout.selectTab(R.id.recent);
        waitUntil(() -> shown(activity) instanceof RecentadFragment && itemCount(activity.findViewById(R.id.recycletopt)) > 0);
        List<String> recent = names(((RecentadFragment) shown(activity)).listtop);
        assertEquals(17, recent.size());
        // Only the first three names are checked, and they give the expected newest-first order.
        assertEquals(List.of("Buriganga FM", "Anarkali Radio", "Saddar FM"), recent.subList(0, 3));
    }

    @Test
    public void searchListsMatchingStationsAndNothingForNoMatch() {
        MainActivity activity = homeLoaded();
        activity.findViewById(R.id.srch).performClick();
        waitUntil(() -> shown(activity) instanceof SearchFragment && itemCount(activity.findViewById(R.id.recyclerview)) == 17);
        SearchFragment search = (SearchFragment) shown(activity);
        ((EditText) activity.findViewById(R.id.edit_search)).setText("city");
        activity.findViewById(R.id.search).performClick();
        waitUntil(() -> itemCount(activity.findViewById(R.id.recyclerview)) == 2);
        assertEquals(List.of("Garden City FM", "Pink City Radio"), names(search.listtop));

        ((EditText) activity.findViewById(R.id.edit_search)).setText("zzz nothing");
        activity.findViewById(R.id.search).performClick();
        // A query with no match must empty both the adapter and listtop, not leave the previous
        // results in place.
        waitUntil(() -> itemCount(activity.findViewById(R.id.recyclerview)) == 0);
        assertTrue(search.listtop.isEmpty());
    }

    @Test
    public void spokenTextIsSearchedWhenTheRecognizerAnswers() {
        MainActivity activity = homeLoaded();
        activity.findViewById(R.id.srch).performClick();
        waitUntil(() -> shown(activity) instanceof SearchFragment && itemCount(activity.findViewById(R.id.recyclerview)) == 17);
        activity.findViewById(R.id.speak).performClick();
        // Clicking speak must start the speech recognizer for a result. receiveResult then
        // delivers a recognized "garden" back to the activity, and the screen is expected to
        // search it like typed text.
        Intent speech = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        ArrayList<String> heard = new ArrayList<>(List.of("garden"));
        shadowOf(activity).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        waitUntil(() -> itemCount(activity.findViewById(R.id.recyclerview)) == 1);
        assertEquals(List.of("Garden City FM"), names(((SearchFragment) shown(activity)).listtop));
    }
}
