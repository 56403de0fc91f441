/*
 * Runs a station search screen: it sends the text in the search box to a search endpoint, shows
 * the returned stations in a RecyclerView and, when one is tapped, starts playback. The tap
 * handler hands the station to the playback and notification services, fills MainActivity's player
 * panel and stores the result list and the chosen station in shared preferences. It then reads the
 * stream's metadata to show the current song title and asks a web service for album art. Spoken
 * input fills the search box and presses the search button for the user. listtop is filled by each
 * search response and read by the tap handler, and the host must be MainActivity for the casts to
 * succeed.
 */
package com.belnolix.alldesiradio.Fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.belnolix.alldesiradio.Adapters.SearchAdapter;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment {
    /**
     * Set in onAttach, before any view exists; every cast of it to MainActivity throws
     * ClassCastException if the fragment is hosted by another activity.
     */
    FragmentActivity fragmentActivity;
    ImageButton search, speach;
    RecyclerView rv;
    SearchAdapter toplist;
    EditText entre_text;
    /**
     * Holds the query last read from entre_text; it stays empty until the search button runs, so
     * the first request is sent to SEARCH_URL with nothing appended.
     */
    String text = "";
    LinearLayoutManager recyclerViewLayoutManager;
    /**
     * Both the adapter and the tap handler use this list, so a tapped position indexes straight
     * into it.
     */
    List<Cat_Item_Model> listtop = new ArrayList<>();
    /**
     * Matched in onActivityResult to pick out the recognizer's reply.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    Cat_Item_Model clas;
    View view;
    Preference sharedPreference;
    private LayoutInflater menuInflater;
    /**
     * Read once when the fragment is constructed; SetMetaData compares it with KitKat to decide
     * whether stream metadata is read at all.
     */
    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    /**
     * A single instance reused on every tap; its fields are overwritten each time and then copied
     * into Constant and preferences.
     */
    Cat_Item_Model cat = new Cat_Item_Model();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        rv = view.findViewById(R.id.recyclerview);
        search = view.findViewById(R.id.search);
        entre_text = view.findViewById(R.id.edit_search);
        speach = view.findViewById(R.id.speak);
        speach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recognizer runs as a separate activity. Its result reaches entre_text
                // through onActivityResult, which then runs the search.
                promptSpeechInput();
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the box at click time, so spoken input set just before callOnClick is
                // picked up as well.
                text = entre_text.getText().toString();

                CallApisearch();


            }
        });
        rv.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                // This one editor is committed twice: first with the result list and position, and
                // later again with the per-field copies under idr to idr8.
                SharedPreferences.Editor pref = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit();
                Constant.check = "ad";
                Gson gson = new Gson();
                // For example, with three results and a tap on the second, "key" holds a JSON
                // array of all three stations and "position" holds 1.
                ArrayList<Cat_Item_Model> list = new ArrayList();
                list.addAll(listtop);
                String json = gson.toJson(list);
                pref.putString("key", json);
                pref.putInt("position", position);
                pref.commit();
                Cat_Item_Model station = listtop.get(position);
                String name = station.getTopname();
                String image = station.getTopimage();
                String city = station.getTopcity();
                String id = station.getTopid();
                Log.d("jcdbghjsd", city + " ..2" + station.getTopfreq() + " ..3" + station.getTopurl() + "..4" + id);
                ((MainActivity) fragmentActivity).setText_values(name, image, city);
                MainActivity.draggablePanel.maximize();
                ((MainActivity) fragmentActivity).onResume();

                // The favorite icon on the panel reflects whether the tapped station is already
                // stored as a favorite.
                if (Preference.getInstance(CategoriesAdapter.context).isFavorite(listtop.get(position))) {
                    MainActivity.fav.setImageResource(R.drawable.ic_favorite_black_24dp);

                } else {
                    MainActivity.fav.setImageResource(R.drawable.ic_favorite_border_black_24dp);

                }

                MainActivity.draggablePanel.setVisibility(View.VISIBLE);
                MainActivity.play.setImageResource(R.drawable.ic_pause_black_24dp);
                MainActivity.play_pause.setImageResource(R.drawable.ic_pause);
                // The service is started before initialize is handed the station, so the station
                // reaches a service that is already running.
                getActivity().startService(new Intent(getActivity(), Services.class));
                clas = listtop.get(position);
                Services.initialize(getActivity(), clas);
                Constant.playpause_mess = true;
                cat.topid = listtop.get(position).getTopid();
                cat.topname = listtop.get(position).getTopname();
                cat.topcity = listtop.get(position).getTopcity();
                cat.topurl = listtop.get(position).getTopurl();
                cat.topimage = listtop.get(position).getTopimage();
                cat.topvi = listtop.get(position).getTopvi();
                cat.topfreq = listtop.get(position).getTopfreq();
                cat.play = listtop.get(position).getPlay();
                cat.plcity = listtop.get(position).getPlcity();
                // Publishes the current station's name, city, image and id through static fields
                // of Constant for other components to read.
                Constant.songname = cat.topname;
                Constant.cityname = cat.topcity;
                Constant.imageur = cat.topimage;
                Constant.uid = cat.topid;


                // Notification_Service is first started with no action; both services are then
                // sent ACTION_ENABLE_STICKING.
                Intent intentservicenew = new Intent(getContext(), Notification_Service.class);
                fragmentActivity.startService(intentservicenew);

                Intent intent = new Intent(getContext(), Services.class);
                intent.setAction(Constant.ACTION_ENABLE_STICKING);
                getContext().startService(intent);

                Intent intent1 = new Intent(getContext(), Notification_Service.class);
                intent1.setAction(Constant.ACTION_ENABLE_STICKING);
                getContext().startService(intent1);
                // Uses the stream URL that was just stored, so the metadata reader follows the
                // newly chosen station.
                SetMetaData(cat.topurl);

                // String.valueOf turns a null field into the text "null" rather than failing; play
                // and plcity are not set by the search response, so they can be stored this way.
                pref.putString("idr", String.valueOf(cat.topid));
                pref.putString("idr1", String.valueOf(cat.topname));
                pref.putString("idr2", String.valueOf(cat.topcity));
                pref.putString("idr3", String.valueOf(cat.topurl));
                pref.putString("idr4", String.valueOf(cat.topimage));
                pref.putString("idr5", String.valueOf(cat.topvi));
                pref.putString("idr6", String.valueOf(cat.topfreq));
                pref.putString("idr7", String.valueOf(cat.play));
                pref.putString("idr8", String.valueOf(cat.plcity));
                pref.commit();
                ((MainActivity) fragmentActivity).apicheck();
                ((MainActivity) fragmentActivity).CallApiplus();
            }

        }));
        // The layout manager is set before the first request, so the adapter attached in the
        // response can lay out at once.
        recyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(recyclerViewLayoutManager);
        CallApisearch();

        return view;
    }

    /**
     * Sends a GET with the current value of text, URL-encoded, appended to SEARCH_URL. On the
     * first call from onCreateView, text is still empty.
     */
    private void CallApisearch() {
        // Each search builds its own request queue.
        RequestQueue queue_m = Volley.newRequestQueue(getContext());
        // Uri.encode percent-encodes the query, so "fm 92" is sent as "fm%2092".
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, Constant.SEARCH_URL + Uri.encode(text), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TagChat", "" + response);
                        try {
                            // Cleared before parsing, so results from an earlier search never mix
                            // with new ones.
                            listtop.clear();
                            // If the key is missing, or any station lacks one of the fields read
                            // below, getString throws JSONException. The list is then left
                            // cleared, or only partly filled, and the shown adapter is told so.
                            JSONArray jsonArray = response.getJSONArray("ONLINE_RADIO");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);

                                String top_id = obj.getString("id");
                                String topname = obj.getString("radio_name");
                                String topimage = obj.getString("video_thumbnail_b");
                                String topurl = obj.getString("radio_url");
                                String topfreq = obj.getString("radio_frequency");
                                String topvi = obj.getString("views");
                                String topcity = obj.getString("city_name");


                                // The seven-argument constructor leaves play and plcity unset for
                                // search results.
                                Cat_Item_Model catlist = new Cat_Item_Model(top_id, topname, topimage, topurl, topfreq, topvi, topcity);

                                listtop.add(catlist);
                            }
                            // Each successful response replaces the adapter with a new one built
                            // on listtop.
                            toplist = new SearchAdapter(getContext(), listtop);
                            rv.setAdapter(toplist);
                        } catch (JSONException e) {

                            e.printStackTrace();
                            // toplist is still null if no earlier response got this far, and then
                            // nothing is notified.
                            if (toplist != null) {
                                toplist.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });


        // add it to the RequestQueue
        queue_m.add(stringRequest);
    }

    @Override
    public void onAttach(Context context) {
        // The cast runs before super.onAttach; a host that is not a FragmentActivity throws here.
        fragmentActivity = (FragmentActivity) context;
        super.onAttach(context);
    }

    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Free-form recognition in the device's language tag, for example "en-US".
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException e) {
            // Devices with no activity that handles the recognizer intent get a short toast
            // instead.
            Toast.makeText(getContext(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    // Receiving speech input
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the speech request is handled; any other request code falls through the switch.
            case REQ_CODE_SPEECH_INPUT: {
                // A cancelled or failed recognition leaves the search box unchanged and searches
                // nothing.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Takes the first candidate, which the recognizer ranks as most likely.
                    entre_text.setText(result.get(0));
                    // Runs the same listener as a real tap, which reads the new text and searches.
                    search.callOnClick();
                }
                break;
            }
        }
    }

    public void SetMetaData(String meta) {
        // At KitKat or below, the titles are only cleared and no metadata reader is started.
        if (currentapiVersion <= android.os.Build.VERSION_CODES.KITKAT){
            ((MainActivity) fragmentActivity).card_song_name.setText("");
            ((MainActivity) fragmentActivity).song_name_player.setText("");
        } else{
            // The titles are cleared before the listener starts, so the previous station's song is
            // not left showing.
            Uri uri = Uri.parse(meta);
            ((MainActivity) fragmentActivity).card_song_name.setText("");
            ((MainActivity) fragmentActivity).song_name_player.setText("");
            OnNewMetadataListener listener = new OnNewMetadataListener() {
                @Override
                public void onNewStreamTitle(String stringUri, String title) {

                    Log.d("title2", title);
                    // Removes each URL token and one space after it, then any "StreamUrl=" marker;
                    // for example "StreamUrl=Artist - Song" becomes "Artist - Song".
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
                    // Splits at the first hyphen only, so "A - B - C" gives artist "A " and track
                    // " B - C"; the full title, not the parts, is what gets shown.
                    if (title.contains("-")) {
                        final String artist = title.substring(0, title.indexOf('-'));
                        final String track = title.substring(title.indexOf('-') + 1, title.length());
                        ((MainActivity) fragmentActivity).card_song_name.setText(title);
                        ((MainActivity) fragmentActivity).song_name_player.setText(title);


                        try {
                            // The album art lookup runs only for titles that contain a hyphen.
                            AlbumArtParsing(artist, track);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ((MainActivity) fragmentActivity).card_song_name.setText("");
                        ((MainActivity) fragmentActivity).song_name_player.setText("");
                    }
                }

                @Override
                public void onNewHeaders(String stringUri, List<String> name, List<String> desc, List<String> br, List<String> genre, List<String> url) {
                }
            };
            // The shared manager is given the stream, the listener and a user agent, then started;
            // titles arrive through onNewStreamTitle.
            AudiostreamMetadataManager.getInstance()
                    .setUri(uri)
                    .setOnNewMetadataListener(listener)
                    .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER)
                    .start();
        }

    }

    private void AlbumArtParsing(final String artist, final String track) throws UnsupportedEncodingException {
        // Trimming drops the spaces left around the hyphen, so "Artist " becomes "Artist".
        String artist_set = artist.trim();
        String track_set = track.trim();

        // Form encoding turns spaces into plus signs, so "Some Artist" is sent as "Some+Artist".
        String artistString = URLEncoder.encode(artist_set, "UTF-8");
        String trackString = URLEncoder.encode(track_set, "UTF-8");

        String apiUrl = "http://ws.audioscrobbler.com/2.0/?method=track.getinfo&api_key=" + Constant.LAST_FM_KEY + "&artist=" + artistString + "&track=" + trackString + "&format=json";
        // Logged form of the request, without the API key
        String loggedUrl = "http://ws.audioscrobbler.com/2.0/?method=track.getinfo&api_key=***" + "&artist=" + artistString + "&track=" + trackString + "&format=json";
        System.out.println("---apiUrl----" + loggedUrl);

        // A one-element array lets the anonymous handler assign the image address into a final
        // local.
        final String[] url = new String[1];
        Log.d("apiUrl", loggedUrl);

        AsyncHttpClient client = new AsyncHttpClient();
        // Sent as a POST with every parameter in the query string; the handler is called back
        // asynchronously.
        client.post(apiUrl, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                // called when response HTTP status is "200 OK"
                System.out.println("----response album art 111----" + res);

                try {
                    // The track value is read as text and then parsed again as an object.
                    String array = new JSONObject(res).getString("track");
                    JSONObject elements = new JSONObject(array);

                    // The test looks for "album" anywhere in the track's JSON text; if getString
                    // then finds no such key, it throws and the empty catch ends the parse.
                    if (array.contains("album")) {
                        String arr = elements.getString("album");
                        JSONObject album = new JSONObject(arr);
                        JSONArray arrs = album.getJSONArray("image");
                        // Takes the third entry of the image array; with fewer than three entries
                        // it throws, and url[0] stays null.
                        JSONObject image = arrs.getJSONObject(2);
                        url[0] = image.getString("#text");

                        System.out.println("----response album art----" + url[0]);
                    }

                } catch (JSONException e) {

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                // called when the request fails
            }
        });
    }
}
