/*
 * Reads a saved station's stream address, name and image from the "wakmypref" preferences and lets
 * the user schedule an exact-time wake-up. The alarm reopens this same activity with EXTRA_ALARM
 * set. onCreate then starts that station through the playback and notification services, setting
 * the shared Constant fields the way the list screens do. Without a saved address the screen only
 * explains how to pick a station.
 */
package com.belnolix.alldesiradio.Alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.belnolix.alldesiradio.Constant.Constant;
import com.belnolix.alldesiradio.Model_Class.Cat_Item_Model;
import com.belnolix.alldesiradio.R;
import com.belnolix.alldesiradio.Services.Notification_Service;
import com.belnolix.alldesiradio.Services.Services;

import java.util.Calendar;

/**
 * Wake-up alarm: shows the station stored in "wakmypref" and sets an alarm at the chosen time;
 * when the alarm opens this screen again, that station plays.
 */
public class WakeUpActivity extends AppCompatActivity {

    /**
     * Intent extra that marks a launch made by the alarm rather than by the user.
     */
    public static final String EXTRA_ALARM = "alarm";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wake_up);
        SharedPreferences prefs = getSharedPreferences("wakmypref", Context.MODE_PRIVATE);
        final String url = prefs.getString("wakeupchannel", null);
        final String name = prefs.getString("nameofal", "");
        final String image = prefs.getString("cityofalr", "");
        TextView station = findViewById(R.id.alarm_station);
        final TextView status = findViewById(R.id.alarm_status);
        final TimePicker time = findViewById(R.id.alarm_time);
        Button set = findViewById(R.id.set_alarm);
        // With no saved stream the set button is disabled and no listener is attached, so nothing
        // can be scheduled.
        if (url == null) {
            station.setText("No station chosen: long-press a station's menu in a list and choose Set Wake-up Alarm");
            set.setEnabled(false);
            return;
        }
        station.setText(name);
        if (getIntent().getBooleanExtra(EXTRA_ALARM, false)) {
            // Only the name, image and stream address are known here; the other model fields stay
            // null.
            play(new Cat_Item_Model(null, name, image, url, null, null, null));
            status.setText("Playing " + name);
        }
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds today's date at the picked hour and minute, with seconds and milliseconds
                // zeroed.
                Calendar at = Calendar.getInstance();
                at.set(Calendar.HOUR_OF_DAY, time.getCurrentHour());
                at.set(Calendar.MINUTE, time.getCurrentMinute());
                at.set(Calendar.SECOND, 0);
                at.set(Calendar.MILLISECOND, 0);
                // A time not strictly after now moves to tomorrow: picking 07:00 at 08:15, or at
                // exactly 07:00:00, rings at 07:00 the next day.
                if (!at.after(Calendar.getInstance())) {
                    at.add(Calendar.DAY_OF_MONTH, 1);
                }
                Intent alarm = new Intent(WakeUpActivity.this, WakeUpActivity.class).putExtra(EXTRA_ALARM, true);
                // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time,
                // so AlarmManager replaces an earlier alarm instead of adding a second one.
                PendingIntent operation = PendingIntent.getActivity(WakeUpActivity.this, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), operation);
                // Zero-padded, so a time of 7:05 shows as 07:05.
                status.setText(String.format("Alarm set for %02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
            }
        });
    }

    /**
     * Shared state is set first, marking the station as playing. Then the player service is
     * started and given the station, and both services are asked to enable sticking.
     */
    private void play(Cat_Item_Model station) {
        Constant.songname = station.topname;
        Constant.imageur = station.topimage;
        Constant.playpause_mess = true;
        startService(new Intent(this, Services.class));
        Services.initialize(getApplicationContext(), station);
        startService(new Intent(this, Services.class).setAction(Constant.ACTION_ENABLE_STICKING));
        startService(new Intent(this, Notification_Service.class).setAction(Constant.ACTION_ENABLE_STICKING));
    }
}
