/*
 * Shows search results from a list of Cat_Item_Model rows, filling each adaptertopten row with one
 * station's name, frequency, view count and thumbnail. A tap on a row's menu button only shows a
 * hint; a long press builds a popup whose items depend on whether Preference already holds the
 * station as a favourite. Picking an item adds or removes the favourite, or opens WakeUpActivity
 * and saves the station's url, image and name under the "wakmypref" preferences. All long presses
 * write into one shared model object, which the popup listeners and Preference calls read when an
 * item is picked.
 */
package com.belnolix.alldesiradio.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.belnolix.alldesiradio.Activity.MainActivity;
import com.belnolix.alldesiradio.Alarm.WakeUpActivity;
import com.belnolix.alldesiradio.Model_Class.Cat_Item_Model;
import com.belnolix.alldesiradio.Preference.Preference;
import com.belnolix.alldesiradio.R;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyViewHolder> {
    /**
     * Kept as the caller's list, not copied; binding, the long-click handler and getItemCount all
     * index into it.
     */
    private java.util.List<Cat_Item_Model> list;
    Context context;
    /**
     * One instance for the whole adapter: each long press overwrites every field shown below, so a
     * menu choice acts on whichever row was long-pressed last.
     */
    Cat_Item_Model cat=new Cat_Item_Model();
    MainActivity activity;
    Preference sharedPreference;
    /**
     * Looks up the row's views once per holder so binding does not search the view tree on every
     * scroll.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView type1,type2;
        public ImageButton menu1;
        public TextView title,title2;
        public TextView viewtext,view2;
        public ImageView thumb,thumb2;
        String tag;
        FrameLayout frame1, frame2;


        public MyViewHolder(View view) {
            super(view);
            type1 = view.findViewById(R.id.type);
            type2= view.findViewById(R.id.type2);
            title = view.findViewById(R.id.titletext);
            viewtext = view.findViewById(R.id.viewtext);
            title2 = view.findViewById(R.id.titletext2);
            view2 = view.findViewById(R.id.viewtext2);
            thumb = view.findViewById(R.id.imagethumb);
            thumb2 = view.findViewById(R.id.imagethumb2);
            frame1 = view.findViewById(R.id.frame1);
            frame2 = view.findViewById(R.id.frame2);
            menu1 = view.findViewById(R.id.menu1);
            activity = new MainActivity();



        }
    }
    /**
     * The context is used for Glide, Preference, toasts, the popup and starting the alarm screen.
     */
    public SearchAdapter(Context context, List<Cat_Item_Model> list) {
        this.list = list;
        this.context = context;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adaptertopten, parent, false);

        return new SearchAdapter.MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The second card slot is always hidden and the first always shown, so each row displays
        // exactly one station.
        holder.frame2.setVisibility(View.GONE);
        holder.frame1.setVisibility(View.VISIBLE);
        String freq = list.get(position).getTopfreq();
        String catid = list.get(position).getTopid();
        String img = list.get(position).getTopimage();
        String url = list.get(position).getTopurl();
        String name = list.get(position).getTopname();
        String viewtex = list.get(position).getTopvi();
        // Text goes through Html.fromHtml so entities or tags in the data render as text instead
        // of raw markup.
        holder.title.setText(Html.fromHtml(name));
        holder.type1.setText(Html.fromHtml(freq));
        Log.d("snhiv",freq+".1"+catid+"..2"+img+"..3"+url);
        // A view count of "1200" is shown as "1200 views".
        holder.viewtext.setText(Html.fromHtml(viewtex)+" views");
        // Glide loads the image asynchronously into the recycled ImageView, replacing any earlier
        // request on it.
        Glide.with(context).load(list.get(position).getTopimage())
                .into(holder.thumb);
        // A short tap only explains how to reach the menu; the snackbar is indefinite, so it stays
        // until "ok" dismisses it.
        holder.menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Snackbar snackBar = Snackbar.make(view, "Long Click On Menu to see Menu items", Snackbar.LENGTH_INDEFINITE);
                snackBar.setAction("ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackBar.dismiss();
                    }
                });
                snackBar.show();
            }
        });
        // Long click shows the favourite / alarm popup for the item at this position
        holder.menu1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final PopupMenu menu = new PopupMenu(context, holder.menu1);
                // The position is read from the holder at press time, not the bound position, so
                // it follows the row if items moved since binding.
                int pos = holder.getPosition();
                // Every field is copied so the favourite store receives a full record, not just
                // the id.
                cat.topid = list.get(pos).getTopid();
                cat.topname = list.get(pos).getTopname();
                cat.topcity = list.get(pos).getTopcity();
                cat.topurl = list.get(pos).getTopurl();
                cat.topimage = list.get(pos).getTopimage();
                cat.topvi = list.get(pos).getTopvi();
                cat.topfreq = list.get(pos).getTopfreq();
                cat.play = list.get(pos).getPlay();
                cat.plcity = list.get(pos).getPlcity();
                // Takes the stream url now, before the menu opens, so the alarm stores the item
                // chosen by this long click.
                final String url = cat.topurl;
                final String name = cat.topname;
                // The alarm's "cityofalr" value is the image field, not the city field.
                final String image = cat.topimage;
                // The menu resource is picked from the favourite state at press time: unfavr
                // offers removal, favr offers adding.
                if (Preference.getInstance(context).isFavorite(cat)) {
                    menu.inflate(R.menu.unfavr);
                    Log.d("toast",""+cat);
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu2:
                                    // Checked again at pick time because the state may have
                                    // changed while the popup was open.
                                    if (Preference.getInstance(context).isFavorite(cat)) {
                                        Preference.getInstance(context).removeFavorite(context, cat);
                                        Toast.makeText(CategoriesAdapter.context, "removed", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, "Not Exist", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case R.id.menu3:
                                    // apply() updates the in-memory preferences at once and writes
                                    // to disk in the background, so the values are in place before
                                    // the started screen appears.
                                    Intent intent = new Intent(context, WakeUpActivity.class);
                                    context.startActivity(intent);
                                    SharedPreferences sharedPreferences = context.getSharedPreferences("wakmypref", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("wakeupchannel", url);
                                    editor.putString("cityofalr", image);
                                    editor.putString("nameofal", name);
                                    editor.apply();
                                    break;
                                default:
                                    break;
                            }
                            // Returns false for every choice, so the listener never marks a menu
                            // click as consumed.
                            return false;
                        }
                    });

                    menu.show();
                } else {
                    menu.inflate(R.menu.favr);
                    Log.d("toast",""+cat);

                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                // In the favr menu, menu1 is the add item; adding is skipped when
                                // the station is already stored.
                                case R.id.menu1:
                                    if (Preference.getInstance(context).isFavorite(cat)) {
                                        Toast.makeText(context, "already Exist", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Preference.getInstance(context).addFavorite(context, cat);
                                        Toast.makeText(CategoriesAdapter.context, "Added", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                // Saves the same three keys as the unfavr branch, so the alarm
                                // stores this station whichever menu was shown.
                                case R.id.menu3:
                                    Intent intent = new Intent(context, WakeUpActivity.class);
                                    context.startActivity(intent);
                                    SharedPreferences sharedPreferences = context.getSharedPreferences("wakmypref", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("wakeupchannel", url);
                                    editor.putString("cityofalr", image);
                                    editor.putString("nameofal", name);
                                    editor.apply();


                            }
                            return false;
                        }

                    });
                    menu.show();
                }

                // Consumed, so lifting the finger does not also run the tap hint.
                return true;
            }
        });




    }
    @Override
    public int getItemCount() {
        // One row per list entry; an empty list shows no rows, and a null list throws here.
        return list.size();
    }
}
