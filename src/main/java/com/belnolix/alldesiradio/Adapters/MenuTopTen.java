/*
 * Shows stations in a RecyclerView where each row holds two alternative layouts, and the row's
 * position parity picks which one is visible and filled with name, city, view count and a
 * Glide-loaded image. Each row's two menu buttons open the same popup. The popup first copies the
 * clicked row's data into the adapter-wide cat field, then offers add to favorites, remove from
 * favorites, or set as wake-up channel. Favorites go through Preference's isFavorite, addFavorite
 * and removeFavorite. The wake-up choice launches WakeUpActivity and stores the stream url, image
 * and name in the wakmypref preferences.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belnolix.alldesiradio.Alarm.WakeUpActivity;
import com.belnolix.alldesiradio.Model_Class.Cat_Item_Model;
import com.belnolix.alldesiradio.Preference.Preference;
import com.belnolix.alldesiradio.R;

import java.util.List;

public class    MenuTopTen extends RecyclerView.Adapter<MenuTopTen.MyViewHolder>    {

    /**
     * Backing data; the adapter keeps the caller's list reference, so the positions used by the
     * bind and click code index straight into it.
     */
    private  List<Cat_Item_Model> list;
    /**
     * Single model shared by every row's popup: each menu-button click overwrites its fields from
     * the clicked row, and the favorite actions read it when a menu item is chosen.
     */
    Cat_Item_Model cat=new Cat_Item_Model();
    /**
     * Preference store read only by checkFavoriteItem; the popup actions call
     * Preference.getInstance(c) directly instead.
     */
    Preference sharedPreference;
    Context c;

     /**
      * Caches the views of both layouts in a row: frame1 with type, titletext, viewtext and
      * imagethumb, and frame2 with the matching second set; onBindViewHolder fills only the
      * visible one.
      */
     public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView type1,type2,title,viewtext,title2,view2;
         public ImageView thumb,thumb2;
         ImageButton menu1,menu2;
         LinearLayout menu3;
        FrameLayout frame1,frame2;
        String tag;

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
            menu1 = view.findViewById(R.id.menu1);
            menu2 = view.findViewById(R.id.menu2);
            menu3=view.findViewById(R.id.menu3);

        }
    }


    /**
     * Keeps the context for Glide loads, popups, toasts and the activity launch, and looks up the
     * Preference store once for checkFavoriteItem.
     */
    public MenuTopTen(Context c, List<Cat_Item_Model> list) {
        this.list = list;
        this.c=c;
        sharedPreference = Preference.getInstance(c);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching because RecyclerView adds the row itself; the parent is
        // passed so the layout params resolve correctly.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.menutopten, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // odd rows use the first frame, even rows the second
        if(position%2==1){
            holder.frame2.setVisibility(View.GONE);
            holder.frame1.setVisibility(View.VISIBLE);
            String city= list.get(position).getTopcity();
            String name= list.get(position).getTopname();
            String views= list.get(position).getTopvi();
            holder.title.setText(Html.fromHtml(name));
            holder.type1.setText(Html.fromHtml(city));
            // Concatenating the Spanned result with a String keeps only its text, so a topvi of
            // "1200" shows as "1200 views".
            holder.viewtext.setText(Html.fromHtml(views) + " views");
            // Glide loads the image asynchronously into thumb and replaces any earlier request
            // still pending on this recycled ImageView.
            Glide.with(c)
                    .load(list.get(position).getTopimage())
                    .into(holder.thumb);

        }
        else {
            holder.frame1.setVisibility(View.GONE);
            holder.frame2.setVisibility(View.VISIBLE);
            String city = list.get(position).getTopcity();
            String name = list.get(position).getTopname();
            String views = list.get(position).getTopvi();
            holder.type2.setText(Html.fromHtml(city));
            holder.title2.setText(Html.fromHtml(name));
            holder.view2.setText(Html.fromHtml(views) + " views");
            Glide.with(c)
                    .load(list.get(position).getTopimage())
                    .into(holder.thumb2);
        }

        // Registered on every bind, replacing the listener from the holder's previous use, and
        // installed whichever frame is visible.
        holder.menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("cnxbisbci","clicked");
                PopupMenu popup = new PopupMenu(c, holder.menu1);
                //Inflating the Popup using xml file
                popup.inflate(R.menu.click);
                String url;
                String name;
                // Position is read at click time rather than captured at bind time, so the popup
                // uses the list entry the holder shows now.
                int pos = holder.getPosition();
                // Copies every field of the row into the shared cat object so the favorite checks
                // compare and store a full model; a later click on another row overwrites these
                // values.
                cat.topid =list.get(pos).getTopid();
                cat.topname =list.get(pos).getTopname();
                cat.topcity =list.get(pos).getTopcity();
                cat.topurl =list.get(pos).getTopurl();
                cat.topimage =list.get(pos).getTopimage();
                cat.topvi=list.get(pos).getTopvi();
                cat.topfreq =list.get(pos).getTopfreq();
                cat.play =list.get(pos).getPlay();
                cat.plcity =list.get(pos).getPlcity();
                // url, name and image are copied to locals here, so the wake-up action keeps this
                // click's values even if cat is overwritten before an item is chosen.
                url= cat.topurl;
                name=cat.topname;
                String image=cat.topimage;
                Log.d("toast",cat+"");
                //registering popup with OnMenuItemClickListener


                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu1:
                                // Adds only when isFavorite reports the station absent, so
                                // choosing add twice for the same station shows "already Exist"
                                // the second time.
                                if (!Preference.getInstance(c).isFavorite(cat)){
                                    Preference.getInstance(c).addFavorite(c, cat);

                                    Toast.makeText(CategoriesAdapter.context, "Added", Toast.LENGTH_SHORT).show();

                                }
                                else {
                                    Toast.makeText(c, "already Exist", Toast.LENGTH_SHORT).show();

                                }
                                break;
                            case R.id.menu2:
                                // Removal is attempted only for a station isFavorite reports as
                                // stored; otherwise the user is told it does not exist.
                                if (Preference.getInstance(c).isFavorite(cat)) {
                                    Preference.getInstance(c).removeFavorite(c, cat);
                                    Toast.makeText(CategoriesAdapter.context, "removed", Toast.LENGTH_SHORT).show();

                                } else {
                                    Toast.makeText(c, "Not Exist", Toast.LENGTH_SHORT).show();

                                }
                                break;
                            case R.id.menu3:
                                // WakeUpActivity is started before the values are written; apply
                                // updates the in-memory preferences at once and saves them to disk
                                // in the background.
                                Intent i = new Intent(c, WakeUpActivity.class);
                                c.startActivity(i);
                                SharedPreferences sharedPreferences1 =c.getSharedPreferences("wakmypref", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                                editor1.putString("wakeupchannel",url);
                                // The image URL, not a city name, goes under cityofalr; any reader
                                // of wakmypref must use these same three keys.
                                editor1.putString("cityofalr",image);
                                editor1.putString("nameofal",name);

                                editor1.apply();
                                break;
                        }
                        // Returning false reports the item click as not handled by this listener,
                        // after the chosen action has already run.
                        return false;
                    }
                });
                popup.show();//showing popup menu
            }
        });
        // Same popup flow as the menu2 listener above, so both layouts offer identical actions; a
        // change to one block has to be repeated in the other.
        holder.menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("cnxbisbci","clicked");
                PopupMenu popup = new PopupMenu(c, holder.menu2);
                //Inflating the Popup using xml file
                popup.inflate(R.menu.click);
                String url;
                String name;
                int pos = holder.getPosition();
                cat.topid =list.get(pos).getTopid();
                cat.topname =list.get(pos).getTopname();
                cat.topcity =list.get(pos).getTopcity();
                cat.topurl =list.get(pos).getTopurl();
                cat.topimage =list.get(pos).getTopimage();
                cat.topvi=list.get(pos).getTopvi();
                cat.topfreq =list.get(pos).getTopfreq();
                cat.play =list.get(pos).getPlay();
                cat.plcity =list.get(pos).getPlcity();
                url= cat.topurl;
                name=cat.topname;
                String image=cat.topimage;
                Log.d("toast",cat+"");
                //registering popup with OnMenuItemClickListener


                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu1:
                                if (!Preference.getInstance(c).isFavorite(cat)){
                                    Preference.getInstance(c).addFavorite(c, cat);

                                    Toast.makeText(CategoriesAdapter.context, "Added", Toast.LENGTH_SHORT).show();

                                }
                                else {
                                    Toast.makeText(c, "already Exist", Toast.LENGTH_SHORT).show();

                                }
                                break;
                            case R.id.menu2:
                                if (Preference.getInstance(c).isFavorite(cat)) {
                                    Preference.getInstance(c).removeFavorite(c, cat);
                                    Toast.makeText(CategoriesAdapter.context, "removed", Toast.LENGTH_SHORT).show();

                                } else {
                                    Toast.makeText(c, "Not Exist", Toast.LENGTH_SHORT).show();

                                }
                                break;
                            case R.id.menu3:

                                Intent i = new Intent(c, WakeUpActivity.class);
                                c.startActivity(i);
                                SharedPreferences sharedPreferences1 =c.getSharedPreferences("wakmypref", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                                editor1.putString("wakeupchannel",url);
                                editor1.putString("cityofalr",image);
                                editor1.putString("nameofal",name);

                                editor1.apply();
                                break;
                        }
                        return false;
                    }
                });
                popup.show();//showing popup menu
            }
        });
    }

    /**
     * Returns true when a stored favorite equals checkRadio, stopping at the first match; a null
     * list, an empty list or no match gives false. Matching depends on Cat_Item_Model.equals.
     */
    public boolean checkFavoriteItem(Cat_Item_Model checkRadio) {
        boolean check = false;
        // This uses sharedPreference, which the constructor assigns, and CategoriesAdapter.context.
        List<Cat_Item_Model> favorites = sharedPreference.getFavorites(CategoriesAdapter.context);
        if (favorites != null) {
            for (Cat_Item_Model radio : favorites) {
                if (radio.equals(checkRadio)  ) {
                    check = true;
                    break;
                }
            }
        }
        return check;
    }






    @Override
    public int getItemCount() {
        // Row count is the current size of the shared list, so RecyclerView sees list changes only
        // after it is notified of them.
        return list.size();
    }
}
