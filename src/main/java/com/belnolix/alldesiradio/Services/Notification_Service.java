/*
 * Runs as a started service that shows the player controls as a foreground notification built from
 * RemoteViews. onCreate reads the playing station from Services and the stored favorites.
 * onStartCommand either builds the notification or takes the service down, depending on the intent
 * action. The song text, city text, play or pause icon and artwork address all come from static
 * values in Constant, so they must be set before the enable action arrives. Tapping the station
 * image opens MainActivity, and the play/pause button sends a broadcast with MainActivity's
 * receiver action.
 */
package com.belnolix.alldesiradio.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.request.target.NotificationTarget;
import com.belnolix.alldesiradio.Activity.MainActivity;
import com.belnolix.alldesiradio.Constant.Constant;
import com.belnolix.alldesiradio.Model_Class.Cat_Item_Model;
import com.belnolix.alldesiradio.Preference.Preference;
import com.belnolix.alldesiradio.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Notification_Service extends Service {

    private final String PRIMARY_CHANNEL = "PRIMARY_CHANNEL_ID";
    private final String PRIMARY_CHANNEL_NAME = "PRIMARY";
    private NotificationManagerCompat notificationManager;
    NotificationCompat.Builder builder;
    NotificationManager notificationmanager;
    public static Notification_Service service;

    public static Cat_Item_Model station = new Cat_Item_Model();
    PendingIntent pendingLayoutIntent;
    List<Cat_Item_Model> list;
    CharSequence name;
    String CHANNEL_ID = "my_channel_01";
    String Description = "All Desi Radio";
    RemoteViews remoteViews;
    static Services.ProgressTask task;
    String title = "";
    String radio_name = "";
    int bigIconId = 0;
    String img_url = "";
    Notification foregroundNote;
    NotificationTarget notificationTarget;
    public static Notification ddd;

    public static String data;

    public Notification_Service() {
        name = "my_channel";
    }


    public static Notification_Service getInstance() {
        if (service == null) {
            service = new Notification_Service();
        }
        return service;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Services keeps the station in a static field set by initialize, so the instance from
        // getInstance returns it; radio_name and img_url stay empty when it is null.
        station = Services.getInstance().getPlayingRadioStation();
        list = Preference.getInstance(this).getFavorites(this);
        if (station != null) {
            radio_name = station.getTopname();
            img_url = station.getTopimage();
        }
        Log.d("sdncvhin", "called old");
        bigIconId = R.id.iv_station_img;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After the process is killed, START_STICKY can restart the service with a null intent;
        // then neither action matches and no notification is built.
        String action = (intent == null) ? null : intent.getAction();
        Log.d("APP", "service action:" + action);
        if (Constant.ACTION_ENABLE_STICKING.equals(action)) {
            CustomNotification();
        } else if (Constant.ACTION_DISABLE_STICKING.equals(action)) {
            stopForeground(true);
            stopSelf();
        }
        //START_STICKY => Run the service if killed
        return START_STICKY;
    }


    /**
     * Builds and posts the player notification in this order: fill the views, create the channel
     * on Android 8 and later, build the notification, put it up with startForeground as id 1, and
     * then let Picasso fetch the artwork.
     */
    public void CustomNotification() {

        remoteViews = new RemoteViews(this.getPackageName(), R.layout.player_noti_layout);

        Intent intent3 = new Intent(MainActivity.RECIEVER_NOTI_PLAYPAUSE);
        intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses and updates one pending broadcast on each
        // rebuild instead of creating new ones.
        final PendingIntent pendingIntent3 = PendingIntent.getBroadcast(this, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final PendingIntent pendingLayoutIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Constant.playpause_mess) {

            remoteViews.setImageViewResource(R.id.iv_playpause, R.drawable.ic_pause);

        } else {

            remoteViews.setImageViewResource(R.id.iv_playpause, R.drawable.ic_play);
        }
        Constant.NOTIFICATION_CREATED = true;
        remoteViews.setTextViewText(R.id.tv_title, Constant.songname);
        remoteViews.setTextViewText(R.id.tv_radiostationname, Constant.cityname);

        NotificationChannel notificationChannel = null;
        notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel "c_id" has to exist before the builder below uses it on Android 8 and
            // later, where its low importance, not setPriority, decides how the notification
            // shows; creating it again with the same id is allowed.
            notificationChannel = new NotificationChannel("c_id", "name", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            notificationmanager.createNotificationChannel(notificationChannel);
        }
        builder = new NotificationCompat.Builder(getApplicationContext(), "c_id");
        // setOngoing keeps the notification from being swiped away, and setPriority only matters
        // below Android 8.
        foregroundNote = builder.setSmallIcon(R.drawable.noticon)
                .setTicker(getResources().getString(R.string.app_name))
                .setAutoCancel(true).setOngoing(true).setContent(remoteViews)
                .setPriority(Notification.PRIORITY_HIGH).build();

        remoteViews.setTextViewText(R.id.tv_title, Constant.songname);
        remoteViews.setTextViewText(R.id.tv_radiostationname, Constant.cityname);

        remoteViews.setOnClickPendingIntent(R.id.iv_station_img, pendingLayoutIntent);
        remoteViews.setOnClickPendingIntent(R.id.iv_playpause, pendingIntent3);
        if (Constant.playpause_mess) {

            remoteViews.setImageViewResource(R.id.iv_playpause, R.drawable.ic_pause);

        } else {

            remoteViews.setImageViewResource(R.id.iv_playpause, R.drawable.ic_play);
        }
        // The expanded layout uses the same RemoteViews as the collapsed one, so both show the
        // same views.
        foregroundNote.bigContentView = remoteViews;
        // startForeground ties the notification to this service; the disable action and onDestroy
        // remove it with stopForeground(true).
        startForeground(1, foregroundNote);
        bigIconId = R.id.iv_station_img;
        if (Constant.imageur.equalsIgnoreCase("nothing")) {
            // Picasso loads Constant.imageur asynchronously into the station image view and then
            // posts notification 1 again with the updated views.
            Picasso.get().load(Constant.imageur).into(remoteViews, bigIconId, 1, foregroundNote);

        } else {
            Picasso.get().load(Constant.imageur).into(remoteViews, bigIconId, 1, foregroundNote);

        }

    }

    @Override
    public void onDestroy() {
        // Taking the notification down here keeps it from outliving the service.
        stopForeground(true);
        stopSelf();
        super.onDestroy();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
