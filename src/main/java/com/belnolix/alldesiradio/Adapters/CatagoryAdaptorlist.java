/*
 * Binds a list of station models to RecyclerView rows that each hold two slot layouts, showing one
 * by position parity and loading the station image with Glide. Each slot has a menu button: a tap
 * shows a snackbar hint, while a long press copies the row into the shared cat model, asks
 * Preference whether it is a favourite, and opens a popup to remove or add it, or to set a wake-up
 * alarm. The alarm option starts WakeUpActivity and writes the station's URL, image and name to
 * the "wakmypref" preferences. checkFavoriteItem is a separate lookup over the stored favourites.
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
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.belnolix.alldesiradio.Alarm.WakeUpActivity;
import com.belnolix.alldesiradio.Model_Class.Cat_Item_Model;
import com.belnolix.alldesiradio.Preference.Preference;
import com.belnolix.alldesiradio.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CatagoryAdaptorlist extends RecyclerView.Adapter<CatagoryAdaptorlist.MyViewHolder> {
    /**
     * Obtained once in the constructor and used only by checkFavoriteItem; the popup handlers call
     * Preference.getInstance(c) on each use instead.
     */
    Preference sharedPreference;
    /**
     * Stored by reference, so binding and getItemCount follow any changes the caller makes to this
     * list, which then has to notify the adapter itself.
     */
    private List<Cat_Item_Model> list;
    /**
     * One scratch model shared by all rows: each long press overwrites its nine fields, so popup
     * actions act on whichever row was long-pressed last.
     */
    Cat_Item_Model cat=new Cat_Item_Model();
    Context c;


    /**
     * Holds both slots of adaptertopten: frame1 with type1, title, viewtext, thumb and menu1 is
     * used for odd positions, frame2 with type2, title2, view2, thumb2 and menu2 for even ones.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView type1,type2,title,title2,view2,viewtext;
        String tag;
        public ImageView thumb,thumb2;
        FrameLayout frame1,frame2;
        ImageButton menu1,menu2;
        LinearLayout menu3;
        public MyViewHolder(View view) {
            super(view);

type1=view.findViewById(R.id.type);
type2=view.findViewById(R.id.type2);
title=view.findViewById(R.id.titletext);
viewtext=view.findViewById(R.id.viewtext);
title2=view.findViewById(R.id.titletext2);
view2=view.findViewById(R.id.viewtext2);
thumb=view.findViewById(R.id.imagethumb);
thumb2=view.findViewById(R.id.imagethumb2);
frame1=view.findViewById(R.id.frame1);
frame2=view.findViewById(R.id.frame2);
menu1=view.findViewById(R.id.menu1);
menu2=view.findViewById(R.id.menu2);
menu3=view.findViewById(R.id.menu3);

        }
    }


    /**
     * Keeps the context for inflating popups, starting activities and reading preferences.
     */
    public CatagoryAdaptorlist(Context c,List<Cat_Item_Model> list) {
        this.list = list;
        this.c=c;
        sharedPreference = Preference.getInstance(c);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with the parent but without attaching gives the row the parent's layout
        // params; RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adaptertopten, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int i) {


        // Parity picks the slot: position 0 shows frame2, position 1 frame1, position 2 frame2
        // again. The other frame is hidden explicitly, because a recycled holder may still show it
        // from an earlier bind.
        if (i%2==1)
        {

            holder.frame2.setVisibility(View.GONE);
            holder.frame1.setVisibility(View.VISIBLE);
            String type=list.get(i).getTopfreq();
            String title=list.get(i).getTopname();
            String view=list.get(i).getTopvi();

            holder.title.setText(Html.fromHtml(title));
            holder.type1.setText(Html.fromHtml(type));
            // Concatenating the Spanned from Html.fromHtml with " views" turns it into a plain
            // String, so any formatting in the view count is dropped and only its text shows.
            holder.viewtext.setText(Html.fromHtml(view)+" views");
            // Glide loads asynchronously, and loading into the same ImageView replaces the request
            // the recycled holder had before.
            Glide.with(c).load(list.get(i).getTopimage()).into(holder.thumb);

        }
        else
        {

            holder.frame1.setVisibility(View.GONE);
            holder.frame2.setVisibility(View.VISIBLE);
            String type=list.get(i).getTopfreq();
            String title=list.get(i).getTopname();
            String view=list.get(i).getTopvi();
            holder.type2.setText(Html.fromHtml(type));
            holder.title2.setText(Html.fromHtml(title));
            holder.view2.setText(Html.fromHtml(view)+" views");
            Glide.with(c).load(list.get(i).getTopimage()).into(holder.thumb2);


        }
        // The long press opens the real menu; the plain click set further down only shows a hint.
        holder.menu1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                PopupMenu popup = new PopupMenu(c, holder.menu1);

                // The position is read when the press happens, not taken from i, so it matches the
                // row's current place even if items moved after binding.
                int position = holder.getPosition();
                // Every field is copied into cat before the favourite check, because Preference
                // compares and stores this model object.
                cat.topid=list.get(position).getTopid();
                cat.topname=list.get(position).getTopname();
                cat.topcity=list.get(position).getTopcity();
                cat.topurl=list.get(position).getTopurl();
                cat.topimage=list.get(position).getTopimage();
                cat.topvi=list.get(position).getTopvi();
                cat.topfreq=list.get(position).getTopfreq();
                cat.play= list.get(position).getPlay();
                cat.plcity= list.get(position).getPlcity();
                final String url = cat.topurl;
                final String name = cat.topname;
                // The image URL, not the city, is what is stored under "cityofalr".
                final String image = cat.topimage;
                Log.d("toast", "" + cat);

// The current favourite state picks the menu: unfavr offers removal, favr offers adding, and both
// offer the alarm item.
if (Preference.getInstance(c).isFavorite(cat))
{

    popup.inflate(R.menu.unfavr);
    Log.d("toast", "" + cat);

    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu2:
                    // Checked again on item click, since cat and the stored favourites can change
                    // while the popup is open.
                    if (Preference.getInstance(c).isFavorite(cat)) {
                        Preference.getInstance(c).removeFavorite(c, cat);   Toast.makeText(CategoriesAdapter.context, "removed", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(c, "Not Exist", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.menu3:
                    // startActivity returns before WakeUpActivity runs, and apply() updates the
                    // in-memory preferences at once, so the three values are in place when it can
                    // read them.
                    Intent intent = new Intent(c, WakeUpActivity.class);
                    c.startActivity(intent);

                    // The keys "wakeupchannel", "cityofalr" and "nameofal" are shared with whatever
                    // reads this alarm file, so they must stay the same.
                    SharedPreferences wakeupfile = c.getSharedPreferences("wakmypref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = wakeupfile.edit();
                    editor.putString("wakeupchannel", url);
                    editor.putString("cityofalr", image);
                    editor.putString("nameofal", name);
                    editor.apply();
                    break;
            }
            // Returning false reports the item click as not handled.
            return false;
        }
    });


    popup.show();
}
else
{popup.inflate(R.menu.favr);
    Log.d("toast", "" + cat);

    // Not yet a favourite: menu1 adds cat unless a check at click time finds it already stored.
    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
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
                Intent intent = new Intent(c, WakeUpActivity.class);
                c.startActivity(intent);

                SharedPreferences wakeupfile = c.getSharedPreferences("wakmypref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = wakeupfile.edit();
                editor.putString("wakeupchannel", url);
                editor.putString("cityofalr", image);
                editor.putString("nameofal", name);
                editor.apply();
                break;
        }
        return false;
    }
});


    popup.show();}


                // Consumed, so lifting the finger does not also run the tap hint.
                return true;
            }
        });


        // Same flow as the menu1 long press, with the popup anchored to menu2, the button in the
        // even-position slot.
        holder.menu2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                PopupMenu popup = new PopupMenu(c, holder.menu2);

                // As for menu1, the holder's current position is used, so both buttons always
                // refer to their own row.
                int position = holder.getPosition();


                cat.topid=list.get(position).getTopid();
                cat.topname=list.get(position).getTopname();
                cat.topcity=list.get(position).getTopcity();
                cat.topurl=list.get(position).getTopurl();
                cat.topimage=list.get(position).getTopimage();
                cat.topvi=list.get(position).getTopvi();
                cat.topfreq=list.get(position).getTopfreq();
                cat.play= list.get(position).getPlay();
                cat.plcity= list.get(position).getPlcity();
                final String url = cat.topurl;
                final String name = cat.topname;
                final String image = cat.topimage;


                // Favourite state is checked against the freshly filled cat, picking between the
                // unfavr and favr menus as above.
                if (Preference.getInstance(c).isFavorite(cat))
                {

                    popup.inflate(R.menu.unfavr);
                    Log.d("toast", "" + cat);

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu2:
                                    if (Preference.getInstance(c).isFavorite(cat)) {
                                        Preference.getInstance(c).removeFavorite(c, cat);   Toast.makeText(CategoriesAdapter.context, "removed", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(c, "Not Exist", Toast.LENGTH_SHORT).show();
                                    }

                                    break;
                                case R.id.menu3:
                                    Intent intent = new Intent(c, WakeUpActivity.class);
                                    c.startActivity(intent);

                                    SharedPreferences wakeupfile = c.getSharedPreferences("wakmypref", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = wakeupfile.edit();
                                    editor.putString("wakeupchannel", url);
                                    editor.putString("cityofalr", image);
                                    editor.putString("nameofal", name);
                                    editor.apply();
                                    break;
                            }
                            return false;
                        }
                    });


                    popup.show();
                }
                else
                {popup.inflate(R.menu.favr);
                    Log.d("toast", "" + cat);

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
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
                                    Intent intent = new Intent(c, WakeUpActivity.class);
                                    c.startActivity(intent);

                                    SharedPreferences wakeupfile = c.getSharedPreferences("wakmypref", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = wakeupfile.edit();
                                    editor.putString("wakeupchannel", url);
                                    editor.putString("cityofalr", image);
                                    editor.putString("nameofal", name);
                                    editor.apply();
                                    break;
                            }
                            return false;
                        }
                    });


                    popup.show();}

                return true;
            }
        });

        // A plain tap only tells the user to long-press; LENGTH_INDEFINITE keeps the snackbar up
        // until its "ok" action dismisses it.
        holder.menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Snackbar snackBar = Snackbar.make(v, "Long Click On Menu to see Menu items", Snackbar.LENGTH_INDEFINITE);
                snackBar.setAction("ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackBar.dismiss();
                    }
                }) ;
                snackBar.show();
            }

        });
        // Same hint for menu1, so the slot in either frame behaves alike on a tap.
        holder.menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Snackbar snackBar = Snackbar.make(v, "Long Click On Menu to see Menu items", Snackbar.LENGTH_INDEFINITE);
                snackBar.setAction("ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackBar.dismiss();
                    }
                }) ;
                snackBar.show();
            }

        });
    }


    @Override
    public int getItemCount() {
        // One row per list entry; each row shows only one slot.
        return list.size();
    }


    /**
     * This is a linear scan using Cat_Item_Model.equals; a null favourites list means "not a
     * favourite".
     */
    public boolean checkFavoriteItem(Cat_Item_Model checkProduct) {
        // Favourites are read through the context held by CategoriesAdapter, not this adapter's c,
        // and the scan stops at the first match.
        ArrayList<Cat_Item_Model> favorites = sharedPreference.getFavorites(CategoriesAdapter.context);
        if (favorites != null) {
            Iterator<Cat_Item_Model> iterator = favorites.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().equals(checkProduct)) {
                    return true;
                }
            }
        }
        return false;
    }
}
