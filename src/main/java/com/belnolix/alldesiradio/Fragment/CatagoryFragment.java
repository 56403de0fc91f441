/*
 * Shows the stations of one city and starts playback on a tap. On creation it reads the city value
 * from "myPrefs", fetches that city's stations with a Volley GET, parses the ONLINE_RADIO array
 * into list and binds it to the RecyclerView. A tap saves the whole list and the tapped position
 * to "myPrefs", updates MainActivity's static player views and ad counter, and starts the playback
 * and notification services. It also fills the shared Constant fields and stores the station's
 * fields under idr keys.
 */
package com.belnolix.alldesiradio.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belnolix.alldesiradio.Activity.MainActivity;
import com.belnolix.alldesiradio.Adapters.CatagoryAdaptorlist;
import com.belnolix.alldesiradio.Constant.Constant;
import com.belnolix.alldesiradio.Model_Class.Cat_Item_Model;
import com.belnolix.alldesiradio.Preference.Preference;
import com.belnolix.alldesiradio.Preference.RecyclerItemClickListener;
import com.belnolix.alldesiradio.R;
import com.belnolix.alldesiradio.Services.Notification_Service;
import com.belnolix.alldesiradio.Services.Services;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the stations of the city stored under "value" in "myPrefs"; a tap plays the station the
 * same way the top-ten list does.
 */
public class CatagoryFragment extends Fragment {

    /**
     * Backs both the adapter and the tap handling; a row's adapter position indexes straight into
     * it.
     */
    ArrayList<Cat_Item_Model> list = new ArrayList<>();
    RecyclerView rv;

    public CatagoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catclick, container, false);
        rv = view.findViewById(R.id.recycletopt);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Taps arrive through RecyclerItemClickListener with the row's adapter position.
        rv.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                play(position);
            }
        }));
        CallApi();
        return view;
    }

    private void CallApi() {
        // An empty string is used when no city was saved, and it is appended to the request as is.
        String city = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("value", "");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Constant.CITY_RADIO_URL + city, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The list is a field that outlives the view, so a re-created view's
                            // fetch would otherwise append to the old rows.
                            list.clear();
                            JSONArray array = response.getJSONArray("ONLINE_RADIO");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                list.add(new Cat_Item_Model(obj.getString("id"), obj.getString("radio_name"),
                                        obj.getString("video_thumbnail_b"), obj.getString("radio_url"),
                                        obj.getString("radio_frequency"), obj.getString("views"), obj.getString("city_name")));
                            }
                        } catch (JSONException e) {
                            // A missing field or bad entry ends the loop; stations parsed before
                            // it stay in list and are still shown.
                            e.printStackTrace();
                        }
                        // The response may arrive after the fragment is detached, when there is no
                        // context for the adapter.
                        if (getContext() != null) {
                            rv.setAdapter(new CatagoryAdaptorlist(getContext(), list));
                        }
                    }
                }, new Response.ErrorListener() {
            // Errors are ignored, leaving the list as it was.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // A new request queue is created for each call.
        Volley.newRequestQueue(getActivity()).add(request);
    }

    /**
     * Runs on each row tap; position must be a valid index into list.
     */
    private void play(int position) {
        MainActivity activity = (MainActivity) getActivity();
        SharedPreferences.Editor editor = activity.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit();
        Constant.check = "ad";
        // The whole list and the tapped position are saved so the player's next and previous
        // controls can step through them; PlayerControlsTest exercises this for the top-ten list.
        editor.putString("key", new Gson().toJson(list));
        editor.putInt("position", position);
        editor.commit();
        Cat_Item_Model cat = list.get(position);
        activity.setText_values(cat.getTopname(), cat.getTopimage(), cat.getTopcity());
        MainActivity.draggablePanel.maximize();
        activity.onResume();
        // The heart shows filled when the station is already a favourite and outlined otherwise.
        if (Preference.getInstance(activity.getApplicationContext()).isFavorite(cat)) {
            MainActivity.fav.setImageResource(R.drawable.ic_favorite_black_24dp);
        } else {
            MainActivity.fav.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }
        // With ads_count 3, taps move count from 1 to 2 to 3, and the tap that finds 3 shows the
        // interstitial and resets count to 1.
        if (MainActivity.count == Constant.ads_count) {
            MainActivity.mInterstitialAd.show();
            MainActivity.count = 1;
        } else {
            MainActivity.count++;
        }
        MainActivity.draggablePanel.setVisibility(View.VISIBLE);
        MainActivity.play.setImageResource(R.drawable.ic_pause_black_24dp);
        MainActivity.play_pause.setImageResource(R.drawable.ic_pause);
        // The service is started before Services.initialize receives the station.
        activity.startService(new Intent(activity, Services.class));
        Services.initialize(activity, cat);
        // Shared state for the new station, set before the notification service is started.
        Constant.playpause_mess = true;
        Constant.songname = cat.topname;
        Constant.cityname = cat.topcity;
        Constant.imageur = cat.topimage;
        Constant.uid = cat.topid;
        activity.startService(new Intent(activity, Notification_Service.class));
        activity.SetMetaData(cat.topurl);
        activity.startService(new Intent(activity, Services.class).setAction(Constant.ACTION_ENABLE_STICKING));
        activity.startService(new Intent(activity, Notification_Service.class).setAction(Constant.ACTION_ENABLE_STICKING));
        // Stored as idr, idr1 up to idr8 in this order; String.valueOf stores a null field as the
        // text "null".
        String[] fields = {cat.topid, cat.topname, cat.topcity, cat.topurl, cat.topimage, cat.topvi, cat.topfreq, cat.play, cat.plcity};
        for (int i = 0; i < fields.length; i++) {
            editor.putString(i == 0 ? "idr" : "idr" + i, String.valueOf(fields[i]));
        }
        // This second commit writes the idr keys; the list and position were committed earlier.
        editor.commit();
        activity.apicheck();
        activity.CallApiplus();
    }
}
