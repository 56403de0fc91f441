/*
 * Robolectric tests for the player controls in MainActivity. They cover the play and pause buttons
 * and broadcast, next and previous through the saved top-ten list, the draggable panel, likes,
 * favourites, back navigation, loss of network, phone calls and the interstitial counter. Most
 * tests begin with playTopTen, which loads the ten top stations, taps one row and waits until the
 * exoPlayer in Services is set to play and no longer idle. MainActivity's static views are clicked
 * directly and started services are run through AppTestBase. The shared Constant fields and the
 * player state are then checked.
 */
package com.belnolix.alldesiradio.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnolix.alldesiradio.AppTestBase;
import com.belnolix.alldesiradio.Constant.Constant;
import com.belnolix.alldesiradio.Fragment.FavorateFragment;
import com.belnolix.alldesiradio.Fragment.HomeFragment;
import com.belnolix.alldesiradio.Fragment.Toptenfrag;
import com.belnolix.alldesiradio.Model_Class.Cat_Item_Model;
import com.belnolix.alldesiradio.Preference.Preference;
import com.belnolix.alldesiradio.R;
import com.belnolix.alldesiradio.Services.Services;
import com.google.android.exoplayer2.Player;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class PlayerControlsTest extends AppTestBase {

    /**
     * Set by playTopTen or directly by a test, so helpers and assertions can reach the running
     * activity.
     */
    private MainActivity activity;

    /** Home loaded, then the top-ten row at position tapped and its station playing. */
    private void playTopTen(int position) {
        activity = startMain();
        // The top-ten list must hold all 10 rows, so positions 0 to 9 are valid.
        waitUntil(() -> itemCount(activity.findViewById(R.id.list_top)) == 10);
        tapRow(activity, activity.findViewById(R.id.list_top), position);
        runStartedServices();
        // Idle means the player was stopped, so this waits for a prepared station that is set to
        // play.
        waitUntil(() -> Services.exoPlayer.getPlayWhenReady() && Services.exoPlayer.getPlaybackState() != Player.STATE_IDLE);
    }

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private void assertPlays(String name) {
        // Runs the services the click started, checks the title view at once, then waits for the
        // player and Constant.songname to reach the same station.
        runStartedServices();
        assertEquals(name, MainActivity.station.getText().toString());
        waitUntil(() -> Services.exoPlayer.getPlayWhenReady() && Services.exoPlayer.getCurrentMediaItem() != null
                && name.equals(Constant.songname));
    }

    private static List<String> favourites(Context context) {
        // A null store from Preference reads as no favourites.
        List<String> names = new ArrayList<>();
        List<Cat_Item_Model> stored = Preference.getInstance(context).getFavorites(context);
        if (stored != null) {
            for (Cat_Item_Model item : stored) {
                names.add(item.getTopname());
            }
        }
        return names;
    }

    @Test
    public void playPauseButtonsAndTheNotificationBroadcastToggle() {
        playTopTen(0);
        // Pausing leaves the player idle, clears playpause_mess and switches both buttons to play
        // icons.
        MainActivity.play.performClick();
        assertFalse(Constant.playpause_mess);
        assertEquals(Player.STATE_IDLE, Services.exoPlayer.getPlaybackState());
        assertEquals(R.drawable.ic_play_arrow_black_24dp, icon(MainActivity.play));
        assertEquals(R.drawable.ic_play, icon(MainActivity.play_pause));

        // play_pause resumes; the started services must be run before the player leaves idle.
        MainActivity.play_pause.performClick();
        runStartedServices();
        assertTrue(Constant.playpause_mess);
        assertEquals(R.drawable.ic_pause, icon(MainActivity.play_pause));
        waitUntil(() -> Services.exoPlayer.getPlaybackState() != Player.STATE_IDLE);

        // The notification's broadcast, sent straight to the app, pauses playback again.
        app.sendBroadcast(new Intent(MainActivity.RECIEVER_NOTI_PLAYPAUSE));
        waitUntil(() -> !Constant.playpause_mess);
        assertEquals(R.drawable.ic_play_arrow_black_24dp, icon(MainActivity.play));
    }

    @Test
    public void nextAndPreviousStepThroughTheSavedList() {
        // Starting at row 0, Mumbai Local FM: next gives row 1, card_prev goes back to 0, and at 0
        // both previous buttons only show the first-song toast.
        playTopTen(0);
        MainActivity.next.performClick();
        assertPlays("Golden Temple Gurbani");
        MainActivity.card_prev.performClick();
        assertPlays("Mumbai Local FM");
        MainActivity.previus.performClick();
        assertEquals("This is the first song", ShadowToast.getTextOfLatestToast());
        MainActivity.card_prev.performClick();
        assertEquals("This is the first song", ShadowToast.getTextOfLatestToast());
        MainActivity.card_next.performClick();
        assertPlays("Golden Temple Gurbani");
        // Pausing and resuming the activity must keep the saved position, so next from row 1
        // reaches row 2, Marina Waves.
        controller.pause().resume();
        MainActivity.next.performClick();
        assertPlays("Marina Waves");
    }

    @Test
    public void pastTheLastStationNextSaysSo() {
        // Row 9 is the last of the ten: both next buttons only toast, and Pink City Radio stays
        // shown.
        playTopTen(9);
        MainActivity.next.performClick();
        assertEquals("This is Last Song", ShadowToast.getTextOfLatestToast());
        MainActivity.card_next.performClick();
        assertEquals("This is Last Song", ShadowToast.getTextOfLatestToast());
        assertEquals("Pink City Radio", MainActivity.station.getText().toString());
    }

    @Test
    public void panelMinimisesMaximisesAndClosingLeftPauses() {
        playTopTen(0);
        // A row tap leaves the panel maximized.
        assertTrue(MainActivity.draggablePanel.isMaximized());
        // dropdown hides the panel and shows the small card player. Tapping carlayout brings the
        // panel back maximized, and back then minimizes it.
        MainActivity.dropdown.performClick();
        assertEquals(View.INVISIBLE, MainActivity.draggablePanel.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardplayer).getVisibility());

        activity.findViewById(R.id.carlayout).performClick();
        assertTrue(MainActivity.draggablePanel.isMaximized());
        assertEquals(View.VISIBLE, MainActivity.draggablePanel.getVisibility());
        activity.onBackPressed();
        assertFalse(MainActivity.draggablePanel.isMaximized());

        // card_image reopens the panel, and layout gives it a size before touches are sent.
        activity.findViewById(R.id.card_image).performClick();
        layout(activity);
        long t = SystemClock.uptimeMillis();
        View panel = MainActivity.draggablePanel;
        // A fling from x 900 to 100 at constant y gives dx of -800, past -100 with no vertical
        // change, so DraggableView closes to the left; that pauses playback and hides the card
        // player.
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, 1500, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 500, 1500, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 1500, 0));
        assertFalse(Constant.playpause_mess);
        assertEquals(Player.STATE_IDLE, Services.exoPlayer.getPlaybackState());
        assertEquals(View.GONE, activity.findViewById(R.id.cardplayer).getVisibility());
    }

    @Test
    public void likeAndDislikeToggleOnTheServer() {
        playTopTen(0);
        // Counts come from the server: each like or dislike click toggles, and the test waits for
        // the count to go 0, 1, 0 with the icon following.
        waitUntil(() -> "0".contentEquals(MainActivity.tlike.getText()));
        MainActivity.like.performClick();
        waitUntil(() -> "1".contentEquals(MainActivity.tlike.getText()));
        assertEquals(R.drawable.ic_thumb_up_black_24dp, icon(MainActivity.like));
        MainActivity.like.performClick();
        waitUntil(() -> "0".contentEquals(MainActivity.tlike.getText()));
        assertEquals(R.drawable.unlike, icon(MainActivity.like));

        MainActivity.unlike.performClick();
        waitUntil(() -> "1".contentEquals(MainActivity.tdislike.getText()));
        assertEquals(R.drawable.ic_thumb_down_black_24dp, icon(MainActivity.unlike));
        MainActivity.unlike.performClick();
        waitUntil(() -> "0".contentEquals(MainActivity.tdislike.getText()));
        assertEquals(R.drawable.undis, icon(MainActivity.unlike));
    }

    @Test
    public void heartAndMenusAddAndRemoveFavourites() {
        playTopTen(0);
        // The panel is dropped first so the bottom tabs can be used; the empty favourites tab
        // toasts with a capital I.
        MainActivity.dropdown.performClick();
        MainActivity.bottomTabLayout.selectTab(R.id.nav_fav);
        waitUntil(() -> shown(activity) instanceof FavorateFragment);
        assertEquals("Nothing In the List", ShadowToast.getTextOfLatestToast());

        // The heart adds and then removes the playing station, Mumbai Local FM, in the stored
        // favourites.
        MainActivity.fav.performClick();
        assertEquals(List.of("Mumbai Local FM"), favourites(app));
        assertEquals(R.drawable.ic_favorite_black_24dp, icon(MainActivity.fav));
        MainActivity.fav.performClick();
        assertEquals(List.of(), favourites(app));
        assertEquals(R.drawable.ic_favorite_border_black_24dp, icon(MainActivity.fav));

        MainActivity.bottomTabLayout.selectTab(R.id.home);
        waitUntil(() -> shown(activity) instanceof HomeFragment);
        MainActivity.bottomTabLayout.selectTab(R.id.nav_fav);
        waitUntil(() -> shown(activity) instanceof FavorateFragment);
        // Once the list has been emptied, the favourites tab's toast uses lowercase.
        assertEquals("Nothing in the list", ShadowToast.getTextOfLatestToast());

        MainActivity.bottomTabLayout.selectTab(R.id.Topten);
        waitUntil(() -> shown(activity) instanceof Toptenfrag && itemCount(activity.findViewById(R.id.recycletopt)) == 10);
        RecyclerView top = activity.findViewById(R.id.recycletopt);
        layout(activity);
        // Each row menu is opened by a long press and its popup action is run by id: action menu1
        // adds and action menu2 removes, whichever of the row's menu1 or menu2 views opened the
        // popup.
        top.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.menu1).performLongClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu1, 0);
        top.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menu2).performLongClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu1, 0);
        // The store lists Mumbai Local FM before Golden Temple Gurbani even though row 1 was added
        // first.
        assertEquals(List.of("Mumbai Local FM", "Golden Temple Gurbani"), favourites(app));
        top.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.menu1).performLongClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu2, 0);
        assertEquals(List.of("Mumbai Local FM"), favourites(app));

        MainActivity.bottomTabLayout.selectTab(R.id.nav_fav);
        waitUntil(() -> shown(activity) instanceof FavorateFragment && itemCount(activity.findViewById(R.id.rview)) == 1);
        RecyclerView list = activity.findViewById(R.id.rview);
        // item1 in the favourites row menu removes the row from both the list and the store.
        layout(activity);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menu1).performLongClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.item1, 0);
        assertEquals(0, itemCount(list));
        assertEquals(List.of(), favourites(app));
    }

    @Test
    public void backReturnsHomeThenAsksToExit() {
        activity = startMain();
        // Back from a tab other than home returns to home and clears Constant.selected; back on
        // home opens the exit dialog, and tv_no dismisses it.
        MainActivity.bottomTabLayout.selectTab(R.id.Topten);
        waitUntil(() -> shown(activity) instanceof Toptenfrag);
        activity.onBackPressed();
        waitUntil(() -> shown(activity) instanceof HomeFragment);
        assertFalse(Constant.selected);
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_no).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void offlineShowsTheBannerAndPausesUntilRetry() {
        playTopTen(0);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile network info is kept so it can be restored later.
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Mobile and wifi are both marked disconnected before isInternetOn runs, which shows the
        // netcheck banner and stops playback.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        activity.isInternetOn();
        assertEquals(View.VISIBLE, MainActivity.netcheck.getVisibility());
        assertEquals(Player.STATE_IDLE, Services.exoPlayer.getPlaybackState());

        // Only mobile is reconnected; renetw hides the banner and sets playback to play again.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        MainActivity.renetw.performClick();
        assertEquals(View.GONE, MainActivity.netcheck.getVisibility());
        assertTrue(Services.exoPlayer.getPlayWhenReady());
    }

    @Test
    public void ringingPausesAndOffHookStops() {
        // The phone-state permission is granted before the activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        playTopTen(0);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing state pauses playback and shows the play icon.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(Constant.playpause_mess);
        assertEquals(Player.STATE_IDLE, Services.exoPlayer.getPlaybackState());
        assertEquals(R.drawable.ic_play, icon(MainActivity.play_pause));

        MainActivity.play_pause.performClick();
        runStartedServices();
        waitUntil(() -> Services.exoPlayer.getPlaybackState() != Player.STATE_IDLE);
        // After resuming, going off-hook also leaves the player idle.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(Constant.playpause_mess);
        assertEquals(Player.STATE_IDLE, Services.exoPlayer.getPlaybackState());
    }

    @Test
    public void everyAdsCountthTapShowsTheInterstitial() {
        playTopTen(0);
        // count is 2 after the first tap and 3 after the second; the third tap finds count equal
        // to ads_count 3, shows the interstitial and resets count to 1.
        assertEquals(2, MainActivity.count);
        tapRow(activity, activity.findViewById(R.id.list_top), 1);
        assertEquals(3, MainActivity.count);
        tapRow(activity, activity.findViewById(R.id.list_top), 2);
        assertEquals(1, MainActivity.count);
    }
}
