/*
 * Lists the stations Preference has saved as favorites and reloads them on swipe-to-refresh.
 * Tapping a station hands it to playback. The whole list and the tapped position are written as
 * JSON to "myPrefs", and the station's fields go to static Constant fields and to the keys "idr"
 * to "idr8". The tap also fills and maximizes the MainActivity player panel, shows an interstitial
 * ad every Constant.ads_count taps, and starts Services and Notification_Service. SetMetaData then
 * watches the stream's metadata, shows the track part of each title, and asks Last.fm for album
 * art.
 */
package com.belnolix.alldesiradio.Fragment;

import android.app.Activity;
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.belnolix.alldesiradio.Activity.MainActivity;
import com.belnolix.alldesiradio.Adapters.CategoriesAdapter;
import com.belnolix.alldesiradio.Adapters.FavoriteAdapter;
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

public class FavorateFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    FragmentActivity fragmentActivity;
    /**
     * Replaced on every check call; the click handler indexes it by the tapped adapter position.
     */
    ArrayList<Cat_Item_Model> lister = new ArrayList<>();
    LinearLayoutManager recyclerViewLayoutManager;
    View view;
    Preference sharedPreference;
    RecyclerView rv;
    Cat_Item_Model clas;
    Activity activity;
    FavoriteAdapter toplist;
    SwipeRefreshLayout refreshLayout;
    /**
     * Read once when the fragment object is constructed and compared against KitKat in
     * SetMetaData.
     */
    int currentapiVersion = Build.VERSION.SDK_INT;

    public FavorateFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favorate, container, false);
        refreshLayout = view.findViewById(R.id.cshcs);
        refreshLayout.setColorSchemeResources(R.color.green, R.color.colorAccent, R.color.blue);
        refreshLayout.setOnRefreshListener(this);
        // The spinner starts on, and every path through check turns it off again.
        refreshLayout.setRefreshing(true);

        rv = view.findViewById(R.id.rview);
        recyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(recyclerViewLayoutManager);
        // Fills lister before the touch listener exists, so taps index the list that check stored.
        check();
        // The tapped position matches lister's index because FavoriteAdapter is built from that
        // same list.
        rv.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                SharedPreferences settings = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                Constant.check= "ad";
                Gson gson = new Gson();
                // A copy of lister is serialized, with the tapped index stored beside it, so the
                // list and the current station can be read back together.
                ArrayList<Cat_Item_Model> lis = new ArrayList<Cat_Item_Model>();
                lis.addAll(lister);
                editor.putString("key", gson.toJson(lis));
                editor.putInt("position", position);
                editor.commit();
                Cat_Item_Model station = lister.get(position);
                String topid = station.getTopid();
                String topname = station.getTopname();
                String topimage = station.getTopimage();
                String topcity = station.getTopcity();
                // These static fields carry the current station to other screens; they are written
                // again from clas further down with the same station.
                Constant.songname = topname;
                Constant.cityname = topcity;
                Constant.imageur = topimage;
                Constant.uid = topid;
                ((MainActivity) fragmentActivity).setText_values(topname,topimage,topcity);
                ((MainActivity) fragmentActivity).draggablePanel.maximize();
                ((MainActivity) fragmentActivity).onResume();
                SetMetaData(station.getTopurl());

                // The heart icon is filled or outlined depending on whether Preference still lists
                // this station as a favorite, looked up through the context held by
                // CategoriesAdapter.
                if (Preference.getInstance(CategoriesAdapter.context).isFavorite(lister.get(position))) {
                    ((MainActivity) fragmentActivity).fav.setImageResource(R.drawable.ic_favorite_black_24dp);
                } else {
                    ((MainActivity) fragmentActivity).fav.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                }

                ((MainActivity) fragmentActivity).draggablePanel.setVisibility(View.VISIBLE);
                ((MainActivity) fragmentActivity).play.setImageResource(R.drawable.ic_pause_black_24dp);
                ((MainActivity) fragmentActivity).play_pause.setImageResource(R.drawable.ic_pause);
                // With ads_count 3 and count at 1, two taps raise count to 3, and the third tap
                // shows the ad and resets count to 1.
                if (MainActivity.count == Constant.ads_count){
                    MainActivity.mInterstitialAd.show();
                    MainActivity.count = 1;
                }else{
                    MainActivity.count++;
                }
                // The first start passes no action; the next two pass ACTION_ENABLE_STICKING, one
                // to Services and one to Notification_Service.
                getActivity().startService(new Intent(getActivity(), Services.class));
                Intent intent = new Intent(getContext(), Services.class);
                intent.setAction(Constant.ACTION_ENABLE_STICKING);
                getContext().startService(intent);
                Intent intent1 = new Intent(getContext(), Notification_Service.class);
                intent1.setAction(Constant.ACTION_ENABLE_STICKING);
                getContext().startService(intent1);

                clas = lister.get(position);
                // Services receives the tapped station object itself, not a copy.
                Services.initialize(getActivity(), clas);
                Constant.playpause_mess = true;
                ((MainActivity) fragmentActivity).apicheck();

                Constant.playpause_mess = true;
                clas.topid = lister.get(position).getTopid();
                clas.topname = lister.get(position).getTopname();
                clas.topcity = lister.get(position).getTopcity();
                clas.topurl = lister.get(position).getTopurl();
                clas.topimage = lister.get(position).getTopimage();
                clas.topvi = lister.get(position).getTopvi();
                clas.topfreq = lister.get(position).getTopfreq();
                clas.play = lister.get(position).getPlay();
                clas.plcity = lister.get(position).getPlcity();
                Constant.songname = clas.topname;
                Constant.cityname = clas.topcity;
                Constant.imageur = clas.topimage;
                Constant.uid = clas.topid;
                SetMetaData(clas.topurl);
                // String.valueOf writes a null field as the text "null", so each idr key always
                // holds a string.
                editor.putString("idr", String.valueOf(clas.topid));
                editor.putString("idr1", String.valueOf(clas.topname));
                editor.putString("idr2", String.valueOf(clas.topcity));
                editor.putString("idr3", String.valueOf(clas.topurl));
                editor.putString("idr4", String.valueOf(clas.topimage));
                editor.putString("idr5", String.valueOf(clas.topvi));
                editor.putString("idr6", String.valueOf(clas.topfreq));
                editor.putString("idr7", String.valueOf(clas.play));
                editor.putString("idr8", String.valueOf(clas.plcity));
                // Commits the idr keys through the same editor that earlier stored the list and
                // position.
                editor.commit();
                Log.d("idd", String.valueOf(clas));
                ((MainActivity) fragmentActivity).apicheck();

                ((MainActivity) fragmentActivity).CallApiplus();
            }
        }));

        return view;
    }


    /**
     * Reloads favorites from Preference on each call and builds a new FavoriteAdapter, so changes
     * made elsewhere appear after a refresh.
     */
    private void check() {
        lister = Preference.getInstance(getContext()).getFavorites(getActivity());
        Log.d("dkjvo", "called");
        // A null result and an empty result both show a toast, but only null leaves the previous
        // adapter on screen; an empty list still gets a fresh, empty adapter.
        if (lister == null) {
            Toast.makeText(getContext(), "Nothing In the List", Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
        } else if (lister.size() == 0) {
            Toast.makeText(getContext(), "Nothing in the list", Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);

        }
        if (lister != null) {
            toplist = new FavoriteAdapter(getContext(), lister);
            rv.setAdapter(toplist);
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        fragmentActivity = (FragmentActivity) context;
        super.onAttach(context);
    }


    /**
     * The stream is watched only above KitKat (API 19); older devices just show "Unknown" in both
     * song fields.
     */
    public void SetMetaData(String stream) {
        if (currentapiVersion > Build.VERSION_CODES.KITKAT) {
            Uri myUri = Uri.parse(stream);
            OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
                @Override
                public void onNewHeaders(String stringUri, List<String> name, List<String> desc, List<String> br, List<String> genre, List<String> url) {
                }

                @Override
                public void onNewStreamTitle(String stringUri, String streamTitle) {
                    Log.d("title2", streamTitle);
                    // Strip embedded URLs and the "StreamUrl=" marker from the title
                    if (streamTitle.contains("http")) {
                        // Removes each http or https token up to the next whitespace, along with
                        // one following space, and then the "StreamUrl=" marker, so a title ending
                        // in "Song StreamUrl=" followed by a web address becomes "Song ".
                        streamTitle = streamTitle.replaceAll("https?://\\S+\\s?", "");
                        Log.d("title", streamTitle);
                        if (streamTitle.contains("StreamUrl=")) {
                            streamTitle = streamTitle.replace("StreamUrl=", "");
                            Log.d("title1", streamTitle);
                        }
                    } else if (streamTitle.contains("StreamUrl=")) {
                        streamTitle = streamTitle.replace("StreamUrl=", "");
                    }
                    // Splits at the first hyphen only: "A - B-C" gives artist "A " and track "
                    // B-C". The track is shown untrimmed, while AlbumArtParsing trims both parts;
                    // titles without a hyphen show "Unknown".
                    if (streamTitle.contains("-")) {
                        String artistName = streamTitle.substring(0, streamTitle.indexOf('-'));
                        String trackName = streamTitle.substring(streamTitle.indexOf('-') + 1, streamTitle.length());
                        ((MainActivity) fragmentActivity).card_song_name.setText(trackName);
                        ((MainActivity) fragmentActivity).song_name_player.setText(trackName);
                        try {
                            AlbumArtParsing(artistName, trackName);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    } else {
                        ((MainActivity) fragmentActivity).card_song_name.setText("Unknown");
                        ((MainActivity) fragmentActivity).song_name_player.setText("Unknown");
                    }
                }

            };

            // The shared metadata manager is pointed at this stream with a Windows Media Player
            // user agent and started, and titles arrive through the listener above.
            AudiostreamMetadataManager.getInstance().setUri(myUri).setOnNewMetadataListener(onNewMetadataListener).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER).start();
        } else {
            ((MainActivity) fragmentActivity).card_song_name.setText("Unknown");
            ((MainActivity) fragmentActivity).song_name_player.setText("Unknown");
        }
    }

    /**
     * Builds a Last.fm track.getinfo query from the trimmed, UTF-8 URL-encoded names (spaces
     * become "+") and sends it with AsyncHttpClient. The encoding exception is passed to the
     * caller, which only prints it.
     */
    private void AlbumArtParsing(String artist, String track) throws UnsupportedEncodingException {

        String artistName = artist.trim();
        String trackName = track.trim();

        String artistNameLocal = URLEncoder.encode(artistName, "UTF-8");
        String trackNameLocal = URLEncoder.encode(trackName, "UTF-8");
        String urlString = "http://ws.audioscrobbler.com/2.0/?method=track.getinfo&api_key=" + Constant.LAST_FM_KEY + "&artist=" + artistNameLocal + "&track=" + trackNameLocal + "&format=json";
        // the api key is left out of the logged url
        String logUrl = "http://ws.audioscrobbler.com/2.0/?method=track.getinfo&artist=" + artistNameLocal + "&track=" + trackNameLocal + "&format=json";
        System.out.println("---apiUrl----" + logUrl);
        Log.d("apiUrl", logUrl);
        AsyncHttpClient client = new AsyncHttpClient();

        // The query parameters travel in the URL even though the request is sent as a POST.
        client.post(urlString, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Stays empty unless every step of the album path parses.
                String albumImageUrl = "";
                System.out.println("----response album art 111----" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    // "track" is read as raw text and parsed again, so its text can be searched
                    // for "album" before the album object is read.
                    String trackString = response.getString("track");
                    JSONObject track = new JSONObject(trackString);


                    if (trackString.contains("album")) {
                        String albumString = track.getString("album");
                        JSONObject album = new JSONObject(albumString);
                        JSONArray imageJsonArray = album.getJSONArray("image");
                        // Index 2 is the third image entry; an array with fewer entries throws,
                        // and the catch below ends parsing without effect.
                        JSONObject imageObjectLocal = imageJsonArray.getJSONObject(2);
                        albumImageUrl = imageObjectLocal.getString("#text");

                        System.out.println("----response album art----" + albumImageUrl);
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
        check();
    }
}
