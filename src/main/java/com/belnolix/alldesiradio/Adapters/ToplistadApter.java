/*
 * Fills each top_list row with a station's name, city, frequency, view count and thumbnail from a
 * list of Cat_Item_Model; it sets no click handlers.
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

public class ToplistadApter extends RecyclerView.Adapter<ToplistadApter.MyViewHolder> {
    private java.util.List<Cat_Item_Model> list;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titletop,freq,views,city;
        public ImageView Thumbnailtop;
        public RelativeLayout rtop;



        /**
         * Finds every row view once when the holder is created, so binding only sets values.
         */
        public MyViewHolder(View view) {
            super(view);
            rtop = view.findViewById(R.id.rfeature);
            freq = view.findViewById(R.id.titlefreq);
            views = view.findViewById(R.id.titleview);
            city = view.findViewById(R.id.titlecity);
            titletop = view.findViewById(R.id.titlefeature);
            Thumbnailtop = view.findViewById(R.id.thumbfeature);
        }
    }
    public ToplistadApter(Context context,List<Cat_Item_Model> list) {
        this.list = list;
        this.context = context;
    }
    @Override
    public ToplistadApter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.top_list, parent, false);

        return new ToplistadApter.MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final ToplistadApter.MyViewHolder holder, final int position) {
        // Set visible on every bind, so a recycled row always shows its container.
        holder.rtop.setVisibility(View.VISIBLE);
        String name = list.get(position).getTopname();
        String city = list.get(position).getTopcity();
        String freq = list.get(position).getTopfreq();
        String view = list.get(position).getTopvi();
        holder.titletop.setText(Html.fromHtml(name));
        // Values go by the model getter, not the view name: the view named views gets the
        // frequency and the one named freq gets the view count.
        holder.views.setText(Html.fromHtml(freq));
        holder.city.setText(Html.fromHtml(city));
        // A view count of "350" is shown as "350 Views".
        holder.freq.setText(Html.fromHtml(view)+" Views");
        // Glide loads the thumbnail asynchronously into the recycled ImageView.
        Glide.with(context).load(list.get(position).getTopimage())
                .into(holder.Thumbnailtop);



    }
    @Override
    public int getItemCount() {
        // Row count tracks the list size, so an empty list shows nothing.
        return list.size();
    }

}
