/*
 * Holds no state or behavior of its own: it only inflates R.layout.fragment_player without
 * attaching it, leaving the container to add the view.
 */
package com.belnolix.alldesiradio.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belnolix.alldesiradio.R;

public class Player extends Fragment {


    public Player() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_player, container, false);
    }
}
