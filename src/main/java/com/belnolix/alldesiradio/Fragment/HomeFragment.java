/*
 * Builds the home screen of a radio player as four horizontal lists: cities, top stations,
 * featured stations and recently added stations. Each list is filled by its own Volley GET, whose
 * JSON reply is parsed into Cat_Item_Model objects. Tapping a city saves a value in the "myPrefs"
 * preferences and swaps in CatagoryFragment. Tapping a station saves the list and the station to
 * that file, copies it into Constant statics and the shared cat field, starts Services and
 * Notification_Service, updates MainActivity's player panel and starts reading stream metadata.
 * SetMetaData splits each stream title into artist and track for AlbumArtParsing.
 */
package com.belnolix.alldesiradio.Fragment;

import android.app.ActionBar;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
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
import com.belnolix.alldesiradio.Adapters.Featurelistadapter;
import com.belnolix.alldesiradio.Adapters.RecentlistAdapter;
import com.belnolix.alldesiradio.Adapters.ToplistadApter;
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


/**
 * Also the pull-to-refresh listener for its SwipeRefreshLayout: onRefresh re-runs the same four
 * loads that onCreateView starts, against the same backing lists.
 */
public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private ActionBar toolbar;

    /**
     * Read once when the fragment is created. SetMetaData compares it with KITKAT (API 19), so
     * stream metadata is read only on API levels 20 and above.
     */
    int currentapiVersion = Build.VERSION.SDK_INT;
     MainActivity activity;

    View view;
    Featurelistadapter fea;
    ToplistadApter toplist;
    /**
     * The category list scrolls freely, while the other three snap one item per fling through
     * their PagerSnapHelpers.
     */
    RecyclerView recyclerView_cat, featured, top, recently;
    RecentlistAdapter recentlist;
    CategoriesAdapter categoriesAdapter;
    /**
     * Each backing list belongs to one load, which clears and refills it on every reply and then
     * builds a new adapter on it. The click handlers index these same lists by the tapped adapter
     * position, so each list must stay the one its adapter shows.
     */
    ArrayList<Cat_Item_Model> list = new ArrayList<>();
    List<Cat_Item_Model> listtop = new ArrayList<>();
    List<Cat_Item_Model> listfeature = new ArrayList<>();
    List<Cat_Item_Model> listrecent = new ArrayList<>();
    TextView Seeall_cat;
    /**
     * Set in onAttach and cast to MainActivity wherever the player UI is touched, so it is null
     * until the fragment is attached and the host must be a MainActivity.
     */
    FragmentActivity fragmentActivity;
    /**
     * Holds the last station tapped in any of the three station lists; it is what
     * Services.initialize receives.
     */
    Cat_Item_Model clas;
    /**
     * One instance reused by all three station handlers. Each tap overwrites its fields with the
     * tapped station before they are copied to Constant and to the "idr" preference keys.
     */
    Cat_Item_Model cat = new Cat_Item_Model();
    SwipeRefreshLayout refreshLayout;
  Preference sharedPreference;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home, container, false);

        // A single spinner shared by all four loads.
        refreshLayout = view.findViewById(R.id.cshcs);
        refreshLayout.setColorSchemeResources(
                R.color.green,
                R.color.colorAccent,
                R.color.blue);

        // implement setOnRefreshListener event on SwipeRefreshLayout
        refreshLayout.setOnRefreshListener(this);

               // Turned on before the first loads start. The category, top and featured replies
               // each turn it off, on success and on error alike, so it stops when the first of
               // those three answers.
               refreshLayout.setRefreshing(true);


        recyclerView_cat = view.findViewById(R.id.list_categories);
        featured = view.findViewById(R.id.list_featured);
        top = view.findViewById(R.id.list_top);
        recently = view.findViewById(R.id.list_recently);

        Seeall_cat = view.findViewById(R.id.seeall_cat);

        // Opens the full category screen inside R.id.relative in place of this fragment, after
        // changing MainActivity's title, hiding its bottom tabs and showing its home control.
        Seeall_cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Catclick fragment = new Catclick();
                ((MainActivity) fragmentActivity).Titaltop.setText("Categories");
                ((MainActivity) fragmentActivity).bottomTabLayout.setVisibility(View.GONE);
                ((MainActivity) fragmentActivity).home.setVisibility(View.VISIBLE);
                // No back-stack entry is added, so this transaction is not undone by Back.
                getFragmentManager().beginTransaction()
                        .replace(R.id.relative, fragment)
                        .commit();

            }
        });

        // A tapped city stores a number derived from its position as the string "value" and opens
        // CatagoryFragment, titled with the city name.
        recyclerView_cat.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {

                // This is the same "myPrefs" file that the station handlers write their playlist
                // and station keys to.
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit();

                // Positions up to 15 are shifted by 7 and positions from 16 on are shifted by 8.
                // So position 3 stores "10", position 15 stores "22" and position 16 stores "24",
                // and "23" is never written.
                if (position > 15) {
                    editor.putString("value",
                            String.valueOf(position + 8));
                } else {
                    editor.putString("value",
                            String.valueOf(position + 7));
                }

                // The name comes from list, the same object the categories adapter was given, so
                // position lines up with what was tapped.
                String cityName = list.get(position).getCat_Name();


                ((MainActivity) fragmentActivity).Titaltop.setText(cityName);
                ((MainActivity) fragmentActivity).bottomTabLayout.setVisibility(View.GONE);
                ((MainActivity) fragmentActivity).home.setVisibility(View.VISIBLE);
                // commit writes synchronously, so "value" is stored before CatagoryFragment is
                // created and committed below.
                editor.commit();
                CatagoryFragment fragment = new CatagoryFragment();
                getFragmentManager().beginTransaction()
                        .replace(R.id.relative, fragment)
                        .commit();

            }
        }));

        // Each PagerSnapHelper attaches to one RecyclerView, so three are made, one per station
        // list.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        PagerSnapHelper snapHelper1 = new PagerSnapHelper();
        PagerSnapHelper snapHelper2 = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recently);
        snapHelper1.attachToRecyclerView(featured);
        snapHelper2.attachToRecyclerView(top);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView_cat.setLayoutManager(linearLayoutManager1);
        LinearLayoutManager featureline = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        featured.setLayoutManager(featureline);
        LinearLayoutManager topten = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        top.setLayoutManager(topten);
        LinearLayoutManager recentview = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recently.setLayoutManager(recentview);
        // On a top-station tap the handler stores the playlist, updates the player panel, counts
        // toward an interstitial ad, starts the playback services, publishes the station to
        // Constant and preferences, and starts reading stream metadata. The featured and recent
        // handlers repeat these steps on their own lists.
        top.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {

                SharedPreferences.Editor editor = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit();
                Constant.check = "ad";
                Gson gson = new Gson();
                List<Cat_Item_Model> textList = new ArrayList<>();
                // A copy of listtop is serialised with Gson under "key", and the tapped index goes
                // under "position". The list and the chosen index are therefore written together
                // by the commit below.
                textList.addAll(listtop);

                String jsonText = gson.toJson(textList);
                editor.putString("key", jsonText);
                editor.putInt("position", position);
                editor.commit();
                final Cat_Item_Model item = listtop.get(position);

                String n = item.getTopname();
                String img = item.getTopimage();
                String city = item.getTopcity();
                ((MainActivity) fragmentActivity).
                        setText_values(n,img,city);
                ((MainActivity) fragmentActivity).draggablePanel.maximize();
                ((MainActivity) fragmentActivity).draggablePanel.setVisibility(View.VISIBLE);
                ((MainActivity) fragmentActivity).onResume();

                // The heart icon shows whether Preference already counts this station as a
                // favourite. The Preference instance comes from the static context held by
                // CategoriesAdapter.
                if (Preference.getInstance(CategoriesAdapter.context).isFavorite(listtop.get(position))) {
                    ((MainActivity) fragmentActivity).fav.setImageResource(R.drawable.ic_favorite_black_24dp);
                } else {
                    ((MainActivity) fragmentActivity).fav.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                }

                // The interstitial counter is shared through MainActivity across all taps. When it
                // equals Constant.ads_count the ad shows and the count restarts at 1; otherwise it
                // grows by one. With ads_count 3 and count at 3, tap one shows the ad, taps two
                // and three raise the count to 2 and 3, and tap four shows the ad again.
                if (MainActivity.count == Constant.ads_count) {
                    MainActivity.mInterstitialAd.show();
                    MainActivity.count = 1;

                } else {
                    MainActivity.count++;
                }

                ((MainActivity) fragmentActivity).play_pause.setImageResource(R.drawable.ic_pause);
                ((MainActivity) fragmentActivity).play.setImageResource(R.drawable.ic_pause_black_24dp);
                // Services is first started plainly, then initialised with the tapped station,
                // then sent ACTION_ENABLE_STICKING. Notification_Service then gets the same
                // action.
                getActivity().startService(new Intent(getActivity(), Services.class));
                clas = listtop.get(position);
                Services.initialize(getActivity(), clas);

                Constant.playpause_mess = true;

                Intent intent1 = new Intent(getContext(), Services.class);
                intent1.setAction(Constant.ACTION_ENABLE_STICKING);
                getContext().startService(intent1);

                ///for play and pause notification
                Intent intent = new Intent(getContext(), Notification_Service.class);
                intent.setAction(Constant.ACTION_ENABLE_STICKING);
                getContext().startService(intent);
                // Copies the station field by field into the shared cat object. Name, city, image
                // and id are then published as Constant statics.
                cat.topid = listtop.get(position).getTopid();
                cat.topname = listtop.get(position).getTopname();
                cat.topcity = listtop.get(position).getTopcity();
                cat.topurl = listtop.get(position).getTopurl();
                cat.topimage = listtop.get(position).getTopimage();
                cat.topvi = listtop.get(position).getTopvi();
                cat.topfreq = listtop.get(position).getTopfreq();
                cat.play = listtop.get(position).getPlay();
                cat.plcity = listtop.get(position).getPlcity();
                Constant.songname = cat.topname;
                Constant.cityname = cat.topcity;
                Constant.imageur = cat.topimage;
                Constant.uid = cat.topid;

                // Notification_Service is started once more, with no action, after Constant
                // already holds the new station's details.
                Intent intent3 = new Intent(getContext(), Notification_Service.class);
                fragmentActivity.startService(intent3);

                // The station's nine fields are saved under "idr" to "idr8" as strings.
                // String.valueOf turns a null object field into the text "null" rather than
                // throwing.
                editor.putString("idr",
                        String.valueOf(cat.topid));
                editor.putString("idr1",
                        String.valueOf(cat.topname));
                editor.putString("idr2",
                        String.valueOf(cat.topcity));
                editor.putString("idr3",
                        String.valueOf(cat.topurl));
                editor.putString("idr4",
                        String.valueOf(cat.topimage));
                editor.putString("idr5",
                        String.valueOf(cat.topvi));
                editor.putString("idr6",
                        String.valueOf(cat.topfreq));
                editor.putString("idr7",
                        String.valueOf(cat.play));
                editor.putString("idr8",
                        String.valueOf(cat.plcity));
                // This is the second commit on the same editor; the first one already saved the
                // list and position.
                editor.commit();

                Log.d("idd", String.valueOf(cat.topid));




                ((MainActivity) fragmentActivity).apicheck();
                ((MainActivity) fragmentActivity).CallApiplus();

                // Starts reading in-stream titles from the new station's URL, which clears the
                // song labels first.
                SetMetaData(cat.topurl);


            }
        }));

        // On a featured-station tap the handler follows the same sequence as the top handler,
        // reading from listfeature. Here the panel is made visible after the ad check rather than
        // before onResume.
        featured.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                SharedPreferences.Editor editor = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit();
                Gson gson = new Gson();
                List<Cat_Item_Model> textList = new ArrayList<>();
                textList.addAll(listfeature);

                String jsonText = gson.toJson(textList);
                editor.putString("key", jsonText);
                editor.putInt("position", position);
                editor.commit();
                Constant.check = "ad";

                final Cat_Item_Model item = listfeature.get(position);


                String n = item.getTopname();
                String img = item.getTopimage();
                String city = item.getTopcity();

                ((MainActivity) fragmentActivity).
                        setText_values(n,img,city);
                ((MainActivity) fragmentActivity).draggablePanel.maximize();
                ((MainActivity) fragmentActivity).onResume();


                // The favourite state is looked up for the tapped featured item, through the same
                // static context as in the top handler.
                if (Preference.getInstance(CategoriesAdapter.context).isFavorite(listfeature.get(position))) {
                    ((MainActivity) fragmentActivity).fav.setImageResource(R.drawable.ic_favorite_black_24dp);
                } else {
                    ((MainActivity) fragmentActivity).fav.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                }

                if (MainActivity.count == Constant.ads_count) {
                    MainActivity.mInterstitialAd.show();
                    MainActivity.count = 1;

                } else {
                    MainActivity.count++;
                }

                (( MainActivity) fragmentActivity).play_pause.setImageResource(R.drawable.ic_pause);
                ( (MainActivity) fragmentActivity).draggablePanel.setVisibility(View.VISIBLE);
                (( MainActivity) fragmentActivity).play.setImageResource(R.drawable.ic_pause_black_24dp);
                getActivity().startService(new Intent(getActivity(), Services.class));
                // Services is initialised with the featured item after the plain start above,
                // matching the top handler's order.
                clas = listfeature.get(position);
                Services.initialize(getActivity(), clas);
                Intent intent = new Intent(getContext(), Services.class);
                intent.setAction(Constant.ACTION_ENABLE_STICKING);
                getContext().startService(intent);

                ///for play and pause notification
                Intent intent1 = new Intent(getContext(), Notification_Service.class);
                intent1.setAction(Constant.ACTION_ENABLE_STICKING);
                getContext().startService(intent1);

                Constant.playpause_mess = true;

                // The shared cat object is overwritten again, so it always describes whichever
                // station was tapped last, from any list.
                cat.topid = listfeature.get(position).getTopid();
                cat.topname= listfeature.get(position).getTopname();
                cat.topcity= listfeature.get(position).getTopcity();
                cat.topurl= listfeature.get(position).getTopurl();
                cat.topimage= listfeature.get(position).getTopimage();
                cat.topvi= listfeature.get(position).getTopvi();
                cat.topfreq= listfeature.get(position).getTopfreq();
                cat.play= listfeature.get(position).getPlay();
                cat.plcity= listfeature.get(position).getPlcity();
                Constant.songname=cat.topname;
                Constant.cityname = cat.topcity;
                Constant.imageur=cat.topimage;
                Constant.uid=cat.topid;


                Intent intent3 = new Intent(getContext(), Notification_Service.class);
                fragmentActivity.startService(intent3);

                editor.putString("idr",
                        String.valueOf(cat.topid));
                editor.putString("idr1",
                        String.valueOf(cat.topname));
                editor.putString("idr2",
                        String.valueOf(cat.topcity));
                editor.putString("idr3",
                        String.valueOf(cat.topurl));
                editor.putString("idr4",
                        String.valueOf(cat.topimage));
                editor.putString("idr5",
                        String.valueOf(cat.topvi));
                editor.putString("idr6",
                        String.valueOf(cat.topfreq));
                editor.putString("idr7",
                        String.valueOf(cat.play));
                editor.putString("idr8",
                        String.valueOf(cat.plcity));
                editor.commit();

                Log.d("idd", String.valueOf(clas));




                ((MainActivity) fragmentActivity).apicheck();
                ((MainActivity) fragmentActivity).CallApiplus();

                SetMetaData(cat.topurl);



            }
        }));



        // On a recently-added-station tap the handler runs the same sequence again, on listrecent.
        recently.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                SharedPreferences.Editor editor =
                        getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit();
                Constant.check = "ad";

                Gson gson = new Gson();
                List<Cat_Item_Model> textList = new ArrayList<>();
                textList.addAll(listrecent);

                String jsonText = gson.toJson(textList);
                editor.putString("key", jsonText);
                editor.putInt("position", position);
                editor.commit();
                final Cat_Item_Model item = listrecent.get(position);

                String n = item.getTopname();
                String img = item.getTopimage();
                String city = item.getTopcity();

                ((MainActivity) fragmentActivity).
                        setText_values(n,img,city);

                ((MainActivity) fragmentActivity).draggablePanel.maximize();
                ((MainActivity) fragmentActivity).onResume();


                if (Preference.getInstance(CategoriesAdapter.context).isFavorite(listrecent.get(position))) {
                    ((MainActivity) fragmentActivity).fav.setImageResource(R.drawable.ic_favorite_black_24dp);
                } else {
                    ((MainActivity) fragmentActivity).fav.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                }

                if (MainActivity.count == Constant.ads_count) {
                    MainActivity.mInterstitialAd.show();
                    MainActivity.count = 1;

                } else {
                    MainActivity.count++;
                }
                ((MainActivity) fragmentActivity).play_pause.setImageResource(R.drawable.ic_pause);
                ((MainActivity) fragmentActivity).draggablePanel.setVisibility(View.VISIBLE);
                ((MainActivity) fragmentActivity).play.setImageResource(R.drawable.ic_pause_black_24dp);
                getActivity().startService(new Intent(getActivity(), Services.class));
                // clas is set from listrecent before initialize, so Services gets the station from
                // this list and not one left from an earlier tap.
                clas = listrecent.get(position);
                Services.initialize(getActivity(), clas);
                Constant.playpause_mess = true;
                Intent intent = new Intent(getContext(), Services.class);
                intent.setAction(Constant.ACTION_ENABLE_STICKING);
                getContext().startService(intent);

                ///for play and pause notification
                Intent intent1 = new Intent(getContext(), Notification_Service.class);
                intent1.setAction(Constant.ACTION_ENABLE_STICKING);
                getContext().startService(intent1);


                cat.topid = listrecent.get(position).getTopid();
                cat.topname= listrecent.get(position).getTopname();
                cat.topcity= listrecent.get(position).getTopcity();
                cat.topurl= listrecent.get(position).getTopurl();
                cat.topimage= listrecent.get(position).getTopimage();
                cat.topvi= listrecent.get(position).getTopvi();
                cat.topfreq= listrecent.get(position).getTopfreq();
                cat.play= listrecent.get(position).getPlay();
                cat.plcity= listrecent.get(position).getPlcity();
                Constant.songname=cat.topname;
                Constant.cityname = cat.topcity;
                Constant.imageur=cat.topimage;
                Constant.uid=cat.topid;

                Intent intent3 = new Intent(getContext(), Notification_Service.class);
                fragmentActivity.startService(intent3);

                editor.putString("idr",
                        String.valueOf(cat.topid));
                editor.putString("idr1",
                        String.valueOf(cat.topname));
                editor.putString("idr2",
                        String.valueOf(cat.topcity));
                editor.putString("idr3",
                        String.valueOf(cat.topurl));
                editor.putString("idr4",
                        String.valueOf(cat.topimage));
                editor.putString("idr5",
                        String.valueOf(cat.topvi));
                editor.putString("idr6",
                        String.valueOf(cat.topfreq));
                editor.putString("idr7",
                        String.valueOf(cat.play));
                editor.putString("idr8",
                        String.valueOf(cat.plcity));
                editor.commit();

                Log.d("idd", String.valueOf(clas));



                ((MainActivity) fragmentActivity).apicheck();
                ((MainActivity) fragmentActivity).CallApiplus();
                SetMetaData(cat.topurl);

            }
        }));

        // All four loads start at once and their replies can come in any order. Volley delivers
        // each reply on the main thread through its own request queue.
        CallApi();//category
        CallApitopten();
        CallApirecent();
        CallApifeature();

        return view;
    }

    /**
     * Fetches featured stations from Constant.FEATURE_URL. Only when the reply's "status" is "1"
     * is the ONLINE_RADIO array read into listfeature.
     */
    private void CallApifeature() {
        final RequestQueue queue = Volley.newRequestQueue(getActivity());

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, Constant.FEATURE_URL, null, new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("TagChat", "" + response);
                try {
                    listfeature.clear();


                    // Only the featured feed is checked for a "status" of "1". Any other value
                    // shows a toast and leaves listfeature empty, because it was cleared just
                    // above; the shown adapter is told so below.
                    boolean api = response.getString("status").contentEquals("1");


                    if (api) {
                        JSONArray array = response.getJSONArray("ONLINE_RADIO");


                        // A missing key in any entry throws JSONException. The entries before it
                        // stay in listfeature, but no new adapter is set.
                        for (int i = 0; i < array.length(); i++) {


                            JSONObject jsonObject1 = array.getJSONObject(i);


                            String id = jsonObject1.getString("id");
                            String title = jsonObject1.getString("radio_name");
                            String img = jsonObject1.getString("video_thumbnail_b");
                            String radio = jsonObject1.getString("radio_url");
                            String fre = jsonObject1.getString("radio_frequency");
                            String view = jsonObject1.getString("views");
                            String city = jsonObject1.getString("city_name");

                            // The seven values go to the constructor in this order: id, name,
                            // thumbnail, stream URL, frequency, views, city.
                            listfeature.add(new Cat_Item_Model(id, title, img, radio, fre, view, city));
                        }
                        ////////////////////////////// set recycler view
                        fea = new Featurelistadapter(getActivity(), listfeature);
                        // fea is replaced on each successful reply, so the notify below reaches
                        // the newest adapter.
                        featured.setAdapter(fea);
                    } else {
                        Toast.makeText(fragmentActivity, "No Feature Item Available at the Moment", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // fea stays null until the first successful featured reply, which is why it is
                // checked here.
                if (fea != null) {
                    fea.notifyDataSetChanged();
                }
                // The spinner is stopped once the answer arrives.
                refreshLayout.setRefreshing(false);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error, listfeature keeps its previous contents and only the
                // spinner stops.
                refreshLayout.setRefreshing(false);
            }
        });

        queue.add(objectRequest);
    }

    /**
     * Fetches cities from Constant.CITY_URL with no status check. Since list is cleared first, a
     * reply without ONLINE_RADIO leaves it empty and keeps the old adapter.
     */
    private void CallApi() {
        final RequestQueue queue = Volley.newRequestQueue(getActivity());

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, Constant.CITY_URL, null, new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("TagChat", "" + response);
                try {
                    list.clear();

                    JSONArray array = response.getJSONArray("ONLINE_RADIO");


                    for (int i = 0; i < array.length(); i++) {


                        JSONObject jsonObject1 = array.getJSONObject(i);

                        // Cities use the keys cid, city_name and city_image and the three-argument
                        // constructor, unlike the station feeds.
                        String id = jsonObject1.getString("cid");
                        String title = jsonObject1.getString("city_name");
                        String img = jsonObject1.getString("city_image");
                        list.add(new Cat_Item_Model(id, title, img));
                        Log.d("hello", "" + id);
                    }
                    ////////////////////////////// set recycler view
                    categoriesAdapter = new CategoriesAdapter(getActivity(), list);
                    recyclerView_cat.setAdapter(categoriesAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                refreshLayout.setRefreshing(false);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
            }
        });

        queue.add(objectRequest);
    }

    /**
     * Fetches top stations from Constant.TOPTEN_URL into listtop. It reads the same seven keys as
     * the featured load and skips the status check.
     */
    private void CallApitopten() {
        final RequestQueue queue = Volley.newRequestQueue(getActivity());



        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, Constant.TOPTEN_URL, null, new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("TagChat", "" + response);
                try {
                    listtop.clear();

                    JSONArray array = response.getJSONArray("ONLINE_RADIO");


                    for (int i = 0; i < array.length(); i++) {


                        JSONObject jsonObject1 = array.getJSONObject(i);
                        // Every field is read with getString, so an entry lacking any of these
                        // keys ends the loop at that entry.
                        String id = jsonObject1.getString("id");
                        String title = jsonObject1.getString("radio_name");
                        String img = jsonObject1.getString("video_thumbnail_b");
                        String radio = jsonObject1.getString("radio_url");
                        String fre = jsonObject1.getString("radio_frequency");
                        String view = jsonObject1.getString("views");
                        String city = jsonObject1.getString("city_name");

                        listtop.add(new Cat_Item_Model(id, title, img, radio, fre, view, city));
                        Log.d("hello2", "" + id);
                    }
                    ////////////////////////////// set recycler view
                    toplist = new ToplistadApter(getActivity(), listtop);
                    top.setAdapter(toplist);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // As in the other calls, this runs when the answer arrives.
                refreshLayout.setRefreshing(false);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
            }

        });

        queue.add(objectRequest);
    }

    /**
     * Fetches recently added stations from Constant.RADIOLISTlATEST_URL into listrecent. Neither
     * its reply nor its error touches the refresh spinner.
     */
    private void CallApirecent() {
        final RequestQueue queue = Volley.newRequestQueue(getActivity());

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, Constant.RADIOLISTlATEST_URL, null, new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("TagChat", "" + response);
                try {
                    listrecent.clear();

                    JSONArray array = response.getJSONArray("ONLINE_RADIO");

                    // The array length is logged before parsing, so it can be compared with how
                    // many entries actually reach listrecent.
                    Log.d("length", "" + array.length());
                    for (int i = 0; i < array.length(); i++) {


                        JSONObject jsonObject1 = array.getJSONObject(i);

                        final String id = jsonObject1.getString("id");
                        final String title = jsonObject1.getString("radio_name");
                        final String img = jsonObject1.getString("video_thumbnail_b");
                        final String radio = jsonObject1.getString("radio_url");
                        final String fre = jsonObject1.getString("radio_frequency");
                        final String view = jsonObject1.getString("views");
                        final String city = jsonObject1.getString("city_name");

                         listrecent.add(new Cat_Item_Model(id, title, img, radio, fre, view, city));
                        Log.d("hello", id + title + radio + view);

                    }
                    ////////////////////////////// set recycler view
                    recentlist = new RecentlistAdapter(getActivity(), listrecent);
                    recently.setAdapter(recentlist);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            // An error leaves listrecent and its adapter as they were.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        queue.add(objectRequest);

    }

    /**
     * Keeps the host for the later casts. The cast here throws if the host is not a
     * FragmentActivity, and the handlers' casts to MainActivity throw on first use under any other
     * activity.
     */
    @Override
    public void onAttach(Context context) {
        fragmentActivity = (FragmentActivity) context;
        super.onAttach(context);
    }

    /**
     * Clears both song labels. On API levels above 19 it then has AudiostreamMetadataManager read
     * in-stream titles from url; on lower levels it only clears the labels.
     */
    public void SetMetaData(String url) {
        if (currentapiVersion > Build.VERSION_CODES.KITKAT) {
            Uri uri = Uri.parse(url);


            ((MainActivity) fragmentActivity).card_song_name.setText("");
            ((MainActivity) fragmentActivity).song_name_player.setText("");

            // Only the title callback does work; the header callback is empty.
            OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
                @Override
                public void onNewStreamTitle(String stringUri, String streamTitle) {
                    String streamTitle1;
                    Log.d("title2",streamTitle);
                    // For a title holding a link, every http or https token, plus one following
                    // whitespace character, is removed, and then the StreamUrl= marker. For
                    // example, "Band - Song StreamUrl=" followed by a link becomes "Band - Song ".
                    if (streamTitle.contains("http")) {

                        streamTitle1 = streamTitle.replaceAll("https?://\\S+\\s?", "");

                        Log.d("title", streamTitle1);
                        if (streamTitle1.contains("StreamUrl=")) {
                            streamTitle1 = streamTitle1.replace("StreamUrl=", "");
                            Log.d("title1", streamTitle1);

                        }
                    } else {
                        // A title without a link loses only the StreamUrl= marker, if it has one.
                        if (streamTitle.contains("StreamUrl=")) {
                            streamTitle1 = streamTitle.replace("StreamUrl=", "");

                        } else {
                            streamTitle1 = streamTitle;

                        }

                    }


                    // The title is split at the first hyphen. "Band - Song " gives artist "Band "
                    // and track " Song ", and "A-B-C" gives "A" and "B-C". Both labels still show
                    // the whole cleaned title. A title with no hyphen clears the labels and skips
                    // the album-art lookup.
                    if (streamTitle1.contains("-")) {

                        String artistName = streamTitle1.substring(0, streamTitle1.indexOf('-'));
                        String trackName = streamTitle1.substring(streamTitle1.indexOf('-') + 1, streamTitle1.length());
                        ((MainActivity) fragmentActivity).card_song_name.setText(streamTitle1);
                        ((MainActivity) fragmentActivity).song_name_player.setText(streamTitle1);

                        try {
                            // UTF-8 is always supported, so this catch exists only because the
                            // exception is checked.
                            AlbumArtParsing(artistName, trackName);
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


            // The manager from getInstance is given the URI, the listener and a preset user agent
            // from UserAgent, and is started again on every station tap.
            AudiostreamMetadataManager.getInstance()
                    .setUri(uri)
                    .setOnNewMetadataListener(onNewMetadataListener)
                    .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER)
                    .start();
        } else {
            ((MainActivity) fragmentActivity).card_song_name.setText("");
            ((MainActivity) fragmentActivity).song_name_player.setText("");
        }
    }
    /**
     * Trims and URL-encodes artist and track, then posts a track.getinfo query with them,
     * Constant.LAST_FM_KEY and format=json through AsyncHttpClient. For example, "Rock & Roll "
     * becomes "Rock+%26+Roll".
     */
    private void AlbumArtParsing(String artist, String track) throws UnsupportedEncodingException {

        String trimmedArtist = artist.trim();
        String trimmedTrack = track.trim();
        String urlArtist = URLEncoder.encode(trimmedArtist, "UTF-8");
        String urlTrack = URLEncoder.encode(trimmedTrack, "UTF-8");


        String Url_albumart = "http://ws.audioscrobbler.com/2.0/?method=track.getinfo&api_key=" + Constant.LAST_FM_KEY + "&artist=" + urlArtist + "&track=" + urlTrack + "&format=json";
        AsyncHttpClient client = new AsyncHttpClient();
        // Reply handling runs in these AsyncHttpClient callbacks; onFailure does nothing.
        client.post(Url_albumart, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("----response album art 111----" + responseString);

                try {

                    JSONObject jsonObject = new JSONObject(responseString);
                    // The "track" value is read as a string and parsed again as an object. A reply
                    // without "track" throws, and the catch below drops it.
                    String strTrackDetails = jsonObject.getString("track");
                    JSONObject jsonTrackDetails = new JSONObject(strTrackDetails);

                    // The album object is parsed only when the track text contains "album".
                    if (strTrackDetails.contains("album")) {
                        String strAlbum = jsonTrackDetails.getString("album");
                        JSONObject jsonAlbum = new JSONObject(strAlbum);
                        JSONArray jsonImage = jsonAlbum.getJSONArray("image");
                        // Takes the third image entry (index 2) and its "#text" field. An image
                        // array with fewer than three entries throws JSONException, which the
                        // catch absorbs.
                        String imgurl2 = jsonImage.getJSONObject(2).getString("#text");


                        System.out.println("----response album art----" + imgurl2);

                    }

                } catch (JSONException e) {
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }
    /**
     * Called when the user pulls the SwipeRefreshLayout. It re-runs all four loads, and each one
     * clears its list before refilling it.
     */
    @Override
    public void onRefresh() {

        // Turns the spinner on here, so it stays visible until one of the category, top or
        // featured replies turns it off.
        refreshLayout.setRefreshing(true);
        CallApi();//category
        CallApitopten();
        CallApirecent();
        CallApifeature();



    }
}
