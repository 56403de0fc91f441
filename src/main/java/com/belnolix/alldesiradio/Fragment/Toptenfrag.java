/*
 * Shows a swipe-to-refresh list of radio stations fetched as JSON from a fixed URL, and turns a
 * tap on a row into playback on the hosting MainActivity. CallApitopten fills listtop and binds a
 * fresh adapter; it runs from onCreateView and from onRefresh. The tap handler saves the list and
 * the chosen station to the "myPrefs" preferences, copies the station into static Constant fields
 * and starts the playback and notification services. It then calls SetMetaData, which splits each
 * stream title into artist and song for AlbumArtParsing. fragmentActivity, set in onAttach, must
 * be a MainActivity before any tap arrives, because every cast relies on it.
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
import androidx.fragment.app.FragmentManager;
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
import com.belnolix.alldesiradio.Adapters.ToptenAdapter;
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

public class Toptenfrag extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    FragmentActivity fragmentActivity;
    /**
     * The network callback refills this list and the tap handler reads it by position, so a tapped
     * position only matches the right station while the adapter is showing this same list.
     */
    ArrayList<Cat_Item_Model> listtop = new ArrayList<>();
    RecyclerView top;
    LinearLayoutManager recyclerViewLayoutManager;
    public static FragmentManager fm;
    ToptenAdapter toplist;
    /**
     * One instance is reused for every tap, and each of its fields is overwritten from the tapped
     * item before being copied to Constant and the preferences.
     */
    Cat_Item_Model cat = new Cat_Item_Model();
    View view;
    Cat_Item_Model clas;
    Preference sharedPreference;
    LinearLayoutManager recyclerViewLayoutManager2;
    /**
     * The SDK level is read once when the fragment is constructed and is checked in SetMetaData.
     */
    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    SwipeRefreshLayout refreshLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_toptenfrag, container, false);
        refreshLayout = view.findViewById(R.id.cshcs);
        // Set Listeners
        refreshLayout.setColorSchemeResources(R.color.green, R.color.colorAccent, R.color.blue);
        refreshLayout.setOnRefreshListener(this);
        // The spinner is turned on before the first fetch at the end of this method; both the
        // success and the error callback of CallApitopten turn it off.
        refreshLayout.setRefreshing(true);
       // The click listener is attached to the RecyclerView, not bound in the adapter, so position
       // is used to index listtop directly.
       top = view.findViewById(R.id.recycletopt);top.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
           @Override
           public void onItemClick(View view, int position) {
               SharedPreferences sharedPref = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
               SharedPreferences.Editor editor = sharedPref.edit();
               Constant.check="ad";
               Gson gson = new Gson();
               ArrayList<Cat_Item_Model> list = new ArrayList<Cat_Item_Model>();
               list.addAll(listtop);
               // The whole list is serialized with Gson under "key" next to "position", so the
               // current station and its neighbours can be rebuilt from preferences.
               String json = gson.toJson(list);
               editor.putString("key", json);
               editor.putInt("position", position);
               // This first commit writes the list and position before the player and service
               // calls below; a second commit at the end adds the station's individual fields.
               editor.commit();
               Cat_Item_Model data;
               data = listtop.get(position);
               String song_name=data.getTopname();
               String cityname=data.getTopcity();
               String image=data.getTopimage();
               ((MainActivity) fragmentActivity).setText_values( song_name,image,cityname);
               ((MainActivity) fragmentActivity).draggablePanel.maximize();
               ((MainActivity) fragmentActivity).onResume();
               // The favorite state is looked up through a Preference built from the static
               // CategoriesAdapter.context, and the player's heart icon is set filled or outlined
               // to match.
               if (Preference.getInstance(CategoriesAdapter.context).isFavorite(listtop.get(position)))
               {
                   ((MainActivity) fragmentActivity).fav.setImageResource(R.drawable.ic_favorite_black_24dp);
               }
               else
               {
                   ((MainActivity) fragmentActivity).fav.setImageResource(R.drawable.ic_favorite_border_black_24dp);
               }
               // The tap counter rises by one per tap until it equals Constant.ads_count, when the
               // interstitial is shown and the counter resets to 1. With ads_count 3 and a counter
               // at 1, the first two taps raise it to 2 and then 3, and the third tap shows the
               // ad.
               if(((MainActivity) fragmentActivity).count==Constant.ads_count) {
                   ((MainActivity) fragmentActivity).mInterstitialAd.show();
                   ((MainActivity) fragmentActivity).count=1;
               }
               else {
                   ((MainActivity) fragmentActivity).count=((MainActivity) fragmentActivity).count+1;
               }
               ((MainActivity) fragmentActivity).draggablePanel.setVisibility(View.VISIBLE);
               ((MainActivity) fragmentActivity).play.setImageResource(R.drawable.ic_pause_black_24dp);
               ((MainActivity) fragmentActivity).play_pause.setImageResource(R.drawable.ic_pause);
               // The playback service is started before Services.initialize is handed the tapped
               // station.
               getActivity().startService(new Intent(getActivity(), Services.class));
               clas = listtop.get(position);
               Services.initialize(getActivity(),clas);
               Constant.playpause_mess=true;
              // Each field of the tapped item is copied into the shared cat object, which feeds
              // the Constant fields, the metadata listener and the preference entries below.
              cat.topid=listtop.get(position).getTopid();
              cat.topname=listtop.get(position).getTopname();
              cat.topcity=listtop.get(position).getTopcity();
              cat.topurl=listtop.get(position).getTopurl();
              cat.topimage=listtop.get(position).getTopimage();
              cat.topvi=listtop.get(position).getTopvi();
              cat.topfreq=listtop.get(position).getTopfreq();
              cat.play=listtop.get(position).getPlay();
              cat.plcity=listtop.get(position).getPlcity();
               // The current station's name, city, image and id are placed in static Constant
               // fields before Notification_Service is started.
               Constant.songname=cat.topname;
               Constant.cityname=cat.topcity;
               Constant.imageur=cat.topimage;
               Constant.uid=cat.topid;
               Intent intent = new Intent(getContext(), Notification_Service.class);
               fragmentActivity.startService(intent);
               // Clears the title views and starts listening for stream titles on the new station
               // URL.
               SetMetaData(cat.topurl);
               Intent in = new Intent(getContext(), Services.class);
               // After their plain start, both services are sent a second start carrying
               // ACTION_ENABLE_STICKING.
               in.setAction(Constant.ACTION_ENABLE_STICKING);
               getContext().startService(in);
               Intent intents = new Intent(getContext(), Notification_Service.class);
               intents.setAction(Constant.ACTION_ENABLE_STICKING);
               getContext().startService(intents);
               // String.valueOf turns a null reference into the text "null", so a missing field is
               // stored as that text rather than left out.
               editor.putString("idr",String.valueOf(cat.topid));
               editor.putString("idr1",String.valueOf(cat.topname));
               editor.putString("idr2",String.valueOf(cat.topcity));
               editor.putString("idr3",String.valueOf(cat.topurl));
               editor.putString("idr4",String.valueOf(cat.topimage));
               editor.putString("idr5",String.valueOf(cat.topvi));
               editor.putString("idr6",String.valueOf(cat.topfreq));
               editor.putString("idr7",String.valueOf(cat.play));
               editor.putString("idr8",String.valueOf(cat.plcity));
               editor.commit();
                 Log.d("idd",String.valueOf(clas));
                 ((MainActivity) fragmentActivity).apicheck();
               ((MainActivity) fragmentActivity).CallApiplus();
           }
       }));
        recyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewLayoutManager2 = new LinearLayoutManager(getActivity());

        // Only the first layout manager is attached to the list.
        top.setLayoutManager(recyclerViewLayoutManager);

        // The first fetch; later fetches come from swipe-to-refresh.
        CallApitopten();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        // The host is kept as a FragmentActivity here, and the tap handler and SetMetaData cast it
        // again to MainActivity.
        fragmentActivity = (FragmentActivity) context;
        super.onAttach(context);

    }
    /**
     * Creates a new Volley queue on each call and sends a GET to Constant.TOPTEN_URL, expecting an
     * object that holds an "ONLINE_RADIO" array.
     */
    private void CallApitopten() {
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest objectRequest = new JsonObjectRequest(
                Request.Method.GET,Constant.TOPTEN_URL,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TagChat",""+response);
                        try
                        {
                            // Clearing first makes a refresh replace the list instead of adding to
                            // it. If parsing throws partway, the entries read so far stay and are
                            // still shown.
                            listtop.clear();
                            //Getting data from MainJsonObject
                            JSONArray ONLINE_RADIO_Array=response.getJSONArray("ONLINE_RADIO");
                            for (int j = 0; j < ONLINE_RADIO_Array.length(); j++)
                            {
                                JSONObject obj = ONLINE_RADIO_Array.getJSONObject(j);
                                // getString throws JSONException when a key is absent, which ends
                                // the loop at that entry.
                                String top_id = obj.getString("id");
                                String top_name = obj.getString("radio_name");
                                String top_thumbnail=  obj.getString("video_thumbnail_b");
                                String top_url = obj.getString("radio_url");
                                String frequency = obj.getString("radio_frequency");
                                String views = obj.getString("views");
                                String city = obj.getString("city_name");
                                // Constructor argument order: id, name, thumbnail, url, frequency,
                                // views, city.
                                listtop.add(new Cat_Item_Model(top_id,top_name,top_thumbnail,top_url,frequency,views,city));
                            }
                        }
                        catch (JSONException e)
                        {e.printStackTrace();}
                        // A new adapter is built on every response instead of notifying the
                        // existing one.
                        toplist = new ToptenAdapter(getContext(),listtop);
                        top.setAdapter(toplist);
                        refreshLayout.setRefreshing(false);

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the list and adapter keep their previous contents;
                        // only the spinner stops.
                        refreshLayout.setRefreshing(false);
                    }
                });
        requestQueue.add(objectRequest);
    }
    public void SetMetaData(String radiourl){
        // Metadata is read only above KITKAT (API 19); on older devices both title views are just
        // cleared.
        if (currentapiVersion > android.os.Build.VERSION_CODES.KITKAT) {
            Uri dataSource = Uri.parse(radiourl);
            ((MainActivity) fragmentActivity).card_song_name.setText("");
            ((MainActivity) fragmentActivity).song_name_player.setText("");

            OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {

                @Override
                public void onNewStreamTitle(String stringUri, String streamTitle) {
                    Log.d("title2", streamTitle);
                    String title = streamTitle;
                    // Any http or https address, together with one following whitespace character,
                    // is removed, and then the "StreamUrl=" marker. For example, "Artist - Song
                    // StreamUrl=" followed by an https address becomes "Artist - Song ".
                    if (streamTitle.contains("http")) {
                        title = streamTitle.replaceAll("https?://\\S+\\s?", "");
                        Log.d("title", title);
                        if (title.contains("StreamUrl=")) {
                            title = title.replace("StreamUrl=", "");
                            Log.d("title1", title);
                        }
                    } else if (title.contains("StreamUrl=")) {
                        title = title.replace("StreamUrl=", "");
                    }

                    // The title is split at its first hyphen, so "Artist - Song" gives "Artist "
                    // and " Song", which AlbumArtParsing trims. A title without a hyphen blanks
                    // both views.
                    if (title.contains("-")) {
                        String artistname = title.substring(0, title.indexOf('-'));
                        String songName = title.substring(title.indexOf('-') + 1, title.length());

                        ((MainActivity) fragmentActivity).card_song_name.setText(title);
                        ((MainActivity) fragmentActivity).song_name_player.setText(title);
                        try {
                            AlbumArtParsing(artistname, songName);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ((MainActivity) fragmentActivity).card_song_name.setText("");
                        ((MainActivity) fragmentActivity).song_name_player.setText("");
                    }


                }

                @Override
                public void onNewHeaders(String stringUri, List<String> name,
                                         List<String> desc, List<String> br, List<String> genre, List<String> url) {

                }

            };
            // The shared manager instance is given the stream URI, the listener and a Windows
            // Media Player user agent, and is then started.
            AudiostreamMetadataManager manager = AudiostreamMetadataManager.getInstance()
                    .setUri(dataSource).setOnNewMetadataListener(onNewMetadataListener)
                    .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
            manager.start();

        }else{
            ((MainActivity) fragmentActivity).card_song_name.setText("");
            ((MainActivity) fragmentActivity).song_name_player.setText("");
        }
    }
    /**
     * Both parts are trimmed and then URL-encoded as UTF-8, so spaces become '+', before being
     * placed in a track.getinfo query that asks for JSON.
     */
    private void AlbumArtParsing(String artistname, String songName) throws UnsupportedEncodingException {
        artistname = artistname.trim();
        songName = songName.trim();
        artistname = URLEncoder.encode(artistname, "UTF-8");
        songName = URLEncoder.encode(songName, "UTF-8");
        String apiURL = "http://ws.audioscrobbler.com/2.0/?method=track.getinfo&api_key=" + Constant.LAST_FM_KEY + "&artist=" + artistname + "&track=" + songName + "&format=json";
        // Logged form of the request URL with the API key masked
        String logURL = "http://ws.audioscrobbler.com/2.0/?method=track.getinfo&api_key=***&artist=" + artistname + "&track=" + songName + "&format=json";

        System.out.println("---apiUrl----" + logURL);
        Log.d("apiUrl",logURL);
        AsyncHttpClient client = new AsyncHttpClient();
        // The request is sent as a POST through AsyncHttpClient, and the result arrives in the
        // handler callbacks.
        client.post(apiURL, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                String response = responseString;
                System.out.println("----response album art 111----" + response);

                try {
                    JSONObject jobject = new JSONObject(responseString);
                    // The track object is read as text and parsed again; the "album" test is a
                    // substring check on that text, and a missing album key still throws and is
                    // caught below.
                    String trackObj = jobject.getString("track");
                    jobject = new JSONObject(trackObj);
                    if (trackObj.contains("album")) {
                        String albumObj = jobject.getString("album");
                        jobject = new JSONObject(albumObj);
                        JSONArray imageArray = jobject.getJSONArray("image");
                        // The third entry of the image array is read; an array with fewer than
                        // three entries throws JSONException, which is swallowed. The image
                        // address is only printed.
                        JSONObject imageObject = imageArray.getJSONObject(2);
                        String imageURl = imageObject.getString("#text");
                        System.out.println("----response album art----" + imageURl);
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }
    @Override
    public void onRefresh() {
        // A swipe runs the same fetch, and its callbacks stop the spinner.
        CallApitopten();
    }
}
