/*
 * Schedules a one-shot pause of playback. The start button posts a delayed task on the main
 * looper. When the task runs, it sends MainActivity's play/pause broadcast, but only if
 * Constant.playpause_mess still says a station is playing. Only one timer exists at a time: the
 * handler and the pending task are static, and a new start removes the old task first.
 */
package com.belnolix.alldesiradio.Alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belnolix.alldesiradio.Activity.MainActivity;
import com.belnolix.alldesiradio.Constant.Constant;
import com.belnolix.alldesiradio.R;

/**
 * Sleep timer: after the chosen number of minutes a playing station is paused through the same
 * play/pause broadcast the notification's button sends.
 */
public class SleepTimer extends Fragment {

    /**
     * Static and bound to the main looper, so the delayed task outlives this fragment's view and
     * runs on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The task waiting to fire, or null when no timer is running; the task clears it itself when
     * it runs.
     */
    private static Runnable pending;

    public SleepTimer() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sleep_timer, container, false);
        final NumberPicker minutes = view.findViewById(R.id.minutes);
        final TextView status = view.findViewById(R.id.timer_status);
        Button start = view.findViewById(R.id.start_timer);
        minutes.setMinValue(1);
        minutes.setMaxValue(120);
        minutes.setValue(30);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context is kept rather than the view's, since the task may fire
                // long after this screen is gone.
                final Context context = v.getContext().getApplicationContext();
                if (pending != null) {
                    handler.removeCallbacks(pending);
                }
                pending = new Runnable() {
                    @Override
                    public void run() {
                        pending = null;
                        // Sent only while a station is marked as playing, so a station that is
                        // already paused is left alone.
                        if (Constant.playpause_mess) {
                            context.sendBroadcast(new Intent(MainActivity.RECIEVER_NOTI_PLAYPAUSE));
                        }
                    }
                };
                // Minutes become milliseconds in long arithmetic: 2 minutes gives 2 * 60 * 1000 =
                // 120000 ms.
                handler.postDelayed(pending, minutes.getValue() * 60 * 1000L);
                status.setText("Playback pauses in " + minutes.getValue() + " minutes");
            }
        });
        return view;
    }
}
