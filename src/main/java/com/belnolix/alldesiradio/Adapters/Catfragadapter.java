/*
 * Renders the same category models as CategoriesAdapter, but with the cat_fragxml row layout and
 * its own view ids. Each bind makes the row visible and sets the title from the category name
 * parsed as HTML. It then has Glide load the thumbnail from Constant.URL_ABOUT_US_LOGO plus the
 * model's image name. Row count follows the size of the list kept from the constructor.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belnolix.alldesiradio.Constant.Constant;
import com.belnolix.alldesiradio.Model_Class.Cat_Item_Model;
import com.belnolix.alldesiradio.R;

import java.util.ArrayList;

public class Catfragadapter extends RecyclerView.Adapter<Catfragadapter.MyViewHolder> {
    private ArrayList<Cat_Item_Model> list;
    /**
     * An instance field, unlike the static context in CategoriesAdapter, so each adapter loads its
     * images with its own context.
     */
    Context context;

    public Catfragadapter(Context context, ArrayList<Cat_Item_Model> list) {
        this.list = list;
        this.context = context;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout row_layout;
        public TextView title, tag;
        public ImageView Thumbnail;

        public MyViewHolder(View view) {
            super(view);
            row_layout = view.findViewById(R.id.rfeature);
            title = view.findViewById(R.id.titlefrag);
            Thumbnail = view.findViewById(R.id.thumbfrag);

            // Registered once when the holder is created, so the same listener stays with the
            // holder across rebinds. getAdapterPosition gives whichever row is bound at tap time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    AppCompatActivity activity = (AppCompatActivity) v.getContext();
                }
            });
        }
    }


    @Override
    public Catfragadapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cat_fragxml, parent, false);

        return new Catfragadapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Catfragadapter.MyViewHolder holder, int position) {
        // Forced visible on each bind so a recycled row shows regardless of its earlier state.
        holder.row_layout.setVisibility(View.VISIBLE);
        String name = list.get(position).getCat_Name();
        holder.title.setText(Html.fromHtml(name));
        // The relative image name from the model is joined to the constant base address before
        // loading.
        Glide.with(context).load(Constant.URL_ABOUT_US_LOGO + list.get(position).getCate_Image()).into(holder.Thumbnail);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
