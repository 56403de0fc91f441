/*
 * Runs the radio app's main screen: a bottom tab bar that swaps fragments into one container, a
 * station list in rv, and a draggable player panel that collapses into a compact card player.
 * Picking a station, by a tap in rv or by next and previous, takes a Cat_Item_Model from
 * yourArray, stores its fields in the "myPrefs" preferences, hands it to Services.initialize and
 * starts Notification_Service. It then fetches stream titles and like counts.
 * Constant.playpause_mess holds play state, and the buttons, the PlayPause broadcast and the call
 * listener flip it along with the play icons.
 */
package com.belnolix.alldesiradio.Activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.belnolix.alldesiradio.Alarm.SleepTimer;
import com.belnolix.alldesiradio.Adapters.PlayerAdaptor;
import com.belnolix.alldesiradio.Adapters.ToplistadApter;
import com.belnolix.alldesiradio.Constant.Constant;
import com.belnolix.alldesiradio.Fragment.Catclick;
import com.belnolix.alldesiradio.Fragment.FavorateFragment;
import com.belnolix.alldesiradio.Fragment.HomeFragment;
import com.belnolix.alldesiradio.Fragment.MoreItems;
import com.belnolix.alldesiradio.Fragment.RecentadFragment;
import com.belnolix.alldesiradio.Fragment.SearchFragment;
import com.belnolix.alldesiradio.Fragment.Toptenfrag;
import com.belnolix.alldesiradio.Model_Class.Cat_Item_Model;
import com.belnolix.alldesiradio.Preference.Preference;
import com.belnolix.alldesiradio.Preference.RecyclerItemClickListener;
import com.belnolix.alldesiradio.R;
import com.belnolix.alldesiradio.Services.Notification_Service;
import com.belnolix.alldesiradio.Services.Services;
import com.belnolix.alldesiradio.slideview.DraggableListener;
import com.belnolix.alldesiradio.slideview.DraggableView;
import com.stfalcon.bottomtablayout.BottomTabLayout;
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
 * onCreate wires the views and listeners and then calls onResume itself, so the station list and
 * its tap handler exist before the system's own onResume runs, which rebuilds them once more.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The view fields are static, so each onCreate reassigns them and any code holding the class
     * rather than an instance sees the views of the most recent activity.
     */
    public static RelativeLayout catagoryba;
    public static TextView Titaltop, tdislike, tlike;
    public RecyclerView rv;
    public static DraggableView draggablePanel;
    public static ImageView play_pause, next, previus;
    public static ImageView share;
    public static ImageButton play;
    /**
     * Built and first loaded in intrestitialads; station taps in rv show it when the tap counter
     * reaches Constant.ads_count.
     */
    public static InterstitialAd mInterstitialAd;
    public static String likes, dislikes;
    public static SimpleExoPlayer exoPlayer;
    public static ImageView back, like, unlike, dropdown, fav, search, placeho;
    private static final String TAG = "PlayerActivity";
    /**
     * Action string the PlayPause receiver is registered for; a broadcast carrying this action
     * toggles playback through HandlePlayPause.
     */
    public static String RECIEVER_NOTI_PLAYPAUSE = "hello1";
    public static String MESSAGE_TIMER = "player";
    public static TextView station, track, song_name_player;
    public static ImageButton renetw;
    public static RelativeLayout netcheck;
    public static TextView card_radio_name;
    public static TextView card_song_name;
    public static ImageView card_image;
    public static ImageView card_next;
    public static ImageView card_prev;
    public static ImageView close;
    public static BottomTabLayout bottomTabLayout;
    /**
     * Reassigned to getSupportFragmentManager() before each loadFrag call, so it always refers to
     * this activity's manager when used.
     */
    public static FragmentManager fm;
    public static RelativeLayout fragment_container;
    public static RelativeLayout home;
    /**
     * Counts station taps between interstitials; it starts at 1 and, being static, keeps its value
     * across activity instances in the same process.
     */
    public static int count = 1;
    /**
     * Working copy of the station chosen by next or previous, filled field by field so the
     * favorite check and the saved "idr" keys see the new station.
     */
    Cat_Item_Model cat_item = new Cat_Item_Model();
    /**
     * Rebuilt from the saved "idr" keys each time the favorite button is pressed, so it describes
     * the station last stored rather than a list entry.
     */
    Cat_Item_Model cat = new Cat_Item_Model();
    /**
     * Top-ten stations filled by CallApi, used only when no saved station list exists in the
     * preferences.
     */
    List<Cat_Item_Model> listtop = new ArrayList<>();
    List<Cat_Item_Model> newlist = new ArrayList<>();
    Toptenfrag top;
    ToplistadApter toplist;
    /**
     * Station list parsed from the JSON saved under "key"; po indexes into it for next and
     * previous.
     */
    ArrayList<Cat_Item_Model> yourArray = new ArrayList<>();
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    PlayerAdaptor playerAdaptor;
    /**
     * Device API level, read once; SetMetaData compares it with KITKAT to decide whether to fetch
     * stream titles.
     */
    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    RelativeLayout cardplayer;
    LinearLayout carlayout;
    ImageButton homeclick, catclick;
    /**
     * Position read from the "position" preference in onResume and copied into po.
     */
    int posi;
    int po;
    /**
     * Current item touch listener on rv, kept so the next onResume can remove it before adding a
     * new one.
     */
    RecyclerItemClickListener rvClick;
    Preference sharedPreference;
    /**
     * Last station handed to Services.initialize, set from yourArray on each tap, next or
     * previous.
     */
    Cat_Item_Model clas;
    /**
     * Receiver instance registered in RegisterReciever for the play/pause broadcast action.
     */
    PlayPause reciever_playpause;
    private ActionBar tool;
    private AudioManager audioManager = null;
    private AdView adView;

    /**
     * Creates the interstitial with the unit id from resources and starts its first load, so it
     * can be ready by the time the tap counter asks for it.
     */
    private void intrestitialads() {

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial));
        // Loads once right away; later loads come from onAdClosed.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
                                          @Override
                                          public void onAdClosed() {
                                              // A shown interstitial cannot be shown again, so
                                              // closing it starts a fresh load for the next time
                                              // the counter fires.
                                              mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                          }

                                          // The remaining callbacks only defer to the AdListener
                                          // defaults.
                                          @Override
                                          public void onAdFailedToLoad(int i) {
                                              super.onAdFailedToLoad(i);
                                          }

                                          @Override
                                          public void onAdLeftApplication() {
                                              super.onAdLeftApplication();
                                          }

                                          @Override
                                          public void onAdOpened() {
                                              super.onAdOpened();
                                          }

                                          @Override
                                          public void onAdLoaded() {
                                              super.onAdLoaded();
                                          }

                                          @Override
                                          public void onAdClicked() {
                                              super.onAdClicked();
                                          }

                                          @Override
                                          public void onAdImpression() {
                                              super.onAdImpression();
                                          }
                                      }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Pauses Services before any view is bound, so this call must not rely on the views this
        // activity looks up below.
        Services.pause();
        carlayout = findViewById(R.id.carlayout);
        netcheck = findViewById(R.id.netcheck);
        home = findViewById(R.id.home);
        catagoryba = findViewById(R.id.catagoryba);
        homeclick = findViewById(R.id.homeclick);
        catclick = findViewById(R.id.catclick);
        station = findViewById(R.id.station);
        card_radio_name = findViewById(R.id.card_radio_name);
        card_song_name = findViewById(R.id.card_song_name);
        song_name_player = findViewById(R.id.song_name_player);
        track = findViewById(R.id.song);
        renetw = findViewById(R.id.renetw);
        Titaltop = findViewById(R.id.Titaltop);
        tdislike = findViewById(R.id.tdislike);
        tlike = findViewById(R.id.tlike);
        back = findViewById(R.id.back);
        placeho = findViewById(R.id.placeho);
        share = findViewById(R.id.share);
        fav = findViewById(R.id.fav);
        card_next = findViewById(R.id.nxt);
        card_prev = findViewById(R.id.prev);
        draggablePanel = findViewById(R.id.draggable_view);
        cardplayer = findViewById(R.id.cardplayer);
        play_pause = findViewById(R.id.play_pause);
        rv = findViewById(R.id.rv);
        like = findViewById(R.id.like);
        unlike = findViewById(R.id.dislike);

        // Banner ad view; a single request is sent here and the AdView handles its own refreshes.
        adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();


        adView.loadAd(adRequest);


        // Registers phoneStateListener for call-state changes so a ringing or active call pauses
        // or stops the stream.
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // The device's ANDROID_ID becomes the user id in every like, dislike and vote-check
        // request.
        Constant.deviceid = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Tapping the compact card layout opens the full player panel.
        carlayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        draggablePanel.maximize();
                    }
                });

        // The play/pause receiver is registered before anything can send its broadcast from the
        // notification.
        RegisterReciever();
        intrestitialads();

        // Constant.isInFront is false while the activity runs; onStop and onDestroy set it to
        // true.
        Constant.isInFront = false;

        // TextViews scroll a marquee only while selected, so these three are selected up front for
        // long station and song names.
        card_song_name.setSelected(true);
        song_name_player.setSelected(true);
        card_radio_name.setSelected(true);
        // The panel starts hidden and closed to the left; a station tap or the card image makes it
        // visible and maximized.
        draggablePanel.setVisibility(View.INVISIBLE);
        draggablePanel.closeToLeft();

        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Shares a plain-text invitation through the system chooser; any failure, such as no app
        // able to handle ACTION_SEND, is caught and ignored.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    String ShareSub = "My application name";
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, ShareSub);
                    String ShareBody = "\nTry This Music application, It's Awesome \n\n";
                    ShareBody = ShareBody + "https://play.google.com/store/apps/details?id=com.belnolix.alldesiradio" + "\n\n";
                    sendIntent.putExtra(Intent.EXTRA_TEXT, ShareBody);
                    startActivity(Intent.createChooser(sendIntent, "Share By"));
                } catch (Exception e) {
                }
            }
        });

        placeho.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        // Like toggles the user's vote on the current station, keyed by Constant.uid.
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apiLike();
            }
        });


        // Checks connectivity at start, which shows the offline banner and pauses playback when
        // the device reports a disconnected network.
        isInternetOn();
        // Retry on the offline banner: rechecks the network, rebuilds the list through onResume,
        // then starts Services and resumes it.
        renetw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isInternetOn();
                onResume();
                getApplication().startService(new Intent(getApplication(), Services.class));
                Services.start();
            }
        });
        // Home on the category bar hides both top bars, brings back the bottom tabs with Home
        // selected and loads HomeFragment.
        homeclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                home.setVisibility(View.GONE);
                catagoryba.setVisibility(View.GONE);
                bottomTabLayout.setVisibility(View.VISIBLE);
                bottomTabLayout.selectTab(R.id.home);
                // The panel is only minimized when a player exists in Services, so a maximized
                // panel with nothing loaded stays open.
                if (draggablePanel.isMaximized()) {
                    if (Services.exoPlayer != null) {
                        draggablePanel.minimize();
                    }
                }
                // With Constant.check empty, no station has been played, so the compact card
                // player is hidden.
                if (Constant.check.isEmpty()) {
                    cardplayer.setVisibility(View.GONE);
                }
                fm = getSupportFragmentManager();
                HomeFragment homeFragment = new HomeFragment();
                // Every fragment load uses the tag "cat" and replaces whatever sits in the
                // container.
                loadFrag(homeFragment, "cat", fm);
                Titaltop.setText("Home");
                // Clearing Constant.selected makes a later back press on Home open the exit dialog
                // instead of reloading Home.
                Constant.selected = false;
            }

        });


        // Shows the home bar instead of the category bar and loads the Catclick fragment into the
        // container.
        catclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                catagoryba.setVisibility(View.GONE);
                home.setVisibility(View.VISIBLE);
                if (draggablePanel.isMaximized()) {
                    if (Services.exoPlayer != null) {
                        draggablePanel.minimize();
                    }
                }
                if (Constant.check.isEmpty()) {
                    cardplayer.setVisibility(View.GONE);
                }
                fm = getSupportFragmentManager();
                Catclick catclickFragment = new Catclick();
                loadFrag(catclickFragment, "cat", fm);
                Titaltop.setText("Home");
            }
        });

        // Dislike toggles the user's dislike on the current station, the mirror of the like
        // button.
        unlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apiunlike();
            }
        });


        search = findViewById(R.id.srch);
        // Search hides the bottom tabs and shows the home bar; the fragment goes straight into the
        // container with commit, not through loadFrag.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Titaltop.setText("Search");
                bottomTabLayout.setVisibility(View.GONE);
                home.setVisibility(View.VISIBLE);
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.relative, new SearchFragment()).commit();
            }
        });

        card_image = findViewById(R.id.card_image);
        // Tapping the card image opens the full player; it is made visible first because the panel
        // is INVISIBLE while minimized.
        card_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                draggablePanel.setVisibility(View.VISIBLE);
                draggablePanel.maximize();
            }
        });

        // Toggles the current station as a favorite, rebuilding it from the "idr" preference keys
        // written when it was picked.
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences sharedPreferences1 = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = sharedPreferences1.edit();
                // When nothing was ever saved, each field takes its listed default, so cat still
                // gets non-null values.
                cat.topid = sharedPreferences1.getString("idr", "teo").toString();
                cat.topname = sharedPreferences1.getString("idr1", "ttt");
                cat.topcity = sharedPreferences1.getString("idr2", "cityr");
                cat.topurl = sharedPreferences1.getString("idr3", "cityr");
                cat.topimage = sharedPreferences1.getString("idr4", "cityr");
                cat.topvi = sharedPreferences1.getString("idr5", "cityr");
                cat.topfreq = sharedPreferences1.getString("idr6", "cityr");
                cat.play = sharedPreferences1.getString("idr7", "cityr");
                cat.plcity = sharedPreferences1.getString("idr8", "cityr");
                Log.d("display", "" + cat.topcity);
                Log.d("display", "" + cat.topid);
                Log.d("display", "" + cat.topname);
                Log.d("display", "" + cat);

                // Preference.getInstance decides membership; if cat is already a favorite it is
                // removed and the icon goes to the outline, otherwise it is added and the icon
                // filled.
                if (sharedPreference.getInstance(MainActivity.this.getApplicationContext()).isFavorite(cat)) {
                    sharedPreference.getInstance(MainActivity.this.getApplicationContext()).removeFavorite(getApplicationContext(), cat);
                    fav.setImageResource(R.drawable.ic_favorite_border_black_24dp);

                } else {
                    sharedPreference.getInstance(MainActivity.this.getApplicationContext()).addFavorite(getApplicationContext(), cat);
                    fav.setImageResource(R.drawable.ic_favorite_black_24dp);
                }
            }
        });
        dropdown = findViewById(R.id.dropdown);
        // The dropdown arrow collapses the panel, which fires onMinimized and brings back the card
        // player.
        dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                draggablePanel.minimize();
            }
        });

        // Hardware volume keys control the media stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        play = findViewById(R.id.play);
        // Initial icons follow the saved play flag: false shows the play icons, true shows the
        // pause icons.
        if (!Constant.playpause_mess) {
            play.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            play_pause.setImageResource(R.drawable.ic_play);
        } else {
            play.setImageResource(R.drawable.ic_pause_black_24dp);
            play_pause.setImageResource(R.drawable.ic_pause);
        }
        // Both play buttons share HandlePlayPause, so they always agree with
        // Constant.playpause_mess.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HandlePlayPause();
            }
        });

        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HandlePlayPause();
            }
        });
        rv.setLayoutManager(recyclerViewLayoutManager);
        // A grid with one span lays rv out as a single-column list.
        recyclerViewLayoutManager = new GridLayoutManager(this, 1);
        rv.setLayoutManager(recyclerViewLayoutManager);
        // onResume is called directly so yourArray and the tap listener exist before next and
        // previous handlers can use them.
        onResume();

        next = findViewById(R.id.next);
        // Steps to the next station in yourArray, updates the UI, saves it as the current station
        // and restarts playback with it.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // po advances first; past the end yourArray.get throws and the catch undoes
                    // the step, so with 5 stations and po at 4 it tries 5, fails and returns to 4.
                    po = po + 1;
                    Cat_Item_Model dataItem = yourArray.get(po);
                    String banner = dataItem.getTopname();
                    String image = dataItem.getTopimage();

                    cat_item.topid = (dataItem.getTopid());
                    cat_item.topname = (dataItem.getTopname());
                    cat_item.topcity = (dataItem.getTopcity());
                    cat_item.topurl = (dataItem.getTopurl());
                    cat_item.topimage = (dataItem.getTopimage());
                    cat_item.topvi = (dataItem.getTopvi());
                    cat_item.topfreq = (dataItem.getTopfreq());
                    cat_item.play = (dataItem.getPlay());
                    cat_item.plcity = (dataItem.getPlcity());
                    // The favorite icon reflects whether the new station is already a favorite.
                    if (sharedPreference.getInstance(MainActivity.this.getApplicationContext()).isFavorite(cat_item)) {
                        fav.setImageResource(R.drawable.ic_favorite_black_24dp);

                    } else {
                        fav.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    }

                    // Playback is assumed to run once the station switches, so the flag and pause
                    // icons are set before the service is told.
                    Constant.playpause_mess = true;
                    String cityname = dataItem.getTopcity();
                    Constant.songname = banner;
                    Constant.cityname = cityname;
                    Constant.imageur = image;
                    // Constant.songname, cityname and imageur are set just before, since
                    // Notification_Service is started right after them.
                    startService(new Intent(getApplicationContext(), Notification_Service.class));
                    startService(new Intent(MainActivity.this, Services.class).setAction(Constant.ACTION_ENABLE_STICKING));
                    startService(new Intent(MainActivity.this, Notification_Service.class).setAction(Constant.ACTION_ENABLE_STICKING));
                    String streamUrl = dataItem.getTopurl();
                    // Starts reading stream titles for the new URL and clears the previous song
                    // name.
                    SetMetaData(streamUrl);
                    setText_values(banner, image, cityname);
                    play_pause.setImageResource(R.drawable.ic_pause);
                    play.setImageResource(R.drawable.ic_pause_black_24dp);

                    checkfav();
                    // Saves the station under the "idr" keys read later by the favorite button;
                    // String.valueOf stores a null field as the text "null".
                    SharedPreferences sharedPreferences1 = getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = sharedPreferences1.edit();
                    editor2.putString("idr", String.valueOf((cat_item.topid)));
                    editor2.putString("idr1", String.valueOf((cat_item.topname)));
                    editor2.putString("idr2", String.valueOf((cat_item.topcity)));
                    editor2.putString("idr3", String.valueOf((cat_item.topurl)));
                    editor2.putString("idr4", String.valueOf((cat_item.topimage)));
                    editor2.putString("idr5", String.valueOf((cat_item.topvi)));
                    editor2.putString("idr6", String.valueOf((cat_item.topfreq)));
                    editor2.putString("idr7", String.valueOf((cat_item.play)));
                    editor2.putString("idr8", String.valueOf((cat_item.plcity)));
                    // Saving po as "position" lets the next onResume put the cursor back on this
                    // station.
                    editor2.putInt("position", po);
                    editor2.commit();
                    // Constant.uid must be set before CallApiplus and apicheck, which both build
                    // their requests from it.
                    Constant.uid = cat_item.topid;
                    CallApiplus();
                    apicheck();

                    getApplication().startService(new Intent(getApplication(), Services.class));
                    clas = yourArray.get(po);
                    // Services.initialize receives the list entry itself, the same object dataItem
                    // refers to.
                    Services.initialize(getApplication(), clas);

                } catch (Exception e) {
                    // Any exception in the block, not only the out-of-range index, lands here,
                    // rolls po back and shows the last-song message.
                    po = po - 1;
                    Toast.makeText(MainActivity.this, "This is Last Song", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same step as next, for the card player's button; the title text is set before the
        // Constant fields here.
        card_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // po moves before the pause icons are set, so an out-of-range step still swaps
                    // the icons to pause before the catch runs.
                    po = po + 1;
                    play_pause.setImageResource(R.drawable.ic_pause);
                    play.setImageResource(R.drawable.ic_pause_black_24dp);


                    Cat_Item_Model dataItem = yourArray.get(po);
                    String banner = dataItem.getTopname();
                    String image = dataItem.getTopimage();
                    String cityname = dataItem.getTopcity();

                    cat_item.topid = (dataItem.getTopid());
                    cat_item.topname = (dataItem.getTopname());
                    cat_item.topcity = (dataItem.getTopcity());
                    cat_item.topurl = (dataItem.getTopurl());
                    cat_item.topimage = (dataItem.getTopimage());
                    cat_item.topvi = (dataItem.getTopvi());
                    cat_item.topfreq = (dataItem.getTopfreq());
                    cat_item.play = (dataItem.getPlay());
                    cat_item.plcity = (dataItem.getPlcity());

                    if (sharedPreference.getInstance(MainActivity.this.getApplicationContext()).isFavorite(cat_item)) {
                        fav.setImageResource(R.drawable.ic_favorite_black_24dp);

                    } else {
                        fav.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    }

                    Constant.playpause_mess = true;

                    String streamUrl = dataItem.getTopurl();
                    SetMetaData(streamUrl);
                    setText_values(banner, image, cityname);
                    Constant.songname = banner;
                    Constant.cityname = cityname;
                    Constant.imageur = image;
                    startService(new Intent(getApplicationContext(), Notification_Service.class));
                    startService(new Intent(MainActivity.this, Services.class).setAction(Constant.ACTION_ENABLE_STICKING));
                    startService(new Intent(MainActivity.this, Notification_Service.class).setAction(Constant.ACTION_ENABLE_STICKING));
                    checkfav();
                    SharedPreferences sharedPreferences1 = getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = sharedPreferences1.edit();
                    editor2.putString("idr", String.valueOf((cat_item.topid)));
                    editor2.putString("idr1", String.valueOf((cat_item.topname)));
                    editor2.putString("idr2", String.valueOf((cat_item.topcity)));
                    editor2.putString("idr3", String.valueOf((cat_item.topurl)));
                    editor2.putString("idr4", String.valueOf((cat_item.topimage)));
                    editor2.putString("idr5", String.valueOf((cat_item.topvi)));
                    editor2.putString("idr6", String.valueOf((cat_item.topfreq)));
                    editor2.putString("idr7", String.valueOf((cat_item.play)));
                    editor2.putString("idr8", String.valueOf((cat_item.plcity)));
                    editor2.putInt("position", po);
                    editor2.commit();
                    Constant.uid = cat_item.topid;
                    CallApiplus();
                    apicheck();

                    getApplication().startService(new Intent(getApplication(), Services.class));
                    clas = yourArray.get(po);
                    Services.initialize(getApplication(), clas);

                } catch (Exception e) {
                    // Rolls po back so the cursor stays on the last station that was played.
                    po = po - 1;
                    Toast.makeText(MainActivity.this, "This is Last Song", Toast.LENGTH_SHORT).show();
                }
            }
        });


        previus = findViewById(R.id.previous);
        // Steps back one station; at po 0 the index becomes -1, yourArray.get throws and the catch
        // puts po back to 0.
        previus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Decrement first, then the lookup; the catch relies on this order to undo the
                    // step.
                    po = po - 1;
                    play_pause.setImageResource(R.drawable.ic_pause);
                    play.setImageResource(R.drawable.ic_pause_black_24dp);

                    Cat_Item_Model dataItem = yourArray.get(po);
                    String banner = dataItem.getTopname();
                    String image = dataItem.getTopimage();
                    String cityname = dataItem.getTopcity();

                    cat_item.topid = (dataItem.getTopid());
                    cat_item.topname = (dataItem.getTopname());
                    cat_item.topcity = (dataItem.getTopcity());
                    cat_item.topurl = (dataItem.getTopurl());
                    cat_item.topimage = (dataItem.getTopimage());
                    cat_item.topvi = (dataItem.getTopvi());
                    cat_item.topfreq = (dataItem.getTopfreq());
                    cat_item.play = (dataItem.getPlay());
                    cat_item.plcity = (dataItem.getPlcity());
                    if (sharedPreference.getInstance(MainActivity.this.getApplicationContext()).isFavorite(cat_item)) {
                        fav.setImageResource(R.drawable.ic_favorite_black_24dp);

                    } else {
                        fav.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    }

                    setText_values(banner, image, cityname);
                    String streamUrl = dataItem.getTopurl();
                    SetMetaData(streamUrl);

                    // The Constant fields are set after SetMetaData here but still before
                    // Notification_Service is started.
                    Constant.playpause_mess = true;
                    Constant.songname = banner;
                    Constant.cityname = cityname;
                    Constant.imageur = image;
                    startService(new Intent(getApplicationContext(), Notification_Service.class));
                    startService(new Intent(MainActivity.this, Services.class).setAction(Constant.ACTION_ENABLE_STICKING));
                    startService(new Intent(MainActivity.this, Notification_Service.class).setAction(Constant.ACTION_ENABLE_STICKING));
                    checkfav();
                    SharedPreferences sharedPreferences1 = getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = sharedPreferences1.edit();
                    editor2.putString("idr", String.valueOf((cat_item.topid)));
                    editor2.putString("idr1", String.valueOf((cat_item.topname)));
                    editor2.putString("idr2", String.valueOf((cat_item.topcity)));
                    editor2.putString("idr3", String.valueOf((cat_item.topurl)));
                    editor2.putString("idr4", String.valueOf((cat_item.topimage)));
                    editor2.putString("idr5", String.valueOf((cat_item.topvi)));
                    editor2.putString("idr6", String.valueOf((cat_item.topfreq)));
                    editor2.putString("idr7", String.valueOf((cat_item.play)));
                    editor2.putString("idr8", String.valueOf((cat_item.plcity)));
                    editor2.putInt("position", po);
                    editor2.commit();
                    Constant.uid = cat_item.topid;
                    CallApiplus();
                    apicheck();

                    getApplication().startService(new Intent(getApplication(), Services.class));
                    clas = yourArray.get(po);
                    Services.initialize(getApplication(), clas);

                } catch (Exception e) {
                    // Undoes the decrement so po stays at the first station.
                    po = po + 1;
                    Toast.makeText(MainActivity.this, "This is the first song", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Card player's previous button, the same step as previus with the same roll-back on
        // failure.
        card_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // At po 0 this makes -1, and the catch restores it after the failed lookup.
                    po = po - 1;
                    play_pause.setImageResource(R.drawable.ic_pause);
                    play.setImageResource(R.drawable.ic_pause_black_24dp);
                    Cat_Item_Model dataItem = yourArray.get(po);
                    String banner = dataItem.getTopname();
                    String image = dataItem.getTopimage();
                    String cityname = dataItem.getTopcity();
                    String streamUrl = dataItem.getTopurl();
                    SetMetaData(streamUrl);
                    setText_values(banner, image, cityname);
                    Constant.playpause_mess = true;
                    cat_item.topid = (dataItem.getTopid());
                    cat_item.topname = (dataItem.getTopname());
                    cat_item.topcity = (dataItem.getTopcity());
                    cat_item.topurl = (dataItem.getTopurl());
                    cat_item.topimage = (dataItem.getTopimage());
                    cat_item.topvi = (dataItem.getTopvi());
                    cat_item.topfreq = (dataItem.getTopfreq());
                    cat_item.play = (dataItem.getPlay());
                    cat_item.plcity = (dataItem.getPlcity());

                    if (sharedPreference.getInstance(MainActivity.this.getApplicationContext()).isFavorite(cat_item)) {
                        fav.setImageResource(R.drawable.ic_favorite_black_24dp);

                    } else {
                        fav.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    }

                    Constant.songname = banner;
                    Constant.cityname = cityname;
                    Constant.imageur = image;
                    startService(new Intent(getApplicationContext(), Notification_Service.class));
                    startService(new Intent(MainActivity.this, Services.class).setAction(Constant.ACTION_ENABLE_STICKING));
                    startService(new Intent(MainActivity.this, Notification_Service.class).setAction(Constant.ACTION_ENABLE_STICKING));
                    checkfav();
                    SharedPreferences sharedPreferences1 = getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = sharedPreferences1.edit();
                    editor2.putString("idr", String.valueOf((cat_item.topid)));
                    editor2.putString("idr1", String.valueOf((cat_item.topname)));
                    editor2.putString("idr2", String.valueOf((cat_item.topcity)));
                    editor2.putString("idr3", String.valueOf((cat_item.topurl)));
                    editor2.putString("idr4", String.valueOf((cat_item.topimage)));
                    editor2.putString("idr5", String.valueOf((cat_item.topvi)));
                    editor2.putString("idr6", String.valueOf((cat_item.topfreq)));
                    editor2.putString("idr7", String.valueOf((cat_item.play)));
                    editor2.putString("idr8", String.valueOf((cat_item.plcity)));
                    editor2.putInt("position", po);
                    editor2.commit();
                    Constant.uid = cat_item.topid;
                    CallApiplus();
                    apicheck();

                    getApplication().startService(new Intent(getApplication(), Services.class));
                    clas = yourArray.get(po);
                    Services.initialize(getApplication(), clas);

                } catch (Exception e) {
                    // Keeps po on the first station after a failed step back.
                    po = po + 1;
                    Toast.makeText(MainActivity.this, "This is the first song", Toast.LENGTH_SHORT).show();
                }
            }
        });


            // Keeps the compact card and the panel's header views in step with the panel's state.
            draggablePanel.setDraggableListener(new DraggableListener() {
                @Override
                public void onMaximized() {
                    // When maximized, the header texts and dropdown show and the card player
                    // hides, so only one player is visible at a time.
                    track.setVisibility(View.VISIBLE);
                    station.setVisibility(View.VISIBLE);
                    dropdown.setVisibility(View.VISIBLE);
                    cardplayer.setVisibility(View.GONE);
                    draggablePanel.setVisibility(View.VISIBLE);
                }

                @Override
                public void onMinimized() {
                    // Minimizing hides the panel entirely and brings back the card player.
                    station.setVisibility(View.INVISIBLE);
                    track.setVisibility(View.INVISIBLE);
                    dropdown.setVisibility(View.INVISIBLE);
                    cardplayer.setVisibility(View.VISIBLE);
                    draggablePanel.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onClosedToLeft() {
                    // Swiping the panel off to the left pauses playback, clears the play flag and
                    // hides the card player.
                    Services.pause();
                    play.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                    Constant.playpause_mess = false;
                    cardplayer.setVisibility(View.GONE);
                    Log.d("run", "else run");
                }

                @Override
                public void onClosedToRight() {
                }
            });


        // Container every loadFrag and the search button replace; SetFrameVisible toggles it.
        fragment_container = findViewById(R.id.relative);
        bottomTabLayout = findViewById(R.id.bottomTabLayout);
        bottomTabLayout.setButtonTextStyle(R.style.TabButtonTextStyle);
        // The menu's item ids are the ones switchFragment matches, so a new tab needs both a menu
        // item and a case there.
        bottomTabLayout.setItems(R.menu.navigation);
        bottomTabLayout.setListener(new BottomTabLayout.OnItemSelectedListener() {
            // Forwards the chosen tab id to switchFragment.
            @Override
            public void onItemSelected(@IdRes int id) {
                //this method will be invoked when a bottom tab item was
                //selected. you can check selected item id using switch statement
                switchFragment(id);
            }
        });

        // Tab indicator setup: a visible line of the given height, with white and primary colors.
        bottomTabLayout.setIndicatorVisible(true);
        bottomTabLayout.setIndicatorHeight(getResources().getDimension(R.dimen.indicator_height));
        bottomTabLayout.setIndicatorColor(R.color.white);
        bottomTabLayout.setIndicatorLineColor(R.color.colorPrimary);
        tool = getSupportActionBar();
        fm = getSupportFragmentManager();
        // Home is the first fragment shown after onCreate.
        HomeFragment homeFragment = new HomeFragment();
        loadFrag(homeFragment, "cat", fm);
    }

    /**
     * Toggles the user's dislike: it first asks the server for the current vote on Constant.uid,
     * then sends "undislike" if it is set and "dislike" otherwise.
     */
    protected void apiunlike() {
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        // The "post" action returns the vote state for this station and device.
        String url = "http://api.example/alldesiradios/api.php?action=post&post_id=" + Constant.uid + "&user_id=" + Constant.deviceid;

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TagChat", "" + response);
                        try {
                            // A status of "1" means a vote record exists; any other status sends a
                            // plain dislike.
                            if (response.getString("status").contentEquals("1")) {
                                JSONObject json = response.getJSONObject("json_like_or_dislike");
                                String disliked = json.getString("dislike");
                                // An existing dislike is withdrawn; the reply's counts replace the
                                // shown totals and both icons go to their outline forms.
                                if (disliked.contentEquals("1")) {
                                    RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
                                    String url = "http://api.example/alldesiradios/api.php?action=undislike&post_id=" + Constant.uid + "&user_id=" + Constant.deviceid;

                                    JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                                            new Response.Listener<JSONObject>() {
                                                @Override
                                                public void onResponse(JSONObject response) {
                                                    Log.d("TagChat", "" + response);
                                                    try {
                                                        JSONObject json = response.getJSONObject("json_like_or_dislike");
                                                        json.getString("like");
                                                        String likess = json.getString("like_count");
                                                        String dislikess = json.getString("dislike_count");
                                                        tdislike.setText(dislikess);
                                                        tlike.setText(likess);
                                                        // After an undislike neither vote is shown as
                                                        // active.
                                                        like.setImageResource(R.drawable.unlike);
                                                        unlike.setImageResource(R.drawable.undis);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                        }
                                    });
// Add the request to the RequestQueue.
                                    queue.add(stringRequest);
                                } else {
                                    // No current dislike, so one is sent; the reply switches the
                                    // dislike icon on and the like icon off.
                                    RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
                                    String url = "http://api.example/alldesiradios/api.php?action=dislike&post_id=" + Constant.uid + "&user_id=" + Constant.deviceid;

                                    JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                                            new Response.Listener<JSONObject>() {
                                                @Override
                                                public void onResponse(JSONObject response) {
                                                    Log.d("TagChat", "" + response);
                                                    try {
                                                        JSONObject json = response.getJSONObject("json_like_or_dislike");
                                                        json.getString("like");
                                                        String likess = json.getString("like_count");
                                                        String dislikess = json.getString("dislike_count");
                                                        tdislike.setText(dislikess);
                                                        tlike.setText(likess);
                                                        like.setImageResource(R.drawable.unlike);
                                                        // The like icon is cleared too, so the icons never
                                                        // show both votes at once.
                                                        unlike.setImageResource(R.drawable.ic_thumb_down_black_24dp);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                        }
                                    });
// Add the request to the RequestQueue.
                                    queue.add(stringRequest);

                                }
                            } else {

                                // Without a record the state is treated as no vote, so a dislike
                                // is sent.
                                RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
                                String url = "http://api.example/alldesiradios/api.php?action=dislike&post_id=" + Constant.uid + "&user_id=" + Constant.deviceid;

                                JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                Log.d("TagChat", "" + response);
                                                try {
                                                    JSONObject json = response.getJSONObject("json_like_or_dislike");
                                                    json.getString("like");
                                                    String likess = json.getString("like_count");
                                                    String dislikess = json.getString("dislike_count");
                                                    tdislike.setText(dislikess);
                                                    tlike.setText(likess);
                                                    like.setImageResource(R.drawable.unlike);
                                                    unlike.setImageResource(R.drawable.ic_thumb_down_black_24dp);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                    }
                                });
// Add the request to the RequestQueue.
                                queue.add(stringRequest);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            // On a network or server error nothing changes on screen; counts and icons keep their
            // previous values.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
// Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    /**
     * Toggles the user's like: reads the current vote with "post", then sends "unlike" if a like
     * exists and "like" otherwise, and shows the counts from the reply.
     */
    protected void apiLike() {
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());

        String url = "http://api.example/alldesiradios/api.php?action=post&post_id=" + Constant.uid + "&user_id=" + Constant.deviceid;

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TagChat", "" + response);
                        try {
                            // A status other than "1" skips the vote check and sends a like
                            // directly.
                            if (response.getString("status").contentEquals("1")) {
                                JSONObject json = response.getJSONObject("json_like_or_dislike");
                                String liked = json.getString("like");
                                // The "like" field is compared as text, so "1" counts as liked and
                                // any other value as not liked.
                                if (liked.contentEquals("1")) {
                                    RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
                                    String url = "http://api.example/alldesiradios/api.php?action=unlike&post_id=" + Constant.uid + "&user_id=" + Constant.deviceid;

                                    JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                                            new Response.Listener<JSONObject>() {
                                                @Override
                                                public void onResponse(JSONObject response) {
                                                    Log.d("TagChat", "" + response);
                                                    try {
                                                        JSONObject json = response.getJSONObject("json_like_or_dislike");
                                                        json.getString("like");
                                                        String likess = json.getString("like_count");
                                                        String dislikess = json.getString("dislike_count");
                                                        tdislike.setText(dislikess);
                                                        tlike.setText(likess);
                                                        // After unliking both icons go to their outline
                                                        // forms and the counts come from the reply.
                                                        like.setImageResource(R.drawable.unlike);
                                                        unlike.setImageResource(R.drawable.undis);

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                        }
                                    });
// Add the request to the RequestQueue.
                                    queue.add(stringRequest);
                                } else {
                                    // No current like, so one is sent; the reply shows the liked
                                    // icon and clears the dislike icon.
                                    RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
                                    String url = "http://api.example/alldesiradios/api.php?action=like&post_id=" + Constant.uid + "&user_id=" + Constant.deviceid;

                                    JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                                            new Response.Listener<JSONObject>() {
                                                @Override
                                                public void onResponse(JSONObject response) {

                                                    Log.d("TagChat", "" + response);
                                                    try {
                                                        JSONObject json = response.getJSONObject("json_like_or_dislike");
                                                        json.getString("like");
                                                        String likess = json.getString("like_count");
                                                        String dislikess = json.getString("dislike_count");
                                                        tdislike.setText(dislikess);
                                                        tlike.setText(likess);
                                                        like.setImageResource(R.drawable.ic_thumb_up_black_24dp);
                                                        unlike.setImageResource(R.drawable.undis);

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                        }
                                    });
// Add the request to the RequestQueue.
                                    queue.add(stringRequest);
                                }
                            } else {
                                // With no record for this station and device the like is sent
                                // straight away.
                                RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
                                String url = "http://api.example/alldesiradios/api.php?action=like&post_id=" + Constant.uid + "&user_id=" + Constant.deviceid;
                                JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {

                                                Log.d("TagChat", "" + response);
                                                try {
                                                    JSONObject json = response.getJSONObject("json_like_or_dislike");
                                                    json.getString("like");
                                                    String likess = json.getString("like_count");
                                                    String dislikess = json.getString("dislike_count");
                                                    tdislike.setText(dislikess);
                                                    tlike.setText(likess);
                                                    like.setImageResource(R.drawable.ic_thumb_up_black_24dp);
                                                    unlike.setImageResource(R.drawable.undis);

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                    }
                                });
// Add the request to the RequestQueue.
                                queue.add(stringRequest);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            // Errors are ignored; the counts and icons are left as they were.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
// Add the request to the RequestQueue.
        queue.add(stringRequest);
    }


    /**
     * Refreshes the like and dislike counts and icons for Constant.uid; every station switch calls
     * it after setting uid.
     */
    public void apicheck() {
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        String url = "http://api.example/alldesiradios/api.php?action=post&post_id=" + Constant.uid + "&user_id=" + Constant.deviceid;
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TagChat", "" + response);
                        try {
                            // Status "1" means a vote record exists; otherwise both counts show
                            // "0" and both icons go to the outline forms.
                            if (response.getString("status").contentEquals("1")) {
                                JSONObject json = response.getJSONObject("json_like_or_dislike");
                                String liked = json.getString("like");
                                String disliked = json.getString("dislike");
                                String likess = json.getString("like_count");
                                String dislikess = json.getString("dislike_count");
                                tdislike.setText(dislikess);
                                tlike.setText(likess);

                                // If the server marks both flags "1", the like wins: the branches
                                // are checked in order and only the first match runs.
                                if (liked.contentEquals("1")) {
                                    like.setImageResource(R.drawable.ic_thumb_up_black_24dp);
                                    unlike.setImageResource(R.drawable.undis);
                                } else if (disliked.contentEquals("1")) {
                                    unlike.setImageResource(R.drawable.ic_thumb_down_black_24dp);
                                    like.setImageResource(R.drawable.unlike);
                                } else {
                                    unlike.setImageResource(R.drawable.undis);
                                    like.setImageResource(R.drawable.unlike);
                                }
                            } else {
                                unlike.setImageResource(R.drawable.undis);
                                like.setImageResource(R.drawable.unlike);
                                tdislike.setText("0");
                                tlike.setText("0");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        queue.add(stringRequest);
    }

    /**
     * Loads the top-ten list into rv when no saved station list exists; it runs from onResume.
     */
    private void CallApi() {
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                Constant.TOPTEN_URL, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("TagChat", "" + response);
                try {
                    // The list is cleared first so a repeated onResume does not stack duplicate
                    // stations.
                    listtop.clear();
                    JSONArray ArrayResponse = response.getJSONArray("ONLINE_RADIO");
                    // Each entry must have all seven fields; a missing one throws, stops the loop
                    // and leaves only the entries read before it.
                    for (int i = 0; i < ArrayResponse.length(); i++) {
                        JSONObject jsonObj = ArrayResponse.getJSONObject(i);

                        String topid = jsonObj.getString("id");
                        String topname = jsonObj.getString("radio_name");
                        String topimage = jsonObj.getString("video_thumbnail_b");
                        String topurl = jsonObj.getString("radio_url");
                        String topfreq = jsonObj.getString("radio_frequency");
                        String topvi = jsonObj.getString("views");
                        String topcity = jsonObj.getString("city_name");
                        // Uses the seven-argument constructor, so fields such as play and plcity
                        // stay at whatever that constructor leaves them.
                        listtop.add(new Cat_Item_Model(topid, topname, topimage, topurl, topfreq, topvi,
                                topcity));

                        Log.d("hello2", "" + topid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The adapter is set after the loop even when parsing failed, so a partial list is
                // still shown.
                toplist = new ToplistadApter(getApplication(), listtop);
                rv.setAdapter(toplist);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        queue.add(jsObjRequest);
    }

    /**
     * Replaces the container's fragment with f1 under the given tag, without adding to the back
     * stack, so back does not undo it.
     */
    public void loadFrag(Fragment f1, String name, FragmentManager fm) {
        FragmentTransaction ft = fm.beginTransaction();
        // The container is made visible first, in case it was hidden.
        SetFrameVisible(true);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.replace(R.id.relative, f1, name);
        // Allows the commit after the state is saved instead of throwing; the change can then be
        // lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows or removes the fragment container; GONE also frees its layout space.
     */
    public void SetFrameVisible(boolean isVisible) {
        if (isVisible) {
            fragment_container.setVisibility(View.VISIBLE);
        } else {
            fragment_container.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a bottom tab: collapses a maximized panel, hides the card player if nothing has
     * played, loads the tab's fragment and sets the title.
     */
    public void switchFragment(int id) {
        switch (id) {
            case R.id.home:
                // Home and the other tabs minimize only when a player exists in Services; More
                // minimizes without that check.
                if (draggablePanel.isMaximized()) {
                    if (Services.exoPlayer != null) {
                        draggablePanel.minimize();
                    }
                }
                if (Constant.check.isEmpty()) {
                    cardplayer.setVisibility(View.GONE);
                }
                fm = getSupportFragmentManager();
                HomeFragment homeFragment = new HomeFragment();
                loadFrag(homeFragment, "cat", fm);
                Titaltop.setText("Home");
                // Home clears Constant.selected; every other tab sets it, which onBackPressed
                // reads to send back to Home.
                Constant.selected = false;
                break;
            case R.id.more:
                if (draggablePanel.isMaximized()) {
                    draggablePanel.minimize();
                }
                if (Constant.check.isEmpty()) {
                    cardplayer.setVisibility(View.GONE);
                }
                fm = getSupportFragmentManager();
                MoreItems moreItems = new MoreItems();
                loadFrag(moreItems, "cat", fm);
                Titaltop.setText("More");
                // Setting the flag makes a back press from More return to Home rather than ask to
                // exit.
                Constant.selected = true;
                break;
            case R.id.recent:
                if (draggablePanel.isMaximized()) {
                    if (Services.exoPlayer != null) {
                        draggablePanel.minimize();
                    }
                }
                if (Constant.check.isEmpty()) {
                    cardplayer.setVisibility(View.GONE);
                }
                fm = getSupportFragmentManager();
                RecentadFragment recentFragment = new RecentadFragment();
                loadFrag(recentFragment, "cat", fm);
                Titaltop.setText("Recent");
                Constant.selected = true;
                break;
            case R.id.nav_fav:
                if (draggablePanel.isMaximized()) {
                    if (Services.exoPlayer != null) {
                        draggablePanel.minimize();
                    }
                }
                if (Constant.check.isEmpty()) {
                    cardplayer.setVisibility(View.GONE);
                }
                fm = getSupportFragmentManager();
                FavorateFragment favorateFragment = new FavorateFragment();
                loadFrag(favorateFragment, "cat", fm);
                Titaltop.setText("Favorite");
                Constant.selected = true;
                break;
            case R.id.Topten:
                if (draggablePanel.isMaximized()) {
                    if (Services.exoPlayer != null) {
                        draggablePanel.minimize();
                    }
                }
                if (Constant.check.isEmpty()) {
                    cardplayer.setVisibility(View.GONE);
                }
                fm = getSupportFragmentManager();
                Toptenfrag topmainFragment = new Toptenfrag();
                loadFrag(topmainFragment, "cat", fm);
                Titaltop.setText("Top 10");
                Constant.selected = true;
                break;
        }
    }


    /**
     * Overload with a View parameter, the shape a layout android:onClick handler needs; it starts
     * Services with no action.
     */
    public void startService(View view) {
        startService(new Intent(getBaseContext(), Services.class));
    }

    // Method to stop the service
    public void stopService(View view) {
        // Counterpart that stops Services.
        stopService(new Intent(getBaseContext(), Services.class));
    }

    /**
     * Saves the station's name, city and image under "a", "b" and "c", then fills the player and
     * card texts and loads the image into both views with Glide.
     */
    public void setText_values(String name, String image, String city) {
        SharedPreferences sharedPreferences = getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("a", name);
        editor.putString("b", city);
        editor.putString("c", image);
        // commit writes synchronously, so the reads right after return the values just stored.
        editor.commit();
        String values = sharedPreferences.getString("a", "");

        String values1 = sharedPreferences.getString("b", "");
        String image1 = sharedPreferences.getString("c", "");
        station.setText(values);
        card_radio_name.setText(values);
        track.setText(values1);
        // The same image goes to the panel background and the card thumbnail.
        Glide.with(getApplicationContext()).load(image1).into(back);
        Glide.with(getApplicationContext()).load(image1).into(card_image);
    }

    /**
     * Rebuilds the station list each time: from the JSON saved under "key" when present, otherwise
     * from the top-ten API, and restores the next/previous cursor.
     */
    @Override
    public void onResume() {
        //check network connection
        isInternetOn();
        // Runs after isInternetOn, so a lost connection is shown before the list is rebuilt.
        Log.d("isInFront", Constant.isInFront + " resume");
        SharedPreferences sharedPreferences = getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedPreferences.edit();
        Gson gson = new Gson();
        // Null means no list has been saved, which sends this call to CallApi.
        String jsonText = sharedPreferences.getString("key", null);
        Log.d("this", " " + jsonText);
        posi = sharedPreferences.getInt("position", 0);
        // po is the cursor that the next/previous buttons move through yourArray; it is read back
        // from the saved "position", which a tap and each next/previous step write.
        po = posi;
        if (jsonText == null) {
            {
                CallApi();
            }
        } else {
            Gson gson1 = new Gson();
            // The TypeToken carries the generic element type, so Gson builds Cat_Item_Model
            // objects rather than plain maps.
            yourArray = gson1.fromJson(jsonText.toString(), new TypeToken<List<Cat_Item_Model>>() {
            }.getType());
            // A new adapter replaces any earlier one, including the top-ten adapter.
            playerAdaptor = new PlayerAdaptor(this, yourArray);
            rv.setAdapter(playerAdaptor);

            // The previous resume's touch listener is replaced, so a tap is handled once.
            rv.removeOnItemTouchListener(rvClick);
            // A tap plays the station at that position, saves it as current, opens the full player
            // and refreshes votes and counts.
            rv.addOnItemTouchListener(rvClick = new RecyclerItemClickListener(getApplication(), new RecyclerItemClickListener.OnItemClickListener() {
                public void onItemClick(View view, final int position) {
                    SharedPreferences sharedPreferences = getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = sharedPreferences.edit();
                    // The position is saved first so po picks it up when onResume runs at the end
                    // of this handler.
                    ed.putInt("position", position);
                    ed.apply();

                    // The service is started before initialize so it is running when the station
                    // is handed over.
                    getApplication().startService(new Intent(getApplication(), Services.class));

                    clas = yourArray.get(position);
                    Services.initialize(getApplication(), clas);


                    // Interstitial pacing: with Constant.ads_count at 3, taps one and two raise
                    // count to 2 and 3, and tap three shows the ad and resets count to 1.
                    if (count == Constant.ads_count) {
                        mInterstitialAd.show();
                        count = 1;
                    } else {
                        count++;

                    }

                    // Tells Services and Notification_Service to enable sticking for the new
                    // station.
                    startService(new Intent(MainActivity.this, Services.class).setAction(Constant.ACTION_ENABLE_STICKING));
                    startService(new Intent(MainActivity.this, Notification_Service.class).setAction(Constant.ACTION_ENABLE_STICKING));

                    Log.d("loger", "" + clas);


                    play.setImageResource(R.drawable.ic_pause_black_24dp);

                    // dataItem is the same entry as clas, so the field copies below keep its
                    // values.
                    Cat_Item_Model dataItem = yourArray.get(position);
                    String banner = dataItem.getTopname();
                    String image = dataItem.getTopimage();

                    String cityname = dataItem.getTopcity();
                    clas.topid = (dataItem.getTopid());
                    clas.topname = (dataItem.getTopname());
                    clas.topcity = (dataItem.getTopcity());
                    clas.topurl = (dataItem.getTopurl());
                    clas.topimage = (dataItem.getTopimage());
                    clas.topvi = (dataItem.getTopvi());
                    clas.topfreq = (dataItem.getTopfreq());
                    clas.play = (dataItem.getPlay());
                    clas.plcity = (dataItem.getPlcity());

                    String streamUrl = dataItem.getTopurl();
                    SetMetaData(streamUrl);
                    // Saves the station under the "idr" keys the favorite button reads back.
                    ed.putString("idr", String.valueOf((clas.topid)));
                    ed.putString("idr1", String.valueOf((clas.topname)));
                    ed.putString("idr2", String.valueOf((clas.topcity)));
                    ed.putString("idr3", String.valueOf((clas.topurl)));
                    ed.putString("idr4", String.valueOf((clas.topimage)));
                    ed.putString("idr5", String.valueOf((clas.topvi)));
                    ed.putString("idr6", String.valueOf((clas.topfreq)));
                    ed.putString("idr7", String.valueOf((clas.play)));
                    ed.putString("idr8", String.valueOf((clas.plcity)));
                    // commit also writes the position put earlier with apply on this editor.
                    ed.commit();

                    // The station id becomes Constant.uid below, which apicheck and CallApiplus
                    // read.
                    String uid = dataItem.getTopid();
                    setText_values(banner, image, cityname);
                    // Opens the full player at once; onMaximized hides the card player.
                    draggablePanel.maximize();
                    if (sharedPreference.getInstance(MainActivity.this.getApplicationContext()).isFavorite(clas)) {
                        fav.setImageResource(R.drawable.ic_favorite_black_24dp);

                    } else {
                        fav.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    }

                    draggablePanel.setVisibility(View.VISIBLE);

                    play.setImageResource(R.drawable.ic_pause_black_24dp);
                    play_pause.setImageResource(R.drawable.ic_pause);
                    // Playback is treated as started, so the flag and pause icons are set
                    // together.
                    Constant.playpause_mess = true;
                    Constant.songname = banner;
                    Constant.cityname = cityname;
                    Constant.imageur = image;
                    Constant.uid = uid;
                    startService(new Intent(getApplicationContext(), Notification_Service.class));
                    // Both requests read Constant.uid, which is set a few lines above.
                    apicheck();
                    CallApiplus();
                    // The item click calls onResume again, which re-reads the saved list and
                    // replaces this touch listener.
                    onResume();

                }
            }));

        }

        // super.onResume runs last, after the list and listener are rebuilt.
        super.onResume();
    }

    private void methodplay() {
        SharedPreferences sharedPreferences = getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String values = sharedPreferences.getString("a", "");
        String values1 = sharedPreferences.getString("b", "");
        String image1 = sharedPreferences.getString("c", "");
        try {
            if (image1 != null && values != null && image1 != null) {
                draggablePanel.maximize();
                draggablePanel.setVisibility(View.VISIBLE);
                station.setText(values);
                card_radio_name.setText(values);
                track.setText(values1);
                Glide.with(getApplicationContext()).load(image1).into(back);
                Glide.with(getApplicationContext()).load(image1).into(card_image);
            } else {
                Toast.makeText(this, "Play a Song First", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Play a Song First", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Toggles playback from Constant.playpause_mess and keeps both pairs of icons in step with it.
     */
    private void HandlePlayPause() {

        // Playing: pause in Services directly, show the play icons, clear the flag, and tell
        // Notification_Service with ACTION_ENABLE_STICKING.
        if (Constant.playpause_mess) {
            Services.pause();
            play_pause.setImageResource(R.drawable.ic_play);
            play.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            Constant.playpause_mess = false;
            Intent intent4 = new Intent(MainActivity.this, Notification_Service.class);
            intent4.setAction(Constant.ACTION_ENABLE_STICKING);
            startService(intent4);
        } else {
            // Paused: show the pause icons and set the flag first, then send
            // ACTION_ENABLE_STICKING to Services and to Notification_Service.
            play_pause.setImageResource(R.drawable.ic_pause);
            play.setImageResource(R.drawable.ic_pause_black_24dp);
            Constant.playpause_mess = true;
            Intent intent4 = new Intent(MainActivity.this, Services.class);
            intent4.setAction(Constant.ACTION_ENABLE_STICKING);
            startService(intent4);

            Intent intent5 = new Intent(MainActivity.this, Notification_Service.class);
            intent5.setAction(Constant.ACTION_ENABLE_STICKING);
            startService(intent5);
        }

    }


    @Override
    protected void onDestroy() {
        // Sets Constant.isInFront to true and stops both services with ACTION_DISABLE_STICKING.
        Constant.isInFront = true;
        Log.d("isInFront", Constant.isInFront + " destrod");
        Intent intent7 = new Intent(MainActivity.this, Services.class);
        intent7.setAction(Constant.ACTION_DISABLE_STICKING);
        stopService(intent7);

        Intent intent9 = new Intent(MainActivity.this, Notification_Service.class);
        intent9.setAction(Constant.ACTION_DISABLE_STICKING);
        stopService(intent9);

        System.exit(0);

        clearNotification();
        android.os.Process.killProcess(android.os.Process.myPid());
        Services.exoPlayer.release();
        super.onDestroy();
    }

    /**
     * Registers PlayPause for the RECIEVER_NOTI_PLAYPAUSE action on this activity's context.
     */
    public void RegisterReciever() {

        reciever_playpause = new PlayPause();
        registerReceiver(reciever_playpause, new IntentFilter(RECIEVER_NOTI_PLAYPAUSE));
    }

    /**
     * Back first collapses an open panel, then leaves the sleep timer, then returns to Home from
     * other screens, and asks to exit only from Home.
     */
    @Override
    public void onBackPressed() {

        // A panel that is visible but not maximized takes the press and does nothing, since none
        // of the later branches run.
        if ((draggablePanel.getVisibility() != View.INVISIBLE) && (draggablePanel.getVisibility() != View.GONE)) {

            if (draggablePanel != null && draggablePanel.isMaximized()) {
                draggablePanel.minimize();
            }
        }
        else if (getSupportFragmentManager().findFragmentById(R.id.relative) instanceof SleepTimer) {
            // The sleep timer went on the back stack over More: back returns to More.
            getSupportFragmentManager().popBackStack();
        }
        else {
            // && groups before ||, so a visible catagoryba alone is enough to take this branch
            // back to Home.
            if ((bottomTabLayout.getId() != R.id.home) && (home.getVisibility() == View.VISIBLE) || (catagoryba.getVisibility() == View.VISIBLE)) {
                Log.d("jscfua", "sghdusgug");
                home.setVisibility(View.GONE);
                catagoryba.setVisibility(View.GONE);
                bottomTabLayout.setVisibility(View.VISIBLE);
                bottomTabLayout.selectTab(R.id.home);
                fm = getSupportFragmentManager();
                HomeFragment homeFragment = new HomeFragment();
                loadFrag(homeFragment, "cat", fm);
                Titaltop.setText("Home");
                Constant.selected = false;
            } else {
                // Constant.selected is true on More, Recent, Favorite and Top 10, so back from
                // them reloads Home.
                if (Constant.selected) {
                    fm = getSupportFragmentManager();
                    HomeFragment homeFragment = new HomeFragment();
                    loadFrag(homeFragment, "cat", fm);
                    bottomTabLayout.selectTab(R.id.home);
                    Constant.selected = false;


                } else {
                    // Only from Home with nothing open does back ask whether to quit.
                    Showdialoge();
                }
            }
        }
    }


    /**
     * Shows a title-less exit dialog with yes and no; yes ends the app the same way onDestroy
     * does, no only closes it.
     */
    public void Showdialoge() {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A touch outside does not close the dialog, so an answer needs a button or the back key.
        d.setCanceledOnTouchOutside(false);
        d.setContentView(R.layout.dialog);
        RelativeLayout relativeLayout = d.findViewById(R.id.relative);
        TextView yes = d.findViewById(R.id.tv_yes);
        TextView no = d.findViewById(R.id.tv_no);
        d.show();

        // Yes marks the app as not in front, stops Services and Notification_Service, then ends
        // the process.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                Constant.isInFront = true;
                Log.d("isInFront", Constant.isInFront + " destrod");
                Intent intent7 = new Intent(MainActivity.this, Services.class);
                intent7.setAction(Constant.ACTION_DISABLE_STICKING);
                stopService(intent7);

                Intent intent9 = new Intent(MainActivity.this, Notification_Service.class);
                intent9.setAction(Constant.ACTION_DISABLE_STICKING);
                stopService(intent9);

                System.exit(0);

                clearNotification();
                android.os.Process.killProcess(android.os.Process.myPid());
                Services.exoPlayer.release();
            }
        });
        // No just closes the dialog and leaves the screen as it was.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                d.dismiss();

            }
        });
    }


    /**
     * Inner receiver for the play/pause broadcast; being an inner class it reaches the activity's
     * views through HandlePlayPause.
     */
    public class PlayPause extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            // Registered without a handler, so it runs on the main thread and may change views.
            HandlePlayPause();

        }
    }


    /**
     * Cancels the notification posted with id 1 through the system NotificationManager.
     */
    public void clearNotification() {
        NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.cancel(1);
    }

    /**
     * Sets Constant.isInFront to true whenever the activity stops, as onDestroy does.
     */
    @Override
    protected void onStop() {
        Constant.isInFront = true;
        Log.d("isInFront", "" + Constant.isInFront);
        super.onStop();
    }

    /**
     * Returns true and hides the offline banner when mobile or Wi-Fi is connected or connecting; a
     * reported disconnection shows the banner, pauses playback and returns false.
     */
    public final boolean isInternetOn() {

        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections; a device without mobile data (or Wi-Fi) has no info for
        // that type, which counts as unknown.
        NetworkInfo.State mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? NetworkInfo.State.UNKNOWN : connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        // With Wi-Fi CONNECTED and mobile DISCONNECTED the first test already matches, so the
        // result is true and the banner hides.
        NetworkInfo.State wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null ? NetworkInfo.State.UNKNOWN : connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // Any connected or connecting network is enough; the states are not combined.
        if (mobile == NetworkInfo.State.CONNECTED ||
                mobile == NetworkInfo.State.CONNECTING ||
                wifi == NetworkInfo.State.CONNECTING ||
                wifi == NetworkInfo.State.CONNECTED) {

            netcheck.setVisibility(View.GONE);

            return true;

        } else if (

                mobile == NetworkInfo.State.DISCONNECTED ||
                        wifi == NetworkInfo.State.DISCONNECTED) {

            // For example mobile UNKNOWN on a device without a radio and Wi-Fi DISCONNECTED land
            // here: banner shown, playback paused.
            netcheck.setVisibility(View.VISIBLE);
            Services.pause();
            return false;
        } else if (mobile == NetworkInfo.State.CONNECTING) {
            Toast.makeText(this, "Weak Netwark", Toast.LENGTH_SHORT).show();

        }

        // With both states UNKNOWN the result is false, but the banner and playback are left as
        // they were.
        return false;
    }

    /**
     * Starts reading ICY stream titles from the URL and writes cleaned "artist - track" titles
     * into both song views, clearing them otherwise.
     */
    public void SetMetaData(String streamUrl) {
        // Only above KITKAT; older devices just get empty song names.
        if (currentapiVersion > android.os.Build.VERSION_CODES.KITKAT) {

            final Uri uri = Uri.parse(streamUrl);
            // Both song views are cleared first so the last station's song does not linger while
            // the new stream connects.
            card_song_name.setText("");
            song_name_player.setText("");
            // The listener rewrites each new title before showing it.
            OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {
                @Override
                public void onNewStreamTitle(String stringUri, String streamTitle) {
                    Log.d("title2", streamTitle);

                    // The regex removes each http or https address plus one following space; a
                    // title "A - B" followed by a space and an address becomes "A - B " before the
                    // StreamUrl= step.
                    if (streamTitle.contains("http")) {
                        String result = streamTitle.replaceAll("https?://\\S+\\s?", "");
                        Log.d("title", result);
                        streamTitle = result;
                        // The literal "StreamUrl=" marker is removed wherever it appears.
                        if (result.contains("StreamUrl=")) {
                            String result1 = result.replace("StreamUrl=", "");
                            Log.d("title1", result1);
                            streamTitle = result1;
                        }
                    } else {
                        if (streamTitle.contains("StreamUrl=")) {
                            String result1 = streamTitle.replace("StreamUrl=", "");

                            streamTitle = result1;
                        }
                    }
                    // Only titles holding a dash are shown; "A-B - Song" splits at the first dash,
                    // giving artist "A" and track "B - Song".
                    if (streamTitle.contains("-")) {

                        card_song_name.setText(streamTitle);
                        song_name_player.setText(streamTitle);

                        // The substring bounds come from indexOf, so "Some Artist - Some Song"
                        // splits at index 12 into "Some Artist " and " Some Song".
                        try {
                            // Split at the first '-': the artist before it, the track after it;
                            // the image it parses is never used outside the handler.
                            AlbumArtParsing(streamTitle.substring(0, streamTitle.indexOf('-')), streamTitle.substring(streamTitle.indexOf('-') + 1));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Log.d("sbncj", "ex found");
                        }

                    } else if (streamTitle.isEmpty()) {
                        // An empty title clears both views.
                        card_song_name.setText("");
                        song_name_player.setText("");

                    } else {

                        // Titles without a dash are cleared rather than shown.
                        card_song_name.setText("");
                        song_name_player.setText("");

                    }
                }

                // Header metadata is received but not used.
                @Override
                public void onNewHeaders(String stringUri, List<String> name, List<String> desc, List<String> br, List<String> genre, List<String> url) {

                }
            };
            // The manager is a shared instance: each call points it at the new URI and listener
            // before starting.
            AudiostreamMetadataManager manager = AudiostreamMetadataManager.getInstance()
                    .setUri(uri)
                    .setOnNewMetadataListener(onNewMetadataListener).setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER);
            // Starts reading metadata for the URI just set.
            manager.start();
        } else {

            // Clears the song names on devices at KITKAT or below.
            card_song_name.setText("");
            song_name_player.setText("");

        }

    }

    /**
     * Builds a track.getinfo query from artist and track and sends it with AsyncHttpClient,
     * reading one album image URL from the reply.
     */
    private void AlbumArtParsing(String artistName, String trackName) throws UnsupportedEncodingException {

        String trimmedArtist = artistName.trim();
        String trimmedTrack = trackName.trim();
        // Names are trimmed and form-encoded, so "Some Artist" becomes "Some+Artist"; Java always
        // supports UTF-8, so the declared exception does not occur here.
        String urlArtist = URLEncoder.encode(trimmedArtist, "UTF-8");
        String urlTrack = URLEncoder.encode(trimmedTrack, "UTF-8");
        // The query carries Constant.LAST_FM_KEY and asks for JSON.
        String url = "http://ws.audioscrobbler.com/2.0/?method=track.getinfo&api_key=" + Constant.LAST_FM_KEY + "&artist=" + urlArtist + "&track=" + urlTrack + "&format=json";
        System.out.println("---apiUrl----" + url);


        Log.d("apiUrl", url);
        AsyncHttpClient client = new AsyncHttpClient();
        // The request runs asynchronously; its handlers run later, after this method has returned.
        client.post(url, new TextHttpResponseHandler() {
            String image = "";

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println("----response album art 111----" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The "track" object is read as text and parsed again; the "album" check tests
                    // that text for the word anywhere in it.
                    String track = jsonObject.getString("track");
                    JSONObject jsonObject1 = new JSONObject(track);
                    if (track.contains("album")) {
                        String album = jsonObject1.getString("album");
                        JSONObject jsonObject2 = new JSONObject(album);
                        JSONArray jsonArray = jsonObject2.getJSONArray("image");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            // Only the entry at index 2 is read, so an image array with fewer than
                            // three entries leaves image empty.
                            if (j == 2) {
                                JSONObject jsonObject3 = jsonArray.getJSONObject(j);
                                image = jsonObject3.getString("#text");
                                System.out.println("----response album art----" + image);


                            }
                        }
                    }
                } catch (JSONException e) {

                }


            }

            // Failures are ignored and leave image empty.
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    /**
     * Requests Constant.RADIO_URL with Constant.uid appended, so uid must be set first; the reply
     * is logged and its ONLINE_RADIO array is read.
     */
    public void CallApiplus() {
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                Constant.RADIO_URL + Constant.uid, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("TagChat", "" + response);
                try {
                    response.getJSONArray("ONLINE_RADIO");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


            }
        });
        queue.add(jsObjRequest);
    }

    private void checkfav() {
    }

    /**
     * Reacts to phone calls: ringing pauses a playing stream, an active call stops the player, and
     * the idle state changes nothing.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // RINGING, OFFHOOK and IDLE
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                // Ringing pauses only when the flag says playing and a player exists, then clears
                // the flag and tells Notification_Service.
                try {
                    if (Constant.playpause_mess && Services.exoPlayer != null) {
                        Services.pause();
                        play_pause.setImageResource(R.drawable.ic_play);
                        play.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                        Constant.playpause_mess = false;
                        Intent intent4 = new Intent(MainActivity.this, Notification_Service.class);
                        intent4.setAction(Constant.ACTION_ENABLE_STICKING);
                        startService(intent4);
                    }

                } catch (Exception e) {
                    e.getMessage();

                }

            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                // Nothing resumes when the call ends; the flag stays false, so the next play press
                // takes HandlePlayPause's resume branch.
                try {
                    if (Services.exoPlayer != null) {
                    }
                } catch (Exception e) {
                    e.getMessage();
                }

            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {

                try {
                    // During a call the player is stopped, not paused, and the flag and both play
                    // icons are reset.
                    if (Services.exoPlayer != null) {
                        Services.exoPlayer.stop();
                        play.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                        play_pause.setImageResource(R.drawable.ic_play);
                        Constant.playpause_mess = false;
                        //## A call is dialing, active or on hold ##
                    }
                } catch (Exception e) {
                    e.getMessage();

                }

            }
        }

    };


}
