/*
 * Shows category models in a RecyclerView, one list_category row each. The holder looks up the
 * row's views once. Each bind sets the title by rendering the category name as HTML. It then has
 * Glide load the thumbnail from Constant.URL_ABOUT_US_LOGO with the model's image name appended.
 * The constructor keeps a reference to the list it is given, and that list's size is the row
 * count.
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
import com.belnolix.alldesiradio.Constant.Constant;
import com.belnolix.alldesiradio.Model_Class.Cat_Item_Model;
import com.belnolix.alldesiradio.R;

import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.MyViewHolder> {

    private List<Cat_Item_Model> list;
    /**
     * Static, so every instance shares whichever context the most recent constructor call stored;
     * each bind passes it to Glide.
     */
    public static Context context;

    public CategoriesAdapter(Context context,  List<Cat_Item_Model> list) {
    this.list = list;
    CategoriesAdapter.context = context;
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout row_layout;
        public TextView title,tag;
        public ImageView Thumbnail;

        public MyViewHolder(View view) {
            super(view);
            row_layout = view.findViewById(R.id.row_layout);
            title = view.findViewById(R.id.title);
            Thumbnail = view.findViewById(R.id.thumbnail);
        }
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_category, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Set visible on every bind, whatever state the recycled view carried.
        holder.row_layout.setVisibility(View.VISIBLE);
        String name = list.get(position).getCat_Name();
        holder.title.setText(Html.fromHtml(name));
        // The model holds only a relative image name: for example, an image name "a.png" is
        // fetched from URL_ABOUT_US_LOGO followed by "a.png".
        Glide.with(context).load(Constant.URL_ABOUT_US_LOGO + list.get(position).getCate_Image()).into(holder.Thumbnail);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
