/*
 * Binds each Cat_Item_Model to a recent_list row in a RecyclerView, showing its name, city,
 * frequency and view count as HTML-decoded text plus a thumbnail loaded by Glide. Nothing here
 * handles clicks; the adapter only reads the list passed to its constructor.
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

public class RecentlistAdapter extends RecyclerView.Adapter<RecentlistAdapter.MyViewHolder> {
    /**
     * Kept by reference; getItemCount and every bind read it directly.
     */
    private List<Cat_Item_Model> list;

    Context c;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView  views, freq,city,titletop;
        public ImageView Thumbnailrecent;
        public RelativeLayout  rrecent;

        public MyViewHolder(View view) {
            super(view);
            rrecent = view.findViewById(R.id.rfeature);
            freq = view.findViewById(R.id.titlefreq);
            views = view.findViewById(R.id.titleview);
            city = view.findViewById(R.id.titlecity);
            titletop = view.findViewById(R.id.titlefeature);
            Thumbnailrecent = view.findViewById(R.id.thumbfeature);

        }
    }


    public RecentlistAdapter(Context c, List<Cat_Item_Model> horizontal) {
        list = horizontal;
        this.c = c;

    }

    @Override
    public RecentlistAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recent_list, parent, false);
        return new RecentlistAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecentlistAdapter.MyViewHolder holder, final int position) {

        String topnames = list.get(position).getTopname();
        String topcity = list.get(position).getTopcity();
        String topfreq = list.get(position).getTopfreq();
        String topvi = list.get(position).getTopvi();
        holder.titletop.setText(Html.fromHtml(topnames));
        // The frequency value goes into the views TextView, and the view count, with " Views"
        // appended, goes into freq.
        holder.views.setText(Html.fromHtml(topfreq));
        holder.city.setText(Html.fromHtml(topcity));
        holder.freq.setText(Html.fromHtml(topvi)+" Views");
        // Glide ties the request to context c and loads into the reused thumbnail view, replacing
        // the image a recycled row showed before.
        Glide.with(c).load(list.get(position).getTopimage()).into(holder.Thumbnailrecent);


            }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
