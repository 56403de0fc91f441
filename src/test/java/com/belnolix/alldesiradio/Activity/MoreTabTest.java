/*
 * Robolectric tests for the More tab. They cover its about, privacy and social pages in
 * Main2Activity, the sleep timer fragment and back navigation from it, the wake-up screen with no
 * station, and sharing. Tests start the main activity through AppTestBase helpers, drive clicks
 * directly, and wait or idle the main looper for asynchronous results. The sleep timer case plays
 * a top-ten station first, then advances the looper clock to check that the pause fires exactly
 * when the chosen minutes are up.
 */
package com.belnolix.alldesiradio.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belnolix.alldesiradio.Alarm.SleepTimer;
import com.belnolix.alldesiradio.Alarm.WakeUpActivity;
import com.belnolix.alldesiradio.AppTestBase;
import com.belnolix.alldesiradio.Constant.Constant;
import com.belnolix.alldesiradio.Fragment.HomeFragment;
import com.belnolix.alldesiradio.Fragment.MoreItems;
import com.belnolix.alldesiradio.R;
import com.belnolix.alldesiradio.Services.Services;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MoreTabTest extends AppTestBase {

    /**
     * Starts the main activity, selects the More tab and waits until the shown fragment is
     * MoreItems.
     */
    private MainActivity moreTab() {
        MainActivity activity = startMain();
        MainActivity.bottomTabLayout.selectTab(R.id.more);
        waitUntil(() -> shown(activity) instanceof MoreItems);
        return activity;
    }

    /** Opens the Main2Activity that a click on the More tab's item asked for. */
    private Main2Activity open(MainActivity activity, int item) {
        // The click only requests an activity, so the intent is taken from the application's
        // shadow and the Main2Activity is built from it.
        activity.findViewById(item).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Main2Activity.class, next).setup().get();
    }

    @Test
    public void aboutShowsTheAppDetailsFromTheServer() {
        // About and privacy share Main2Activity; whether relative1 or relative2 is visible tells
        // which page it shows.
        Main2Activity about = open(moreTab(), R.id.about);
        TextView name = about.findViewById(R.id.appname);
        // The text comes from the server response, so the test waits for it before comparing.
        waitUntil(() -> name.getText().length() > 0);
        assertEquals("Radio", name.getText().toString());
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

    private void openSleepTimer(MainActivity activity) {
        // Clicks the sleeptimer item in the shown fragment's view and waits for SleepTimer to
        // replace that fragment.
        shown(activity).getView().findViewById(R.id.sleeptimer).performClick();
        waitUntil(() -> shown(activity) instanceof SleepTimer);
    }

    private static int iconOf(ImageView view) {
        // Icons are compared by the resource id their drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The share chooser the last click asked for, checked for the app's store link. */
    private void assertShareChooser() {
        // The next started activity must be a chooser wrapping a plain-text SEND intent that
        // carries the store link.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.belnolix.alldesiradio"));
    }

    @Test
    public void sleepTimerOpensOverMoreAndBackReturnsToIt() {
        MainActivity activity = moreTab();
        openSleepTimer(activity);
        // Back from the timer returns to More.
        activity.onBackPressed();
        waitUntil(() -> shown(activity) instanceof MoreItems);
    }

    @Test
    public void sleepTimerLeftThroughTheHomeTabLeavesBackOnHomeAskingToExit() {
        MainActivity activity = moreTab();
        openSleepTimer(activity);
        // Leaving the timer through the Home tab means back no longer goes to it: Home stays shown
        // and the exit dialog opens.
        MainActivity.bottomTabLayout.selectTab(R.id.home);
        waitUntil(() -> shown(activity) instanceof HomeFragment);
        activity.onBackPressed();
        // Idles the main looper so the dialog shown on back is in place before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof HomeFragment);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sleepTimerPausesThePlayingStationWhenTimeIsUp() {
        MainActivity activity = startMain();
        waitUntil(() -> itemCount(activity.findViewById(R.id.list_top)) > 0);
        tapRow(activity, activity.findViewById(R.id.list_top), 0);
        runStartedServices();
        // Waits until the player exists and is set to play, so the timer has something to pause.
        waitUntil(() -> Services.exoPlayer != null && Services.exoPlayer.getPlayWhenReady());
        MainActivity.bottomTabLayout.selectTab(R.id.more);
        waitUntil(() -> shown(activity) instanceof MoreItems);
        openSleepTimer(activity);

        View timer = shown(activity).getView();
        ((NumberPicker) timer.findViewById(R.id.minutes)).setValue(2);
        timer.findViewById(R.id.start_timer).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertTrue(Constant.playpause_mess);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(Constant.playpause_mess);
        assertEquals(R.drawable.ic_play_arrow_black_24dp, iconOf(MainActivity.play));
        assertEquals(R.drawable.ic_play, iconOf(MainActivity.play_pause));
    }

    @Test
    public void wakeUpWithNoStationSaysHowToChooseOne() {
        // Expects no station saved in "wakmypref", so the screen explains how to choose one and
        // disables the set button.
        moreTab().findViewById(R.id.wakeup).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WakeUpActivity.class.getName(), next.getComponent().getClassName());
        WakeUpActivity screen = Robolectric.buildActivity(WakeUpActivity.class, next).setup().get();
        assertEquals("No station chosen: long-press a station's menu in a list and choose Set Wake-up Alarm",
                ((TextView) screen.findViewById(R.id.alarm_station)).getText().toString());
        assertFalse(screen.findViewById(R.id.set_alarm).isEnabled());
    }

    @Test
    public void shareFromMoreAndFromThePlayerOffersTheStoreLink() {
        MainActivity activity = moreTab();
        // Share is checked twice, from the More list and from the player's share button; each
        // check takes one started intent.
        shown(activity).getView().findViewById(R.id.share).performClick();
        assertShareChooser();
        MainActivity.share.performClick();
        assertShareChooser();
    }

    @Test
    public void facebookAndTwitterOpenTheirPagesInTheWebView() {
        MainActivity activity = moreTab();
        // Each link opens in Main2Activity's WebView, and the last loaded URL is compared.
        WebView facebook = open(activity, R.id.fbclick).findViewById(R.id.web);
        assertEquals("https://www.facebook.com/samplestation/", shadowOf(facebook).getLastLoadedUrl());
        WebView twitter = open(activity, R.id.twiter).findViewById(R.id.web);
        assertEquals("https://twitter.com/SampleStation", shadowOf(twitter).getLastLoadedUrl());
    }
}
