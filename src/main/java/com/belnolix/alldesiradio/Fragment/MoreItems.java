/*
 * Builds the "more" menu, where each text or image button opens a different destination. Wake-up
 * starts WakeUpActivity, and share offers an app chooser with a plain-text invitation and a store
 * address. Sleep timer swaps a SleepTimer fragment into R.id.relative. About, privacy and the two
 * social buttons all open Main2Activity with a single "string" extra, and its value tells that
 * screen what to show.
 */
package com.belnolix.alldesiradio.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belnolix.alldesiradio.Activity.Main2Activity;
import com.belnolix.alldesiradio.Alarm.SleepTimer;
import com.belnolix.alldesiradio.Alarm.WakeUpActivity;
import com.belnolix.alldesiradio.R;

public class MoreItems extends Fragment {
    RelativeLayout r;
    ImageButton fb,twitter;
    TextView sleeptimer,wakeup,share,privacy,about;

    public MoreItems() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.more_items, container, false);
        r = v.findViewById(R.id.relative3);
        fb = v.findViewById(R.id.fbclick);
        twitter = v.findViewById(R.id.twiter);
        sleeptimer = v.findViewById(R.id.sleeptimer);
        wakeup = v.findViewById(R.id.wakeup);
        share  = v.findViewById(R.id.share);
        // Each listener is attached only after its view is found; privacy and about are looked up
        // just before their listeners, so moving a lookup below its listener would throw.
        wakeup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), WakeUpActivity.class);
                // Started as a separate activity, so this menu fragment stays underneath it.
                startActivity(i);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any exception while building or starting the share intent is caught, so a failed
                // share leaves the screen unchanged.
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "My application name");
                    String sAux = "\nTry This Music application, It's Awesome\n\n";
                    sAux = sAux + "https://play.google.com/store/apps/details?id=com.belnolix.alldesiradio\n\n";
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(i, "Share By"));
                } catch(Exception e) {

                }


            }
        });
        privacy = v.findViewById(R.id.privacy);
        sleeptimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new SleepTimer();
                // Unlike the other buttons this one stays inside the activity, and addToBackStack
                // lets Back return to this menu.
                getFragmentManager().beginTransaction().replace(R.id.relative, fragment).addToBackStack(null).commit();

            }
        });
        about = v.findViewById(R.id.about);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Main2Activity.class);
                // About sends "1" and privacy sends "2" under the shared "string" key, so
                // Main2Activity must tell the two apart by value alone.
                String value = "1";
                i.putExtra("string",value);
                startActivity(i);
            }
        });
         privacy.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 Intent i = new Intent(getActivity(), Main2Activity.class);
                 String value = "2";
                 i.putExtra("string",value);
                 startActivity(i);

             }
         });
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Main2Activity.class);
                // Same activity and key as about, but the value is a page address rather than a
                // numeric code.
                String value = "https://www.facebook.com/samplestation/";
                i.putExtra("string",value);
                startActivity(i);


            }
        });
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Main2Activity.class);
                String value = "https://twitter.com/SampleStation";
                i.putExtra("string",value);
                startActivity(i);
            }
        });

        return v;
    }
}
