/*
 * Reads the jiaotong.json asset with Gson into a HangYeCardInfo and lists its cities. The chosen
 * city's CityFragment is shown in the right_detail container. bindViews2 must run before
 * readTradeExtras, because readTradeExtras sets the adapter and click listener on cityList. At
 * start the first city is checked and shown. Each tap replaces the fragment with a new one for the
 * tapped city. CityAdapter reads cardInfo.citys directly, so list positions map one to one onto
 * that list.
 */
package com.symetor.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.nfc.bean.HangYeCardInfo;
import com.symetor.nfc_activity.NFCBaseActivity;
import com.brinolin.main.R;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

@SuppressLint("NewApi") public class JiaoTongCardActivity extends NFCBaseActivity {
    private HangYeCardInfo cardInfo ;

    private ListView cityList;
    private FrameLayout container;
    private ImageButton backButton9;
    private CityAdapter adapter;
    private int selectedIndex = 0;
    @Override protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dushiguiji);
        // Order matters here: cityList is only non-null after bindViews2 has looked it up.
        bindViews2();
        readTradeExtras();
    }
    @SuppressLint("NewApi") private void readTradeExtras(){
        // Try-with-resources closes both the reader and the asset stream, including when reading
        // throws an IOException.
        try (InputStream in = getAssets().open("jiaotong.json");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            Gson gs = new Gson();
            cardInfo = gs.fromJson(reader, HangYeCardInfo.class);
        } catch (IOException e) {
            e.printStackTrace();
            // On an IOException the stack trace is printed and a default-constructed
            // HangYeCardInfo is used, so cardInfo is not left null.
            cardInfo = new HangYeCardInfo();
        }
        if(adapter == null) {
            adapter = new CityAdapter();
        }
        cityList.setAdapter(adapter);
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi") @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position also indexes cardInfo.citys, because CityAdapter shows citys
                // in list order.
                selectedIndex = position;

                HangYeCardInfo.City city =  cardInfo.citys.get(position);
                // replace removes whatever fragment is in right_detail, so only one CityFragment
                // is shown at a time.
                getFragmentManager().beginTransaction().replace(R.id.right_detail, new CityFragment(city)).commit();
            }
        });
        // Row 0 is marked checked and the first city is shown before any tap, so the list and the
        // detail pane agree.
        cityList.setItemChecked(0, true);
        getFragmentManager().beginTransaction().replace(R.id.right_detail, new CityFragment(cardInfo.citys.get(0))).commit();
    }
    private void bindViews2(){
        cityList = (ListView)findViewById(R.id.bank_list);
        container = (FrameLayout)findViewById(R.id.right_detail);
        backButton9 = (ImageButton) findViewById(R.id.right_icon);
        // The back button is optional in the layout; when it is absent, no click handler is set.
        if(backButton9 != null) {
            backButton9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
    }


    /**
     * Row i shows the cityname of cardInfo.citys element i, and item ids are simply the positions.
     */
    public class CityAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return cardInfo.citys.size();
        }

        @Override
        public Object getItem(int position) {
            return cardInfo.citys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            ViewHolder holder;
            // Rows are recycled. A new city_item view stores a ViewHolder in its tag, and a reused
            // view hands back that holder, so findViewById runs once per view.
            if(convertView == null){
                v = View.inflate(JiaoTongCardActivity.this, R.layout.city_item, null);
                holder = new ViewHolder();
                holder.nameView = (TextView)v.findViewById(R.id.city_name);
                v.setTag(holder);
            }
            else{
                v = convertView;
                holder = (ViewHolder)v.getTag();
            }
            holder.nameView.setText(cardInfo.citys.get(position).cityname);
            return v;
        }
    }
    class ViewHolder{
        TextView nameView;
    }
}
