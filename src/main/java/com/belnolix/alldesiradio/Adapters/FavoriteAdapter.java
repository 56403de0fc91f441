/*
 * Lists favourite stations; each row fills the first of two frames in favorite_adapter with
 * station name, city and view count, plus a Glide thumbnail from the model's image URL. A tap on
 * the row's menu button only shows a snackbar hint. A long press opens the fave popup and copies
 * the pressed row's fields into the shared cat model. Its item1 entry then removes that station
 * from the Preference favourites and from the list through removeItem. removeItem notifies
 * RecyclerView of the removal and of the rows that shift after it.
 */
package com.belnolix.alldesiradio.Adapters;

import android.content.Context;
import android.text.Html;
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
import com.belnolix.alldesiradio.Model_Class.Cat_Item_Model;
import com.belnolix.alldesiradio.Preference.Preference;
import com.belnolix.alldesiradio.R;

import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.MyViewHolder> {
    private List<Cat_Item_Model> list;
    Context c   ;
    Preference sharedPreference ;
    /**
     * One model reused by every row: each long press overwrites its fields with the pressed
     * station, and the popup's removal acts on whatever it last held.
     */
    Cat_Item_Model cat = new Cat_Item_Model();

    /**
     * The layout has two station slots, each with its own type, title, view count, thumbnail and
     * menu button; binding fills only the first.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        FrameLayout frame1 ,frame2;
        public TextView type1,type2,title ,viewtext,title2,view2;
        public ImageView thumb,thumb2;
        ImageButton menu1 ,menu2;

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
    public FavoriteAdapter(Context c,List<Cat_Item_Model> list)
    {
        this.list = list;
        this.c = c ;
    }
    @Override
    public FavoriteAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favorite_adapter, parent, false);
        return new FavoriteAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final FavoriteAdapter.MyViewHolder holder, final int index) {
        // The second slot is hidden and the first shown on every bind, so each row displays one
        // station.
        holder.frame2.setVisibility(View.GONE);
        holder.frame1.setVisibility(View.VISIBLE);
        final String cityname = list.get(index).getTopcity();
        final String stationname = list.get(index).getTopname();
        final String view = list.get(index).getTopvi();
         holder.title.setText(Html.fromHtml(stationname));
         holder.type1.setText(Html.fromHtml(cityname));
         // The Spanned result is joined into a plain String, which drops any styling; a count of
         // "120" shows as "120 views".
         holder.viewtext.setText(Html.fromHtml(view)+" views");
        Glide.with(c).load(list.get(index).getTopimage()).into(holder.thumb);

        holder.menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The indefinite snackbar stays until its "ok" action dismisses it. It points the
                // user to the long press that opens the menu.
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


             holder.menu1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                final PopupMenu popup = new PopupMenu(c,holder.menu1);
                popup.inflate(R.menu.fave);
                // The position is read at the moment of the press, so it reflects the row's
                // current place after earlier removals shifted the list.
                int myposition  = holder.getPosition();


             // These copied fields are what isFavorite and removeFavorite receive below; the list
             // entry itself is never passed to Preference.
             cat.topid = list.get(myposition).getTopid();
             cat.topname = list.get(myposition).getTopname();
            cat.topcity =  list.get(myposition).getTopcity();
            cat.topurl =  list.get(myposition).getTopurl();
            cat.topimage=  list.get(myposition).getTopimage();
            cat.topvi =  list.get(myposition).getTopvi();
            cat.topfreq =  list.get(myposition).getTopfreq();
            cat.play =  list.get(myposition).getPlay();
                cat.plcity =  list.get(myposition).getPlcity();


                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.item1:
                                // If the station is still stored, it is removed from preferences
                                // and from this list. Otherwise only a toast appears and the row
                                // stays.
                                if (sharedPreference.getInstance(c).isFavorite(cat))
                                {
                                    sharedPreference.getInstance(c).removeFavorite(c , cat);
                                    Toast.makeText(c,"removed",Toast.LENGTH_SHORT).show();
                                    // Removal uses the position captured when the long press
                                    // opened this menu.
                                    removeItem(myposition);
                                }
                                else
                                {
                                    Toast.makeText(c, "Already Removed", Toast.LENGTH_SHORT).show();
                                }

                        }
                        return false;
                    }
                });
                popup.show();
                // Consumed, so lifting the finger does not also run the tap hint.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Drops the entry, then notifyItemRemoved animates the gap and notifyItemRangeChanged rebinds
     * every later row, whose index fell by one. For example, removing position 1 of 4 leaves 3
     * items and rebinds 3 - 1 = 2 rows, positions 1 and 2.
     */
    private void removeItem(int position) {
        list.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, list.size() - position);
    }
}
