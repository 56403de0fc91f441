package com.belnolix.alldesiradio.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belnolix.alldesiradio.Activity.MainActivity;
import com.belnolix.alldesiradio.AppTestBase;
import com.belnolix.alldesiradio.Constant.Constant;
import com.belnolix.alldesiradio.R;

import org.junit.Test;

public class PlayStationTest extends AppTestBase {

    private MainActivity homeLoaded() {
        MainActivity activity = startMain();
        waitUntil(() -> itemCount(activity.findViewById(R.id.list_top)) > 0);
        return activity;
    }

    @Test
    public void tapOnTopTenRowPlaysTheStation() {
        MainActivity activity = homeLoaded();
        int views = server.views("3");
        tapRow(activity, activity.findViewById(R.id.list_top), 0);
        runStartedServices();

        assertEquals(0, activity.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getInt("position", -1));
        assertEquals("Mumbai Local FM", MainActivity.station.getText().toString());
        assertEquals("Mumbai", MainActivity.track.getText().toString());
        assertEquals(View.VISIBLE, MainActivity.draggablePanel.getVisibility());
        assertTrue(Constant.playpause_mess);
        waitUntil(() -> Services.exoPlayer != null && Services.exoPlayer.getPlayWhenReady());
        assertEquals("http://api.example/streams/3", Services.exoPlayer.getCurrentMediaItem().playbackProperties.uri.toString());
        assertNull(Services.exoPlayer.getCurrentMediaItem().playbackProperties.mimeType);

        Notification notification = shadowOf(service(Notification_Service.class)).getLastForegroundNotification();
        View content = notification.contentView.apply(app, null);
        assertEquals("Mumbai Local FM", ((TextView) content.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Mumbai", ((TextView) content.findViewById(R.id.tv_radiostationname)).getText().toString());

        waitUntil(() -> server.views("3") == views + 1 && MainActivity.tlike.getText().length() > 0);
        assertEquals("0", MainActivity.tlike.getText().toString());
    }
}
