/*
 * Keeps the user's favorite stations as one Gson JSON array under a single key in
 * SharedPreferences, reached through the shared instance from getInstance. The array is stored
 * oldest first, and getFavorites hands callers a newest-first copy. addFavorite and removeFavorite
 * flip that copy back before saveFavorites writes it. Matching in remove and contains goes through
 * Cat_Item_Model.equals.
 */
package com.belnolix.alldesiradio.Preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.belnolix.alldesiradio.Model_Class.Cat_Item_Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Preference {

    public static final String PREFS_NAME = "PRODUCT_APP";
    public static final String FAVORITES = "Product_Favorite";
    public static Preference instance;

    Context context;

    SharedPreferences mPreferences;

    /**
     * With a null context, neither field is set and context stays null, so the next getInstance
     * call builds a new instance.
     */
    private Preference(Context context) {
        if (context != null) {
            mPreferences = context.getSharedPreferences(FAVORITES, Context.MODE_PRIVATE);
            this.context = context;
        }
    }

    /**
     * Replaces the whole stored array with the given list, in the given order; commit writes
     * synchronously on the calling thread.
     */
    public void saveFavorites(Context context, List<Cat_Item_Model> favorites) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);
        editor.putString(FAVORITES, jsonFavorites);
        editor.commit();
    }

    public void addFavorite(Context context, Cat_Item_Model product) {
        List<Cat_Item_Model> favorites = getFavorites(context);
        if (favorites == null)
            favorites = new ArrayList<Cat_Item_Model>();
        // Back to the stored order (oldest first), so the new item is saved last.
        Collections.reverse(favorites);
        // Example: stored [A, B] is read as [B, A], turned back to [A, B] and saved as [A, B, C]
        // after adding C. An item that is already present is appended again.
        favorites.add(product);
        saveFavorites(context, favorites);
    }

    public void removeFavorite(Context context, Cat_Item_Model product) {
        ArrayList<Cat_Item_Model> favorites = getFavorites(context);
        if (favorites != null) {
            // Drops only the first equal item; e.g. read [C, B, A], remove B to get [C, A], then
            // reverse and save [A, C]. When nothing is stored, nothing is written.
            favorites.remove(product);
            Collections.reverse(favorites);
            saveFavorites(context, favorites);
        }
    }

    public ArrayList<Cat_Item_Model> getFavorites(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns null, not an empty list, when nothing has been saved yet, so callers must check
        // for null.
        if (mPreferences.contains(FAVORITES)) {
            String jsonFavorites = mPreferences.getString(FAVORITES, null);
            Gson gson = new Gson();
            Cat_Item_Model[] favoriteItems = gson.fromJson(jsonFavorites,
                    Cat_Item_Model[].class);
            List<Cat_Item_Model> favorites = Arrays.asList(favoriteItems);
            ArrayList<Cat_Item_Model> reversed = new ArrayList<>(favorites);
            // Reversed copy; addFavorite and removeFavorite turn it back before saving.
            Collections.reverse(reversed);
            return reversed;
        } else
            return null;
    }

    public boolean isFavorite(Cat_Item_Model item) {
        // Uses the context kept by the constructor, so the instance must have been built with a
        // non-null context.
        List<Cat_Item_Model> favorites = getFavorites(context);
        if (favorites != null)
            return favorites.contains(item);
        else
            return false;
    }

    public static Preference getInstance(Context context) {
        if ((instance == null) || (instance.context == null))
            instance = new Preference(context);

        return instance;
    }
}
