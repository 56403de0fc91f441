/*
 * Shows a one-column grid of cities fetched with a Volley GET from Constant.CITY_URL, and builds a
 * new adapter each time a response arrives. Tapping a row first stores a number derived from its
 * position in the "myPrefs" preferences under "value". It then hides the host's bottom tabs and
 * home view, shows the category bar titled with the city name, and swaps a new CatagoryFragment
 * into R.id.relative. The click handler reads list, which only the network response fills. It also
 * casts the attached activity to MainActivity, so that activity must be the host.
 */
package com.belnolix.alldesiradio.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belnolix.alldesiradio.Activity.MainActivity;
import com.belnolix.alldesiradio.Adapters.Catfragadapter;
import com.belnolix.alldesiradio.Constant.Constant;
import com.belnolix.alldesiradio.Model_Class.Cat_Item_Model;
import com.belnolix.alldesiradio.Preference.RecyclerItemClickListener;
import com.belnolix.alldesiradio.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Catclick extends Fragment {

    /**
     * Set in onAttach from the host context; the click handler casts it further to MainActivity to
     * reach its views.
     */
    FragmentActivity fragmentActivity;
    /**
     * Filled only by CallApi's response and indexed by the tapped position, so each tap resolves
     * against the latest parse.
     */
    List<Cat_Item_Model> list = new ArrayList<>();
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    Toolbar t;
    RecyclerView rv;
    Catfragadapter categoriesAdapter;


    public Catclick() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_catclick, container, false);
        rv = view.findViewById(R.id.recycletopt);
        rv.setLayoutManager(recyclerViewLayoutManager);
        // A span count of one makes the grid lay out as a single vertical column.
        recyclerViewLayoutManager = new GridLayoutManager(getContext(), 1);
        rv.setLayoutManager(recyclerViewLayoutManager);
        rv.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                SharedPreferences settings = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Positions 0 to 15 are stored as position plus 7 (0 gives "7", 15 gives "22"),
                // and positions from 16 up as position plus 8 (16 gives "24"), so the stored
                // numbers never include 23.
                if (position>15){
                    editor.putString("value", String.valueOf(position+8));
                }else {
                    editor.putString("value",String.valueOf(position+7));
                }
                // commit writes synchronously, so "value" is saved before the replacing fragment
                // is created below.
                editor.commit();
                String catname =list.get(position).getCat_Name();
                ((MainActivity) fragmentActivity).bottomTabLayout.setVisibility(View.GONE);
                ((MainActivity) fragmentActivity).home.setVisibility(View.GONE);
                ((MainActivity) fragmentActivity).catagoryba.setVisibility(View.VISIBLE);
                ((MainActivity) fragmentActivity).Titaltop.setText(catname);
                CatagoryFragment fragment = new CatagoryFragment();
                // The transaction is not added to the back stack, so Back does not return to this
                // city list.
                getFragmentManager().beginTransaction().replace(R.id.relative, fragment).commit();

            }
        }));
        // The request runs on every onCreateView; its answer replaces the cities in list.
        CallApi();

        return view;
    }
    private void CallApi() {

        // Each call builds a fresh request queue tied to the current context.
        RequestQueue queue = Volley.newRequestQueue(getContext());
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, Constant.CITY_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Tag", "" + response);
                        try {
                            // Clearing first keeps a repeated request from appending a second copy
                            // of every city.
                            list.clear();
                            // Each element of "ONLINE_RADIO" must carry "cid", "city_name" and
                            // "city_image"; a missing key throws, and the cities parsed before it
                            // stay in list.
                            JSONArray array = response.getJSONArray("ONLINE_RADIO");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                String cat_id = object.getString("cid");
                                String cat_name = object.getString("city_name");
                                String cat_image = object.getString("city_image");
                                list.add(new Cat_Item_Model(cat_id,cat_name,cat_image));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The cast holds because list is created as an ArrayList, and the adapter
                        // is built even when parsing stopped early.
                        categoriesAdapter = new Catfragadapter(getContext(), (ArrayList<Cat_Item_Model>) list);
                        rv.setAdapter(categoriesAdapter);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        queue.add(jsObjRequest);
    }


    @Override
    public void onAttach(Context context) {
        // Stored before the super call; the cast throws if the host is not a FragmentActivity.
        fragmentActivity = (FragmentActivity) context;
        super.onAttach(context);
    }

}
