/*
 * Shows featured stations in a RecyclerView using list_feature rows. Each bind makes the row
 * visible, sets the title from the station name rendered as HTML, and has Glide load the thumbnail
 * straight from the model's image URL. The row count is the size of the list passed to the
 * constructor, which keeps a reference to it rather than a copy.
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

public class Featurelistadapter extends RecyclerView.Adapter<Featurelistadapter.MyViewHolder> {
    private List<Cat_Item_Model> list;
    Context c;

    public Featurelistadapter(Context c,List<Cat_Item_Model> list){
        this.list = list ;
        this.c = c;
    }


    /**
     * Caches the three views looked up once per inflated row, so binds avoid repeated findViewById
     * calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public RelativeLayout rfeature;
        public TextView titlefea ;
        public ImageView Thumbnailfea ;

        public MyViewHolder(View view){
            super(view);
            rfeature = view.findViewById(R.id.rfeature);
            titlefea = view.findViewById(R.id.titlefeature);
            Thumbnailfea = view.findViewById(R.id.thumbfeature);
        }
    }
    @Override
    public Featurelistadapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_feature, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Featurelistadapter.MyViewHolder holder, int position) {
        holder.rfeature.setVisibility(View.VISIBLE);
        // Featured rows use the station name fields, not the category name the other list adapters
        // read.
        String name = list.get(position).getTopname();

        holder.titlefea.setText(Html.fromHtml(name));
        // Unlike the category adapters, getTopimage is loaded as a complete address, with no base
        // URL prepended.
        Glide.with(c).load(list.get(position).getTopimage()).into(holder.Thumbnailfea);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
