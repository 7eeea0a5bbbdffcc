/*
 * Shows one city's entries in a ListView. The fragment keeps the City passed to its constructor
 * and inflates the city_line layout in onCreateView. In onActivityCreated it attaches a
 * LineTypeAdapter built from itself. The static accessors let that adapter read the city and
 * cardCounts, and read or set the loaded flag, so the fragment and adapter share that state.
 */
package com.symetor.ui;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.symetor.nfc.bean.HangYeCardInfo;
import com.brinolin.main.R;

@SuppressLint({ "InflateParams", "NewApi" }) public class CityFragment extends Fragment {
    private HangYeCardInfo.City city;
    private View rootView;
    private ListView listView;
    private LineTypeAdapter adapter;
    private final int typeFirst = 1;
    private final int typeSecond = 2;
    private boolean loaded = false;
    private int cardCounts[];

    // Accessors used by LineTypeAdapter
    static HangYeCardInfo.City cityOf(CityFragment fragment) {
        return fragment.city;
    }

    // Returns the value it was given, not the previous one, so a caller can set the flag and test
    // it in one expression.
    static boolean setLoaded(CityFragment fragment, boolean loaded) {
        fragment.loaded = loaded;
        return loaded;
    }

    static int[] cardCountsOf(CityFragment fragment) {
        return fragment.cardCounts;
    }

    static boolean loadedOf(CityFragment fragment) {
        return fragment.loaded;
    }

    public CityFragment(HangYeCardInfo.City city) {
        super();
        this.city = city;
        // There is one int slot for each entry in city.cards plus citycount more. For example, 3
        // cards and citycount 2 give a zero-filled array of length 5.
        cardCounts = new int[city.cards.size() + city.citycount];
    }
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.city_line, null);
        listView = (ListView) rootView.findViewById(R.id.line_list);
        listView.setDrawingCacheEnabled(true);
        return rootView;
    }
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is kept when the view is rebuilt, so a recreated ListView gets the same
        // adapter and its state.
        if(adapter == null){
            adapter = new LineTypeAdapter(this);
        }
        listView.setAdapter(adapter);
    }
}
