/*
 * Shows a list of Cat_Item_Model entries as RecyclerView rows, each inflated from
 * R.layout.adaptertopten, which holds two alternative layouts. Row parity picks which of the two
 * frames is visible. A long press on either row menu button copies that row into the shared cat
 * object and opens a popup whose items add or remove the entry through Preference favorites, or
 * open WakeUpActivity after storing the entry's url, image and name in the "wakmypref" file. A
 * plain tap on the same buttons only shows a Snackbar telling the user to long-press.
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
import com.google.android.material.snackbar.Snackbar;
import com.belnolix.alldesiradio.Alarm.WakeUpActivity;
import com.belnolix.alldesiradio.Model_Class.Cat_Item_Model;
import com.belnolix.alldesiradio.Preference.Preference;
import com.belnolix.alldesiradio.R;

import java.util.List;

public class ToptenAdapter extends RecyclerView.Adapter<ToptenAdapter.MyViewHolder> {


    /**
     * The caller's list reference is stored as-is, so getItemCount and every bind read it live;
     * the adapter has to be notified by whoever changes it.
     */
    private List<Cat_Item_Model> list;
    /**
     * Used for Glide loads, popup menus, toasts, starting WakeUpActivity and opening the
     * "wakmypref" preferences.
     */
    Context c;
    /**
     * Only checkFavoriteItem goes through this field; the long-press handlers call
     * Preference.getInstance(c) again each time.
     */
    Preference sharedPreference;
   /**
    * One instance is shared by every row and by both long-press handlers. Each long press
    * overwrites its fields with the pressed row, and the popup callbacks read it when an item is
    * chosen, so they act on the row that was long-pressed last.
    */
   Cat_Item_Model cat = new Cat_Item_Model();

    /**
     * Holds the views of both alternative layouts at once; onBindViewHolder fills only the set
     * whose frame it makes visible.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView type1, type2,title,viewtext,title2,view2;
        public ImageView thumb,thumb2;


        String tag;
        FrameLayout frame1,frame2;
        ImageButton menu1,menu2;
        LinearLayout menu3;



        public MyViewHolder(View view) {
            super(view);

            type1 = view.findViewById(R.id.type);
            type2 = view.findViewById(R.id.type2);
            title = view.findViewById(R.id.titletext);
            viewtext= view.findViewById(R.id.viewtext);
            title2 = view.findViewById(R.id.titletext2);
            view2= view.findViewById(R.id.viewtext2);

            thumb = view.findViewById(R.id.imagethumb);
            thumb2 = view.findViewById(R.id.imagethumb2);

            frame1 = view.findViewById(R.id.frame1);
            frame2 = view.findViewById(R.id.frame2);

            menu1 = view.findViewById(R.id.menu1);
            menu2 = view.findViewById(R.id.menu2);
            menu3 = view.findViewById(R.id.menu3);

        }
    }


    /**
     * Caches the Preference singleton for checkFavoriteItem; the list is kept by reference, not
     * copied.
     */
    public ToptenAdapter(Context c , List<Cat_Item_Model> list) {
        this.list = list;
        this.c = c;
        sharedPreference = Preference.getInstance(c);
    }

    /**
     * attachToRoot is false because RecyclerView adds the row view to the parent itself.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adaptertopten, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {


        // Odd positions use frame1 and the first set of views; even positions use frame2. For
        // example, position 0 gives 0 % 2 == 0, so frame2 is shown, while position 3 gives 1 and
        // shows frame1. Both visibilities are set on every bind because a recycled holder may
        // still carry the other parity's state.
        if (position % 2 == 1) {

            holder.frame2.setVisibility(View.GONE);
            holder.frame1.setVisibility(View.VISIBLE);

            String typetrack = list.get(position).getTopcity();
            String name = list.get(position).getTopname();
            String listcont = list.get(position).getTopvi();


            holder.title.setText(Html.fromHtml(name));
            holder.type1.setText(Html.fromHtml(typetrack));
            // Concatenating the Spanned from Html.fromHtml with " views" turns it into a plain
            // String, so only its text survives; a count of "120" is shown as "120 views".
            holder.viewtext.setText(Html.fromHtml(listcont) + " views");
            Glide.with(c)
                    .load(list.get(position).getTopimage())
                    .into(holder.thumb);


        } else {
            holder.frame1.setVisibility(View.GONE);
            holder.frame2.setVisibility(View.VISIBLE);

            String typetrack = list.get(position).getTopcity();
            String name = list.get(position).getTopname();
            String listcont = list.get(position).getTopvi();


            holder.type2.setText(Html.fromHtml(typetrack));
            holder.title2.setText(Html.fromHtml(name));
            holder.view2.setText(Html.fromHtml(listcont) + " views");
            Glide.with(c)
                    .load(list.get(position).getTopimage())
                    .into(holder.thumb2);

        }

        // Listeners are reassigned on every bind and replace the ones from the holder's previous
        // row. The row index is read inside the handler, so it reflects the holder's position at
        // press time rather than the position it was bound at.
        holder.menu1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                int pos = holder.getPosition();
                cat.topid = list.get(pos).getTopid();
                cat.topname = list.get(pos).getTopname();
                cat.topcity = list.get(pos).getTopcity();
                cat.topurl = list.get(pos).getTopurl();
                cat.topimage = list.get(pos).getTopimage();
                cat.topvi = list.get(pos).getTopvi();
                cat.topfreq = list.get(pos).getTopfreq();
                cat.play = list.get(pos).getPlay();
                cat.plcity = list.get(pos).getPlcity();
                // These three values are copied into locals when the press happens, so the wake-up
                // branch stores this row's values even if cat is overwritten before an item is
                // chosen.
                String url = cat.topurl;
                String name = cat.topname;
                String image = cat.topimage;

                // Anchored to menu1, so the popup opens next to the pressed button.
                final PopupMenu popupMenu = new PopupMenu(c, holder.menu1);
                // Current favorite state picks the menu: unfavr offers removal (menu2) and favr
                // offers adding (menu1); both offer the wake-up item (menu3).
                if (Preference.getInstance(c).isFavorite(cat)) {
                    popupMenu.inflate(R.menu.unfavr);
                    Log.d("toast", "" + cat);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {
                                case R.id.menu2:
                                    // Checked again at click time, because the favorites may have
                                    // changed between opening the popup and choosing the item.
                                    if (Preference.getInstance(c).isFavorite(cat)) {
                                        Preference.getInstance(c).removeFavorite(c, cat);
                                        Toast.makeText(CategoriesAdapter.context, "removed", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(c, "Not Exist", Toast.LENGTH_SHORT).show();
                                    }

                                    break;

                                case R.id.menu3:
                                    // The activity is created only after this handler returns, and
                                    // apply updates the in-memory preferences at once, so the
                                    // three keys are already set when the new screen reads them.
                                    Intent intent1 = new Intent(c, WakeUpActivity.class);
                                    c.startActivity(intent1);


                                    SharedPreferences sharedPreferences = c.getSharedPreferences("wakmypref", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    // The wake-up screen reads these three keys from the
                                    // "wakmypref" file. The value stored under "cityofalr" is the
                                    // image field.
                                    editor.putString("wakeupchannel", url);
                                    editor.putString("cityofalr", image);
                                    editor.putString("nameofal", name);
                                    editor.apply();
                                    break;
                            }
                            return false;
                        }
                    });

                    popupMenu.show();
                } else {
                    popupMenu.inflate(R.menu.favr);
                    Log.d("toast", "" + cat);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {
                                case R.id.menu1:
                                    // An entry that became a favorite while the popup was open
                                    // only produces a toast, so it is not added a second time.
                                    if (Preference.getInstance(c).isFavorite(cat)) {
                                        Toast.makeText(c, "already Exist", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Preference.getInstance(c).addFavorite(c, cat);

                                        Toast.makeText(CategoriesAdapter.context, "Added", Toast.LENGTH_SHORT).show();
                                    }

                                    break;
                                    case R.id.menu3:
                                        Intent intent1 = new Intent(c, WakeUpActivity.class);
                                        c.startActivity(intent1);


                                        SharedPreferences sharedPreferences = c.getSharedPreferences("wakmypref", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("wakeupchannel", url);
                                        editor.putString("cityofalr", image);
                                        editor.putString("nameofal", name);
                                        editor.apply();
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

        // Same flow as the menu1 handler, but the popup is anchored to menu2 and written with
        // lambdas; the menu ids, preference keys and toasts match.
        holder.menu2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                int pos = holder.getPosition();
                cat.topid = list.get(pos).getTopid();
                cat.topname = list.get(pos).getTopname();
                cat.topcity = list.get(pos).getTopcity();
                cat.topurl = list.get(pos).getTopurl();
                cat.topimage = list.get(pos).getTopimage();
                cat.topvi = list.get(pos).getTopvi();
                cat.topfreq = list.get(pos).getTopfreq();
                cat.play = list.get(pos).getPlay();
                cat.plcity = list.get(pos).getPlcity();
                String url = cat.topurl;
                String name = cat.topname;
                String image = cat.topimage;

                final PopupMenu popupMenu= new PopupMenu(c,holder.menu2);
                // As with menu1, unfavr is shown for a current favorite and favr otherwise.
                if(Preference.getInstance(c).isFavorite(cat)){
                    popupMenu.inflate(R.menu.unfavr);
                    Log.d("toast",""+cat);
                    popupMenu.setOnMenuItemClickListener(menuItem -> {
                        switch (menuItem.getItemId()){
                            case R.id.menu2:
                                if( Preference.getInstance(c).isFavorite(cat)){
                                    Preference.getInstance(c).removeFavorite(c,cat);
                                    Toast.makeText(CategoriesAdapter.context, "removed", Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(c, "Not Exist", Toast.LENGTH_SHORT).show();
                                }

                                break;

                            case R.id.menu3:
                                Intent intent1=new Intent(c, WakeUpActivity.class);
                                c.startActivity(intent1);


                                // Writes the same three "wakmypref" keys as the menu1 path, with
                                // the values captured at press time.
                                SharedPreferences sharedPreferences= c.getSharedPreferences("wakmypref", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor=sharedPreferences.edit();
                                editor.putString("wakeupchannel",url);
                                editor.putString("cityofalr",image);
                                editor.putString("nameofal",name);
                                editor.apply();
                                break;
                        }
                        return false;
                    });
                    popupMenu.show();
                }else {
                    popupMenu.inflate(R.menu.favr);
                    Log.d("toast",""+cat);
                    popupMenu.setOnMenuItemClickListener(menuItem -> {
                        switch (menuItem.getItemId()) {
                            case R.id.menu1:
                                if (Preference.getInstance(c).isFavorite(cat)) {
                                    Toast.makeText(c, "already Exist", Toast.LENGTH_SHORT).show();
                                } else {
                                    Preference.getInstance(c).addFavorite(c, cat);

                                    Toast.makeText(CategoriesAdapter.context, "Added", Toast.LENGTH_SHORT).show();
                                }

                                break;

                            case R.id.menu3:
                                Intent intent1 = new Intent(c, WakeUpActivity.class);
                                c.startActivity(intent1);


                                SharedPreferences sharedPreferences = c.getSharedPreferences("wakmypref", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("wakeupchannel", url);
                                editor.putString("cityofalr", image);
                                editor.putString("nameofal", name);
                                editor.apply();
                                break;
                        }

                        return false;
                    });
                    popupMenu.show();
                }


                // Consumes the long press, as the menu1 handler does.
                return true;
            }
        });

        // A tap opens no menu, only a hint. LENGTH_INDEFINITE keeps the Snackbar up until its "ok"
        // action dismisses it or another Snackbar replaces it.
        holder.menu2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                final Snackbar s = Snackbar.make(view, "Long Click On Menu to see Menu items", Snackbar.LENGTH_INDEFINITE);
                s.setAction("ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        s.dismiss();
                    }
                });
                s.show();
            }
        });
        // Same hint for menu1, so both buttons respond the same way whichever frame is visible.
        holder.menu1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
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

    }

    /**
     * One adapter item per list entry; each item shows one entry in whichever frame its parity
     * selects.
     */
    @Override
    public int getItemCount() {

        return list.size();
    }

    /**
     * Returns true as soon as any stored favorite equals the given item under
     * Cat_Item_Model.equals, and false for a null or empty favorites list. The list is read
     * through the context held by CategoriesAdapter, not through c.
     */
    public boolean checkFavoriteItem(Cat_Item_Model checkFavoriteProduct) {
        boolean check = false;
        List<Cat_Item_Model> favorites = sharedPreference.getFavorites(CategoriesAdapter.context);
        if (favorites != null) {
            for (Cat_Item_Model product : favorites) {
                if (product.equals(checkFavoriteProduct)) {
                    check = true;
                    break;
                }
            }
        }
        return check;
    }


}
