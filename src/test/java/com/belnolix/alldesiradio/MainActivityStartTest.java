package com.belnolix.alldesiradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belnolix.alldesiradio.Activity.MainActivity;
import com.belnolix.alldesiradio.Fragment.HomeFragment;

import org.junit.Test;

public class MainActivityStartTest extends AppTestBase {

    @Test
    public void launcherOpensHomeWithTabsAndHiddenPlayer() {
        MainActivity activity = startMain();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.relative) != null);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.relative) instanceof HomeFragment);
        View tabs = activity.findViewById(R.id.bottomTabLayout);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertNotNull(withText(tabs, "Top 10"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.draggable_view).getVisibility());
        assertEquals("Home", MainActivity.Titaltop.getText().toString());
    }
}
