/*
 * Plays a station stream with a static ExoPlayer inside a started service. A caller first passes
 * the context and station to initialize, then starts the service with the enable action.
 * onStartCommand runs ProgressTask, which builds an HLS or progressive source off the main thread,
 * and its onPostExecute takes Wi-Fi and wake locks and prepares the player. The player, station,
 * context and locks are static, so the static pause, start and releaseLocks methods and any
 * instance from getInstance all reach the same objects.
 */
package com.belnolix.alldesiradio.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.belnolix.alldesiradio.Constant.Constant;
import com.belnolix.alldesiradio.Model_Class.Cat_Item_Model;
import com.belnolix.alldesiradio.R;

public class Services extends Service {

    private static final int NOTIFICATION_ID = 1;
    private static Uri uri;
    private static WifiManager.WifiLock wifiLock;
    private static PowerManager.WakeLock wakeLock;
    public static SimpleExoPlayer exoPlayer;
    /**
     * 64 * 1024 = 65536 bytes per segment; with 256 segments the total is 16,777,216 bytes.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 256;
    private static Cat_Item_Model station;
    private static Context context;
    private static Services service;

    static ProgressTask task;

    public static void initialize(Context context, Cat_Item_Model station) {
        // Must run before the enable action, because the data source factory and the Wi-Fi lock
        // use this context and the task streams this station.
        Services.context = context;
        Services.station = station;
        Log.e("inwhich", "");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = (intent == null) ? null : intent.getAction();
        Log.d("APP", "service action:" + action);
        if (Constant.ACTION_ENABLE_STICKING.equals(action)) {
            // Media sources are built off the main thread; the player, bound to the main thread,
            // prepares and starts in onPostExecute.
            task = new ProgressTask();
            task.execute();
        } else if (Constant.ACTION_DISABLE_STICKING.equals(action)) {
            stopForeground(true);

            stopSelf();
        }
        //START_STICKY => Run the service if killed
        return START_STICKY;
    }

    /**
     * Returns the static field, creating an object with new when it is null;
     * getPlayingRadioStation works on that object because station is static.
     */
    public static Services getInstance() {
        if (service == null) {
            service = new Services();
        }
        return service;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // If building throws, exoPlayer is not reassigned, and a null player makes
            // ProgressTask return false.
            exoPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).setLoadControl(new DefaultLoadControl()).build();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public class ProgressTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the write visible
         * to that later call.
         */
        private MediaSource source;

        public ProgressTask() {

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(final String... args) {
            try {
                // A null station or URL throws NullPointerException here, which is caught and
                // printed, and the task returns false.
                uri = Uri.parse(station.getTopurl());
                final DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
                final DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(
                        context, Util.getUserAgent(context, getString(R.string.app_name)), defaultBandwidthMeter);
                final DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
                // Both sources are built for every URL, and only the one chosen by the path suffix
                // below is kept.
                final ProgressiveMediaSource progressiveMediaSource = new ProgressiveMediaSource.Factory(defaultDataSourceFactory, defaultExtractorsFactory).createMediaSource(uri);

                final HlsMediaSource hlsMediaSource = new HlsMediaSource.Factory(defaultDataSourceFactory).createMediaSource(uri);

                LoopingMediaSource loopingMediaSource = new LoopingMediaSource(hlsMediaSource);

                // URLs whose path ends in .m3u8 (a query string may follow) play as looping HLS;
                // anything else goes through the progressive source.
                if (uri.getPath().endsWith(".m3u8")) {
                    source = loopingMediaSource;
                } else {
                    source = progressiveMediaSource;
                }


            } catch (IllegalArgumentException | IllegalStateException | SecurityException | NullPointerException e) {
                e.printStackTrace();
                return false;
            }

            return exoPlayer != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // result is false when no source was built or there is no player to play it.
                if (result) {
                    // The locks of the previous start are let go before new ones are taken.
                    releaseLocks();
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    // WIFI_MODE_FULL keeps the Wi-Fi radio awake while the stream plays.
                    wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "RadiophonyLock");
                    wifiLock.acquire();
                    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    // SCREEN_DIM_WAKE_LOCK keeps the CPU running and the screen on, dimmed, until
                    // releaseLocks lets it go.
                    wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
                    wakeLock.acquire();
                    // Play-when-ready is set before prepare, so playback begins as soon as enough
                    // data is buffered.
                    exoPlayer.setPlayWhenReady(true);
                    exoPlayer.prepare(source);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static void pause() {
        if (exoPlayer != null) {
            // stop, not pause: the player drops its media and returns to idle, and a new prepare
            // is needed before it can play again.
            exoPlayer.stop();
        }

    }

    public static void start() {
        if (exoPlayer != null) {
            // Only sets play-when-ready; it prepares no source.
            exoPlayer.setPlayWhenReady(true);
        }

    }

    /**
     * Checks isHeld first, so calling this when a lock is missing or already released does
     * nothing.
     */
    private static void releaseLocks() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onDestroy() {
        if (exoPlayer != null) {
            exoPlayer.stop();
            // onCreate builds a new player, so this one's resources are given back.
            exoPlayer.release();
            exoPlayer = null;
            Log.e("Destroyed", "Called");
        }
        releaseLocks();

    }

    public void stop() {
        if (exoPlayer != null) {
            // Acts only while play-when-ready is true; otherwise the player is left as it is.
            // Locks are not released here; releaseLocks runs on the next successful start or in
            // onDestroy.
            if (exoPlayer.getPlayWhenReady()) {
                exoPlayer.stop();
                exoPlayer.release();
                exoPlayer = null;
                stopForeground(true);
            }
        }

    }

    public Cat_Item_Model getPlayingRadioStation() {
        // The station last passed to initialize, or null before any call.
        return station;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
