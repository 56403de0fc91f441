/*
 * Posts the player notification from an IntentService instead of a foreground service. Each intent
 * is received on the service's worker thread, which hands the work to the main thread through a
 * Handler. The notification is posted with NotificationManager.notify under id 1. When
 * Constant.playpause_mess is true the notification is ongoing; otherwise it can be dismissed. Like
 * Notification_Service, it reads the playing station and favorites in onCreate, and it takes the
 * play state and artwork address from Constant.
 */
package com.belnolix.alldesiradio.Services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.belnolix.alldesiradio.Activity.MainActivity;
import com.belnolix.alldesiradio.Constant.Constant;
import com.belnolix.alldesiradio.Model_Class.Cat_Item_Model;
import com.belnolix.alldesiradio.Preference.Preference;
import com.belnolix.alldesiradio.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Notification_Serviceplay extends IntentService {

    public static Notification_Serviceplay service;

    public static Cat_Item_Model station = new Cat_Item_Model();
    PendingIntent pendingLayoutIntent;
    List<Cat_Item_Model> list;

    String CHANNEL_ID = "my_channel_01";
    CharSequence name = "my_channel";

    RemoteViews remoteViews;
    /**
     * The view Picasso fills with the station artwork.
     */
    int bigIconId = R.id.iv_station_img;
    String title = "";
    String radio_name = "";
    String img_url = "";
    String Description = "This is my channel";
    Notification foregroundNote;

    public static String data;

    public Notification_Serviceplay() {
        // The name passed to super labels the IntentService worker thread.
        super("Notification");
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Read once for each service creation; an IntentService stops itself when its queue is
        // empty, so a later intent runs onCreate again and reads a fresh station.
        station = Services.getInstance().getPlayingRadioStation();
        list = Preference.getInstance(this).getFavorites(this);
        if (station != null) {
            radio_name = station.getTopname();
            img_url = station.getTopimage();
        }

        Log.d("sdncvhin", "called new 1");
    }

    public static Notification_Serviceplay getInstance() {
        if (service == null) {
            service = new Notification_Serviceplay();
        }
        return service;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The views and Picasso's into call are run on the main thread, since Picasso requires
        // into to be called from there.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    System.out.println("----noti send-----");
                    CustomNotification();

                } catch (OutOfMemoryError outOfMemoryError) {
                    System.out.println("---bitmap exception----" + outOfMemoryError);
                } catch (Exception e) {
                    System.out.println("---Service exception----" + e);
                }
            }

        });

    }


    /**
     * Builds the views, posts the notification and starts the artwork load. The two branches below
     * create the same channel and build the same notification; they differ only in setOngoing and
     * setAutoCancel.
     */
    public void CustomNotification() {

        remoteViews = new RemoteViews(this.getPackageName(), R.layout.player_noti_layout);

        Intent intent3 = new Intent(MainActivity.RECIEVER_NOTI_PLAYPAUSE);
        intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending broadcast across calls, so
        // the button keeps working after each rebuild.
        final PendingIntent pendingIntent3 = PendingIntent.getBroadcast(this, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingLayoutIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Log.d("sdncvhin", "called new");


        if (Constant.playpause_mess) {

            remoteViews.setImageViewResource(R.id.iv_playpause, R.drawable.ic_pause);

        } else {

            remoteViews.setImageViewResource(R.id.iv_playpause, R.drawable.ic_play);
        }
        // Shows the placeholder until Picasso's load finishes.
        remoteViews.setImageViewResource(R.id.iv_station_img, R.drawable.placeholder);

        remoteViews.setOnClickPendingIntent(R.id.iv_playpause, pendingIntent3);

        NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Playing: the notification is ongoing and cannot be swiped away.
        if (Constant.playpause_mess) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // CHANNEL_ID has to be created before the builder refers to it on Android 8 and
                // later; repeated calls with the same id are allowed.
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setDescription(Description);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(false);
                notificationChannel.setShowBadge(false);
                notificationmanager.createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.noticon)
                    .setAutoCancel(true).setOngoing(true).setPriority(Notification.PRIORITY_LOW)
                    .setContent(remoteViews);


            remoteViews.setOnClickPendingIntent(R.id.iv_station_img, this.pendingLayoutIntent);

            Intent intent = new Intent(this, MainActivity.class);

            // addParentStack puts any parent activities declared for MainActivity in the manifest
            // ahead of it, so the opened task gets a back stack.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(intent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            foregroundNote = builder.build();
            // Posts under id 1, the same id Notification_Service uses with startForeground, so
            // each replaces the other instead of stacking.
            notificationmanager.notify(1, foregroundNote);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setDescription(Description);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(false);
                notificationChannel.setShowBadge(false);
                notificationmanager.createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.noticon)
                    .setAutoCancel(false).setOngoing(false).setPriority(Notification.PRIORITY_LOW)
                    .setContent(remoteViews);


            remoteViews.setOnClickPendingIntent(R.id.iv_station_img, this.pendingLayoutIntent);

            Intent intent = new Intent(this, MainActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

            stackBuilder.addParentStack(MainActivity.class);

            stackBuilder.addNextIntent(intent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            foregroundNote = builder.build();
            notificationmanager.notify(1, foregroundNote);
        }
        remoteViews.setOnClickPendingIntent(R.id.iv_station_img, pendingLayoutIntent);
        remoteViews.setOnClickPendingIntent(R.id.iv_playpause, pendingIntent3);
        if (Constant.imageur.equalsIgnoreCase("nothing")) {
            // Picasso puts the image into the station image view and posts notification 1 again.
            Picasso.get().load(Constant.imageur).into(remoteViews, bigIconId, 1, foregroundNote);

        } else {
            Picasso.get().load(Constant.imageur).into(remoteViews, bigIconId, 1, foregroundNote);

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
