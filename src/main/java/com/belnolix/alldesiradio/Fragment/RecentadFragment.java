/*
 * Shows a list of recently added radio stations fetched as JSON and starts playback when a row is
 * tapped. onCreateView wires swipe-to-refresh and a row click listener, then CallApirecent fills
 * listtop and rebuilds the adapter; onRefresh repeats the same fetch. A tap stores the list and
 * the chosen station in shared preferences, updates the player views of the host MainActivity,
 * starts the playback and notification services and calls SetMetaData to follow the stream's song
 * title. Titles with a hyphen are split into artist and track for AlbumArtParsing, which queries
 * the Last.fm track.getinfo API. The host is cast to MainActivity on every tap and title update,
 * using the activity saved in onAttach.
 */
package com.belnolix.alldesiradio.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.belnolix.alldesiradio.Activity.MainActivity;
import com.belnolix.alldesiradio.Adapters.CategoriesAdapter;
import com.belnolix.alldesiradio.Adapters.RecentedAdapter;
import com.belnolix.alldesiradio.Constant.Constant;
import com.belnolix.alldesiradio.Model_Class.Cat_Item_Model;
import com.belnolix.alldesiradio.Preference.Preference;
import com.belnolix.alldesiradio.Preference.RecyclerItemClickListener;
import com.belnolix.alldesiradio.R;
import com.belnolix.alldesiradio.Services.Notification_Service;
import com.belnolix.alldesiradio.Services.Services;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentadFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    View view;
    RecyclerView top;
    /**
     * Shared by the fetch callback, which clears and refills it, and the click handler, which
     * reads it by adapter position.
     */
    List<Cat_Item_Model> listtop = new ArrayList<>();
    RecentedAdapter toplist;
    Cat_Item_Model clas;
    LinearLayoutManager recyclerViewLayoutManager;
    FragmentActivity fragmentActivity;
    Preference sharedPreference;
    SwipeRefreshLayout refreshLayout;
    /**
     * Read once when the fragment object is built; SetMetaData compares it against KITKAT.
     */
    int currentapiVersion = Build.VERSION.SDK_INT;
    /**
     * One model reused for every tap; its fields are overwritten from the tapped row each time.
     */
    Cat_Item_Model cat = new Cat_Item_Model();

    public RecentadFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recentad, container, false);

        refreshLayout = view.findViewById(R.id.cshcs);
        refreshLayout.setColorSchemeResources(R.color.green, R.color.colorAccent,
                R.color.blue);
        // implement setOnRefreshListener event on SwipeRefreshLayout
        refreshLayout.setOnRefreshListener(this);
        // The spinner is turned on before the first load. CallApirecent turns it off again when
        // the answer arrives.
        refreshLayout.setRefreshing(true);

        top = view.findViewById(R.id.recycletopt);

        // Each tap drives the whole playback start, so the steps below run in order on the UI
        // thread.
        top.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                SharedPreferences prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                Constant.check = "ad";

                // The whole current list is serialized with Gson under "key", together with the
                // tapped index under "position", so the list and selection can be restored from
                // the "myPrefs" file.
                Gson gson = new Gson();
                List<Cat_Item_Model> prod_lists = new ArrayList<>();
                prod_lists.addAll(listtop);
                String jsonCars = gson.toJson(prod_lists);

                editor.putString("key", jsonCars);
                editor.putInt("position", position);
                // commit writes synchronously; the same editor is reused and committed a second
                // time below with the idr keys.
                editor.commit();


                Cat_Item_Model orgs = listtop.get(position);

                String name = orgs.getTopname();
                String datim = orgs.getTopimage();
                String datimw = orgs.getTopcity();

                // show an interstitial ad every Constant.ads_count clicks
                if (MainActivity.count == Constant.ads_count) {
                    MainActivity.mInterstitialAd.show();
                    MainActivity.count = 1;
                } else {
                    MainActivity.count++;
                }


                ((MainActivity) fragmentActivity).setText_values(name, datim, datimw);
                MainActivity.draggablePanel.maximize();

                ((MainActivity) fragmentActivity).onResume();
                // The favorite icon is filled or outlined depending on whether the tapped station
                // is in the favorites held by Preference.
                if (Preference.getInstance(CategoriesAdapter.context).isFavorite(listtop.get(position))) {

                    ((MainActivity) fragmentActivity).fav.setImageResource(R.drawable.ic_favorite_black_24dp);
                } else {
                    ((MainActivity) fragmentActivity).fav.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                }

                ((MainActivity) fragmentActivity).draggablePanel.setVisibility(View.VISIBLE);
                ((MainActivity) fragmentActivity).play.setImageResource(R.drawable.ic_pause_black_24dp);
                ((MainActivity) fragmentActivity).play_pause.setImageResource(R.drawable.ic_pause);

                // Services is started first and then handed the tapped model through its static
                // initialize method.
                getActivity().startService(new Intent(getActivity(), Services.class));
                clas = listtop.get(position);


                Services.initialize(getActivity(), clas);
                Constant.playpause_mess = true;

                // Copies each field of the tapped row into the reused model so the static Constant
                // fields and the idr preference keys below read one consistent record.
                cat.topid = listtop.get(position).getTopid();
                cat.topname = listtop.get(position).getTopname();
                cat.topcity = listtop.get(position).getTopcity();
                cat.topurl = listtop.get(position).getTopurl();
                cat.topimage = listtop.get(position).getTopimage();
                cat.topvi = listtop.get(position).getTopvi();
                cat.topfreq = listtop.get(position).getTopfreq();
                cat.play = listtop.get(position).getPlay();
                cat.plcity = listtop.get(position).getPlcity();

                // These static fields hold the now-playing name, city, image and id; they are set
                // before Notification_Service is started below.
                Constant.songname = cat.topname;
                Constant.cityname = cat.topcity;
                Constant.imageur = cat.topimage;
                Constant.uid = cat.topid;
                Intent intent1 = new Intent(getContext(), Notification_Service.class);
                fragmentActivity.startService(intent1);
                // Starts listening for title metadata on the tapped station's stream URL.
                SetMetaData(cat.topurl);


                // Both services receive the same ACTION_ENABLE_STICKING action, one after the
                // other.
                Intent i = new Intent(getContext(), Services.class);
                i.setAction(Constant.ACTION_ENABLE_STICKING);
                getContext().startService(i);


                Intent m = new Intent(getContext(), Notification_Service.class);
                m.setAction(Constant.ACTION_ENABLE_STICKING);
                getContext().startService(m);
                // save the selected station in shared preferences
                editor.putString("idr", String.valueOf(cat.topid));
                editor.putString("idr1", String.valueOf(cat.topname));
                editor.putString("idr2", String.valueOf(cat.topcity));
                editor.putString("idr3", String.valueOf(cat.topurl));
                editor.putString("idr4", String.valueOf(cat.topimage));
                editor.putString("idr5", String.valueOf(cat.topvi));
                editor.putString("idr6", String.valueOf(cat.topfreq));
                editor.putString("idr7", String.valueOf(cat.play));
                editor.putString("idr8", String.valueOf(cat.plcity));
                editor.commit();
                ((MainActivity) fragmentActivity).apicheck();
                ((MainActivity) fragmentActivity).CallApiplus();


            }
        }));


        recyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        top.setLayoutManager(recyclerViewLayoutManager);

        // The first load happens here; later loads come only from onRefresh.
        CallApirecent();


        return view;

    }

    @Override
    public void onAttach(Context context) {
        // Throws ClassCastException if the host is not a FragmentActivity; the click and metadata
        // code further casts this reference to MainActivity.
        fragmentActivity = (FragmentActivity) context;
        super.onAttach(context);
    }


    private void CallApirecent() {

        // A new Volley queue is created on every call, so each refresh builds its own queue.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Constant.RADIOLISTlATEST_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TagChat", "" + response);

                try {
                    // The list is emptied before parsing, so a failure partway through leaves only
                    // the rows parsed before it.
                    listtop.clear();
                    // Expects an "ONLINE_RADIO" array whose items each carry all seven keys; a
                    // missing key throws JSONException, which ends the loop and keeps the rows
                    // added so far.
                    JSONArray bposts = response.getJSONArray("ONLINE_RADIO");
                    for (int i = 0; i < bposts.length(); i++) {

                        JSONObject jb = bposts.getJSONObject(i);

                        String ID = jb.getString("id");
                        String RADIONAME = jb.getString("radio_name");
                        String IMAGE = jb.getString("video_thumbnail_b");
                        String URL = jb.getString("radio_url");
                        String FREQ = jb.getString("radio_frequency");
                        String VIEWS = jb.getString("views");
                        String PlayonlyCity = jb.getString("city_name");

                        listtop.add(new Cat_Item_Model(ID, RADIONAME, IMAGE, URL, FREQ, VIEWS, PlayonlyCity));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is rebuilt and reattached even after a parse error, so the view
                // always reflects listtop as it now stands.
                toplist = new RecentedAdapter(getContext(), listtop);
                top.setAdapter(toplist);
                refreshLayout.setRefreshing(false);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only the spinner stops; the previously shown list
                // stays.
                refreshLayout.setRefreshing(false);
            }
        });
        requestQueue.add(jsonObjectRequest);

    }


    /**
     * Title tracking runs only above KITKAT; on older versions the two song-name views are cleared
     * instead.
     */
    public void SetMetaData(String murl) {
        if (currentapiVersion > Build.VERSION_CODES.KITKAT) {

            Uri uri = Uri.parse(murl);

            OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() { // listening metadata change from url
                @Override
                public void onNewStreamTitle(String stringUri, final String streamTitle) {
                    Log.d("title2", streamTitle);
                    String title = streamTitle;

                    // URLs and one following whitespace are removed first, then the "StreamUrl="
                    // marker; for example "StreamUrl=Artist - Song" becomes "Artist - Song".
                    if (title.contains("http")) {

                        title = title.replaceAll("https?://\\S+\\s?", "");
                        Log.d("title", title);

                        if (title.contains("StreamUrl=")) {

                            title = title.replace("StreamUrl=", "");
                            Log.d("title1", title);
                        }
                    } else if (title.contains("StreamUrl=")) {

                        title = title.replace("StreamUrl=", "");

                    }


                    // Splits at the first hyphen only: "A - B - C" gives artist "A " and track " B
                    // - C", which AlbumArtParsing trims; a title with no hyphen blanks both
                    // song-name views.
                    if (title.contains("-")) {
                        int indexOfHyphen = title.indexOf('-');
                        final String artistName = title.substring(0, indexOfHyphen);
                        final String trackName = title.substring(indexOfHyphen + 1, title.length());

                        ((MainActivity) fragmentActivity).card_song_name.setText(title);
                        ((MainActivity) fragmentActivity).song_name_player.setText(title);
                        try {
                            AlbumArtParsing(artistName, trackName);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ((MainActivity) fragmentActivity).card_song_name.setText("");
                        ((MainActivity) fragmentActivity).song_name_player.setText("");
                    }


                }

                // invoking when found new metadata header in radio stream
                @Override
                public void onNewHeaders(String stringUri, List<String> name, List<String> desc, List<String> br, List<String> genre, List<String> url) {

                }
            };

            // The metadata manager is a singleton, reconfigured with the new URI and listener on
            // each call before start.
            AudiostreamMetadataManager manager = AudiostreamMetadataManager.getInstance()
                    .setUri(uri)
                    .setOnNewMetadataListener(onNewMetadataListener)
                    .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);


            manager.start();

        } else {
            ((MainActivity) fragmentActivity).card_song_name.setText("");
            ((MainActivity) fragmentActivity).song_name_player.setText("");
        }

    }

    /**
     * Trims and UTF-8 URL-encodes artist and track so spaces and symbols are safe in the query
     * string, e.g. "Tom Waits" becomes "Tom+Waits".
     */
    private void AlbumArtParsing(String artist, String track) throws UnsupportedEncodingException {
        artist = artist.trim();
        track = track.trim();
        artist = URLEncoder.encode(artist, "UTF-8");
        track = URLEncoder.encode(track, "UTF-8");
        String url = "http://ws.audioscrobbler.com/2.0/?method=track.getinfo&api_key=" + Constant.LAST_FM_KEY + "&artist=" + artist + "&track=" + track + "&format=json";

        AsyncHttpClient client = new AsyncHttpClient();
        // The query parameters are sent in the URL even though the request is a POST.
        client.post(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println("----response album art 111----" + s);
                String url = "";
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String trackObject = jsonObject.getString("track");
                    jsonObject = new JSONObject(trackObject);
                    // The raw track text is checked for "album" before reading it, so tracks
                    // without album data skip image parsing instead of throwing.
                    if (trackObject.contains("album")) {
                        String album = jsonObject.getString("album");
                        JSONObject albumObject = new JSONObject(album);
                        JSONArray array = albumObject.getJSONArray("image");
                        // Takes the third entry of the image array; an array shorter than three
                        // throws JSONException, which the empty catch ignores.
                        url = array.getJSONObject(2).getString("#text");
                        System.out.println("----response album art----" + url);
                    }
                } catch (JSONException e) {
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }
        });
    }


    /**
     * Pull-to-refresh reruns the same fetch, which clears and refills listtop and stops the
     * spinner when done.
     */
    @Override
    public void onRefresh() {

        CallApirecent();
    }
}
