/*
 * Checks MainActivity's start-up. The launcher intent opens HomeFragment with the tabs visible and
 * the player hidden, a device with only Wi-Fi counts as online, and a pause and resume replaces
 * the rv list's adapter with a ten-item one.
 */
package com.belnolix.alldesiradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnolix.alldesiradio.Activity.MainActivity;
import com.belnolix.alldesiradio.Fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class MainActivityStartTest extends AppTestBase {

    @Test
    public void launcherOpensHomeWithTabsAndHiddenPlayer() {
        MainActivity activity = startMain();
        // The home fragment may be committed after setup returns, so the test waits for the
        // container to hold a fragment first.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.relative) != null);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.relative) instanceof HomeFragment);
        View tabs = activity.findViewById(R.id.bottomTabLayout);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertNotNull(withText(tabs, "Top 10"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.draggable_view).getVisibility());
        assertEquals("Home", MainActivity.Titaltop.getText().toString());
    }

    @Test
    public void wifiOnlyDeviceOpensHomeOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No mobile network and a connected Wi-Fi network: the offline notice netcheck must then
        // be GONE.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity activity = startMain();
        assertEquals(View.GONE, activity.findViewById(R.id.netcheck).getVisibility());
    }

    @Test
    public void resumingWithNoSavedListShowsTheTopTenOnce() {
        MainActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.rv);
        waitUntil(() -> itemCount(list) > 0);
        // Keeps the first adapter so the wait below can detect its replacement by reference.
        RecyclerView.Adapter<?> shown = list.getAdapter();
        // Pausing and resuming runs onResume again, which is expected to install a new ten-item
        // adapter on rv.
        controller.pause().resume();
        waitUntil(() -> list.getAdapter() != shown);
        assertEquals(10, itemCount(list));
    }
}
