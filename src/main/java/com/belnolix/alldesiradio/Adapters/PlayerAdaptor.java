/*
 * Binds a list of stations to RecyclerView rows in the recyclerplayer layout, each showing name,
 * city, frequency, view count and a Glide-loaded thumbnail. Rows have a single layout and no click
 * handling; the holder caches the views once and onBindViewHolder fills them from the list entry
 * at the given position.
 */
package com.belnolix.alldesiradio.Adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belnolix.alldesiradio.Model_Class.Cat_Item_Model;
import com.belnolix.alldesiradio.R;

import java.util.List;

public class PlayerAdaptor extends RecyclerView.Adapter<PlayerAdaptor.MyViewHolder> {

    private List<Cat_Item_Model> list;
    Context c;

    /**
     * Looks up the row's views once per inflated layout so each bind avoids repeated findViewById
     * calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView views,titletop,freq,cityname;
        public ImageView Thumbnailtop;
        public RelativeLayout rtop;


        public MyViewHolder(View view) {
            super(view);
            views=view.findViewById(R.id.titleview);
            titletop=view.findViewById(R.id.titlefeature);
            freq=view.findViewById(R.id.freq);
            cityname=view.findViewById(R.id.cityname);
            Thumbnailtop=view.findViewById(R.id.thumbfeature);


        }
    }


    public PlayerAdaptor(Context c, List<Cat_Item_Model> list) {
        this.list = list;
        this.c=c;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerplayer, parent, false);

        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Each text field passes through Html.fromHtml so HTML markup or entities in the data
        // render as text; the view count gets " Views" appended, so "350" shows as "350 Views".
        String name= list.get(position).getTopname();
        String city= list.get(position).getTopcity();
        String freq= list.get(position).getTopfreq();
        String views= list.get(position).getTopvi();
        holder.titletop.setText(Html.fromHtml(name));

        holder.cityname.setText(Html.fromHtml(city));
        holder.freq.setText(Html.fromHtml(freq));

        holder.views.setText(Html.fromHtml(views)+" Views");

        // Glide ties the load to context c and replaces any earlier request on this recycled
        // ImageView.
        Glide.with(c)
                .load(list.get(position).getTopimage())
                .into(holder.Thumbnailtop);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
