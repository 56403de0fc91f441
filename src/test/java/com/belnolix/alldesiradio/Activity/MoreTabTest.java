package com.belnolix.alldesiradio.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belnolix.alldesiradio.AppTestBase;
import com.belnolix.alldesiradio.Fragment.MoreItems;
import com.belnolix.alldesiradio.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MoreTabTest extends AppTestBase {

    private MainActivity moreTab() {
        MainActivity activity = startMain();
        MainActivity.bottomTabLayout.selectTab(R.id.more);
        waitUntil(() -> shown(activity) instanceof MoreItems);
        return activity;
    }

    /** Opens the Main2Activity that a click on the More tab's item asked for. */
    private Main2Activity open(MainActivity activity, int item) {
        activity.findViewById(item).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Main2Activity.class, next).setup().get();
    }

    @Test
    public void aboutShowsTheAppDetailsFromTheServer() {
        Main2Activity about = open(moreTab(), R.id.about);
        TextView name = about.findViewById(R.id.appname);
        waitUntil(() -> name.getText().length() > 0);
        assertEquals("All Desi Radio", name.getText().toString());
        assertEquals("support@api.example", ((TextView) about.findViewById(R.id.app_email)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.relative1).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.relative2).getVisibility());
    }

    @Test
    public void privacyShowsThePolicyFromTheServer() {
        Main2Activity privacy = open(moreTab(), R.id.privacy);
        TextView policy = privacy.findViewById(R.id.app_privacy_policy);
        waitUntil(() -> policy.getText().length() > 0);
        assertEquals("This stand-in app keeps no personal data.", policy.getText().toString().trim());
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.relative2).getVisibility());
        assertEquals(View.GONE, privacy.findViewById(R.id.relative1).getVisibility());
    }
}
