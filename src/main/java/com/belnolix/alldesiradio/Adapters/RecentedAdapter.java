/*
 * Shows stations in a RecyclerView where every row inflates one layout with two alternative
 * frames, and the row's position parity picks which frame is shown and filled. Each frame's menu
 * button shows a hint Snackbar on a tap and a popup on a long press. The long press copies the
 * row's fields into the shared cat model and asks Preference whether that model is a favorite,
 * which picks the add or remove menu. The chosen item then adds or removes that model, or opens
 * WakeUpActivity after saving the station's url, image and name in the wakmypref preferences.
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
import com.belnolix.alldesiradio.Alarm.WakeUpActivity;
import com.belnolix.alldesiradio.Model_Class.Cat_Item_Model;
import com.belnolix.alldesiradio.Preference.Preference;
import com.belnolix.alldesiradio.R;

import java.util.List;

public class RecentedAdapter extends RecyclerView.Adapter<RecentedAdapter.MyViewHolder> {
    /**
     * Backing rows, kept by reference from the constructor; getItemCount reports its size, and
     * every bind and long press indexes into it.
     */
    private List<Cat_Item_Model> list;
    /**
     * Used for Glide loads, popup menus, toasts, preference access and starting WakeUpActivity.
     */
    Context c;
    Preference sharedPreference;

    /**
     * One model object shared by every row: each long press overwrites all nine fields from the
     * pressed row, so the popup's favorite actions act on whichever row was long-pressed last.
     */
    Cat_Item_Model cat = new Cat_Item_Model();


    /**
     * Holds the views of both frames; each bind fills only the visible frame's set, so the hidden
     * set keeps whatever an earlier bind put there.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView type1, title, viewtext, type2, title2, view2;
        public ImageView thumb, thumb2;
        FrameLayout frame1, frame2;
        ImageButton menu1, menu2;

        public MyViewHolder(View view) {
            super(view);
            type1 = view.findViewById(R.id.type);
            type2 = view.findViewById(R.id.type2);
            title = view.findViewById(R.id.titletext);
            viewtext = view.findViewById(R.id.viewtext);
            title2 = view.findViewById(R.id.titletext2);
            view2 = view.findViewById(R.id.viewtext2);
            thumb = view.findViewById(R.id.imagethumb);
            thumb2 = view.findViewById(R.id.imagethumb2);
            frame1 = view.findViewById(R.id.frame1);
            frame2 = view.findViewById(R.id.frame2);
            menu1 = view.findViewById(R.id.menu1);
            menu2 = view.findViewById(R.id.menu2);
        }
    }


    /**
     * Stores the given list itself, so later changes to it appear once the adapter is notified of
     * them.
     */
    public RecentedAdapter(Context c, List<Cat_Item_Model> horizontal) {
        list = horizontal;
        this.c = c;
    }


    @Override
    public RecentedAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xmlrecentadap, parent, false);
        return new RecentedAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecentedAdapter.MyViewHolder holder, final int position) {
        // Odd positions use frame1 and even ones use frame2, so rows alternate between the two
        // frame designs: position 3 gives 3 % 2 == 1 and shows frame1, while position 0 or 4 shows
        // frame2.
        if (position % 2 == 1) {
            holder.frame2.setVisibility(View.GONE);
            holder.frame1.setVisibility(View.VISIBLE);
            /*This is the type of channel*/
            String topcity = list.get(position).getTopcity();
            String topnames = list.get(position).getTopname();
            String topvii = list.get(position).getTopvi();
            holder.title.setText(Html.fromHtml(topnames));
            holder.type1.setText(Html.fromHtml(topcity));
            // Concatenating the Spanned from Html.fromHtml with " views" turns it into a plain
            // String, so only its text is kept; a count of "12" shows as "12 views".
            holder.viewtext.setText(Html.fromHtml(topvii) + " views");
            Glide.with(c).load(list.get(position).getTopimage()).into(holder.thumb);

        } else {
            holder.frame1.setVisibility(View.GONE);
            holder.frame2.setVisibility(View.VISIBLE);

            String topcity1 = list.get(position).getTopcity();
            String topnames1 = list.get(position).getTopname();
            String topvi1 = list.get(position).getTopvi();
            holder.type2.setText(Html.fromHtml(topcity1));
            holder.title2.setText(Html.fromHtml(topnames1));
            holder.view2.setText(Html.fromHtml(topvi1) + " views");

            Glide.with(c).load(list.get(position).getTopimage()).into(holder.thumb2);

        }

        // Listeners go on both menu buttons at every bind, whichever frame is visible; the button
        // inside the GONE frame cannot be pressed.
        holder.menu1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PopupMenu popupMenu = new PopupMenu(c, holder.menu1);
                // The position is read when the press happens, not captured at bind time, so it
                // follows the row's current adapter position.
                final int pos = holder.getPosition();
                // All nine fields are copied into the shared cat before Preference is asked, so
                // the favorite check and the later add or remove work on this row's data.
                cat.topid = list.get(pos).getTopid();
                cat.topname = list.get(pos).getTopname();
                cat.topcity = list.get(pos).getTopcity();
                cat.topurl = list.get(pos).getTopurl();
                cat.topimage = list.get(pos).getTopimage();
                cat.topvi = list.get(pos).getTopvi();
                cat.topfreq = list.get(pos).getTopfreq();
                cat.play = list.get(pos).getPlay();
                cat.plcity = list.get(pos).getPlcity();
                // Url, name and image are captured as final locals, so the wake-up item uses this
                // press's values even if another long press overwrites cat before an item is
                // picked.
                final String url = cat.topurl;
                final String name = cat.topname;
                final String image = cat.topimage;

                // The current favorite state picks the menu: unfavr offers removal when the row is
                // already a favorite, and favr offers adding otherwise; both menus handle the
                // menu3 wake-up item.
                boolean value = Preference.getInstance(c).isFavorite(cat);
                if (value) {
                    popupMenu.inflate(R.menu.unfavr);
                    Log.d("toast", cat + "");
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            // These ids belong to the inflated menu's items, not to the row's
                            // menu1 and menu2 buttons.
                            switch (item.getItemId()) {

                                case R.id.menu2:

                                    // The state is checked again at click time because it may have
                                    // changed since the popup opened; if the row is no longer a
                                    // favorite, only a toast is shown.
                                    if (Preference.getInstance(c).isFavorite(cat)) {
                                        Preference.getInstance(c).removeFavorite(c, cat);
                                        Toast.makeText(CategoriesAdapter.context, "removed", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(c, "Not Exist", Toast.LENGTH_SHORT).show();
                                    }
                                    break;

                                case R.id.menu3:
                                    // Starts WakeUpActivity, then saves the station under
                                    // wakmypref with the url as wakeupchannel, the image as
                                    // cityofalr and the name as nameofal; apply writes to disk
                                    // asynchronously.
                                    Intent wak = new Intent(c, WakeUpActivity.class);
                                    c.startActivity(wak);
                                    SharedPreferences pres = c.getSharedPreferences("wakmypref", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edit = pres.edit();
                                    edit.putString("wakeupchannel", url);
                                    edit.putString("cityofalr", image);
                                    edit.putString("nameofal", name);
                                    edit.apply();
                                    break;

                            }

                            // Every path returns false, reporting the item click as not handled.
                            return false;
                        }
                    });
                    popupMenu.show();

                } else {
                    popupMenu.inflate(R.menu.favr);
                    Log.d("toast", cat + "");
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {

                                case R.id.menu1:

                                    // Prevents a double add: if the row became a favorite after
                                    // the popup opened, only "already Exist" is shown.
                                    if (Preference.getInstance(c).isFavorite(cat)) {
                                        Toast.makeText(c, "already Exist", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Preference.getInstance(c).addFavorite(c, cat);
                                        Toast.makeText(CategoriesAdapter.context, "Added", Toast.LENGTH_SHORT).show();
                                    }

                                    break;
                                case R.id.menu3:
                                    Intent wak = new Intent(c, WakeUpActivity.class);
                                    c.startActivity(wak);
                                    SharedPreferences pres = c.getSharedPreferences("wakmypref", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edit = pres.edit();
                                    edit.putString("wakeupchannel", url);
                                    edit.putString("cityofalr", image);
                                    edit.putString("nameofal", name);
                                    edit.apply();
                                    break;

                            }
                            return false;
                        }
                    });
                    popupMenu.show();
                }
                // Consumed, so lifting the finger does not also run the tap hint.
                return true;
            }
        });
        // A plain tap only explains that the menu needs a long press; the indefinite Snackbar
        // stays until its ok action dismisses it.
        holder.menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Snackbar s = Snackbar.make(v, "Long Click On Menu to see Menu items", Snackbar.LENGTH_INDEFINITE);
                s.setAction("ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        s.dismiss();

                    }
                });
                s.show();

            }
        });

        // This does the same as the menu1 handler, but the popup is anchored to menu2.
        holder.menu2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final PopupMenu popupMenu = new PopupMenu(c, holder.menu2);
                final int pos = holder.getPosition();
                cat.topid = list.get(pos).getTopid();
                cat.topname = list.get(pos).getTopname();
                cat.topcity = list.get(pos).getTopcity();
                cat.topurl = list.get(pos).getTopurl();
                cat.topimage = list.get(pos).getTopimage();
                cat.topvi = list.get(pos).getTopvi();
                cat.topfreq = list.get(pos).getTopfreq();
                cat.play = list.get(pos).getPlay();
                cat.plcity = list.get(pos).getPlcity();
                final String url = cat.topurl;
                final String name = cat.topname;
                final String image = cat.topimage;

                boolean value1 = Preference.getInstance(c).isFavorite(cat);
                if (value1) {
                    popupMenu.inflate(R.menu.unfavr);
                    Log.d("toast", cat + "");
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            switch (item.getItemId()) {

                                case R.id.menu2:

                                    if (Preference.getInstance(c).isFavorite(cat)) {
                                        Preference.getInstance(c).removeFavorite(c, cat);
                                        Toast.makeText(CategoriesAdapter.context, "removed", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(c, "Not Exist", Toast.LENGTH_SHORT).show();
                                    }
                                    break;

                                case R.id.menu3:
                                    Intent wak = new Intent(c, WakeUpActivity.class);
                                    c.startActivity(wak);
                                    SharedPreferences pres = c.getSharedPreferences("wakmypref", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edit = pres.edit();
                                    edit.putString("wakeupchannel", url);
                                    edit.putString("cityofalr", image);
                                    edit.putString("nameofal", name);
                                    edit.apply();
                                    break;

                            }

                            return false;
                        }
                    });
                    popupMenu.show();

                } else {
                    popupMenu.inflate(R.menu.favr);
                    Log.d("toast", cat + "");
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {

                                case R.id.menu1:

                                    if (Preference.getInstance(c).isFavorite(cat)) {
                                        Toast.makeText(c, "already Exist", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Preference.getInstance(c).addFavorite(c, cat);
                                        Toast.makeText(CategoriesAdapter.context, "Added", Toast.LENGTH_SHORT).show();
                                    }

                                    break;
                                case R.id.menu3:
                                    Intent wak = new Intent(c, WakeUpActivity.class);
                                    c.startActivity(wak);
                                    SharedPreferences pres = c.getSharedPreferences("wakmypref", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edit = pres.edit();
                                    edit.putString("wakeupchannel", url);
                                    edit.putString("cityofalr", image);
                                    edit.putString("nameofal", name);
                                    edit.apply();
                                    break;

                            }
                            return false;
                        }
                    });
                    popupMenu.show();
                }
                return true;
            }
        });

        // Shows the same tap hint as menu1, anchored on menu2's view.
        holder.menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Snackbar s = Snackbar.make(v, "Long Click On Menu to see Menu items", Snackbar.LENGTH_INDEFINITE);
                s.setAction("ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        s.dismiss();

                    }
                });
                s.show();

            }
        });


    }

    @Override
    public int getItemCount() {
        // The row count equals the list size, so an empty list shows no rows.
        return list.size();
    }

    /**
     * This returns the default type 0 for every position, so all rows share the xmlrecentadap
     * layout and the alternation comes only from frame visibility.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

}
