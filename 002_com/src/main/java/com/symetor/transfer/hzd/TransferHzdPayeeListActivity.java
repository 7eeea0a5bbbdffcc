/*
 * Shows a list of payee records and closes once one is tapped. The titleFlag extra picks the title
 * bar setup: "0" sets a fixed title, "3" and "4" pass false as the last argument, and any other
 * value, null included, uses an empty title with true. initPayeeList fills payeeList with three
 * records whose bank name and card number are empty strings. PayeeAdapter reads that list
 * directly, so it must be filled before the adapter is attached. A tap stores the chosen record,
 * marks its position in the adapter and finishes with a result intent.
 */
package com.symetor.transfer.hzd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.List;

public class TransferHzdPayeeListActivity extends CcbBaseAct {

    private ListView payeeListView;
    private List<TransferRecord> payeeList;
    private TransferRecord selectedPayee;
    private PayeeAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.betwapview_toptab);
        Intent bundle = getIntent();
        bundle.getBundleExtra("titleFlag");
        String flag = bundle.getStringExtra("titleFlag");
        // The string extra alone decides the title; the bundle read on the line above is not used.
        if ("0".equals(flag)){
            super.useDefaultTitle("我的注册账户", false, true);
        }else if("3".equals(flag)){
            super.useDefaultTitle("", false, false);
        }else if("4".equals(flag)){
            super.useDefaultTitle("", false, false);
        }else {
            super.useDefaultTitle("", false, true);
        }
        payeeListView = (ListView) findViewById(R.id.list);
        // Must run before setAdapter, because getCount and getView read payeeList directly and
        // would fail on a null list.
        initPayeeList();
        adapter=new PayeeAdapter(TransferHzdPayeeListActivity.this);
        payeeListView.setAdapter(adapter);
        payeeListView.setPadding(0, 0, 0, 0);
        // A transparent selector leaves the look of each row to the background drawables chosen in
        // getView.
        payeeListView.setSelector(android.R.color.transparent);
        payeeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped record comes back through the adapter's getItem, so it is the
                // payeeList entry at that position.
                selectedPayee=(TransferRecord)payeeListView.getItemAtPosition(position);
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetInvalidated();//刷新适配器
                Intent intent=new Intent();
                intent.putExtra("","");
                intent.putExtra("","");
                finish(intent);
            }
        });
    }

    /**
     * Adapter over the activity's payeeList; it keeps no copy, so changes to the list only show
     * after a notify call.
     */
    private class PayeeAdapter extends BaseAdapter{
        LayoutInflater inflater;
        /**
         * -1 means no row has been chosen yet; an item click sets it to the tapped position.
         */
        private int selectedPosition=-1;

        public PayeeAdapter(Context context) {
            this.inflater= LayoutInflater.from(context);
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        public int getCount() {
            return payeeList.size();
        }

        @Override
        public Object getItem(int position) {
            return payeeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position, so ids are only stable while the list order stays
            // the same.
            return position;
        }

        /**
         * Inflates a row only when there is no view to reuse, and caches its child views in a
         * ViewHolder stored as the tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder=null;
            TransferRecord item=payeeList.get(position);
            //如果view==null,说明这个条目没有显示过，用布局创建一个对象
            if(convertView==null){
                //根据布局文件,创建一个对象
                convertView=inflater.inflate(R.layout.my_messages_list_item,null);
                //创建一个viewHolder对象，用来放控件
                viewHolder=new ViewHolder();
                viewHolder.nameText=(TextView)convertView.findViewById(R.id.item_title);
                viewHolder.infoText=(TextView)convertView.findViewById(R.id.item_text);
                viewHolder.contentLayout=(LinearLayout)convertView.findViewById(R.id.info_message);
                viewHolder.backgroundLayout=(LinearLayout)convertView.findViewById(R.id.ll_item_package);
                /*设置条目选中背景*/
                int index=getCount();
                // The background depends on where the row sits. With three rows, 0 gets the top
                // drawable, 1 the middle and 2 the bottom; a list of one row gets the single
                // drawable. It is set only when the view is inflated, so a reused view keeps its
                // first background.
                if(position == 0)
                {
                    if (position==(index-1))
                        viewHolder.backgroundLayout.setBackgroundResource(R.drawable.select_item_single);
                    else
                        viewHolder.backgroundLayout.setBackgroundResource(R.drawable.select_item_top);

                } else
                {
                    if (position==(index-1)){
                        viewHolder.backgroundLayout.setBackgroundResource(R.drawable.select_item_bottom);
                    }else{
                        viewHolder.backgroundLayout.setBackgroundResource(R.drawable.select_item_middle);
                    }
                    // Only rows after the first are made non-focusable.
                    viewHolder.backgroundLayout.setFocusable(false);
                }
                convertView.setTag(viewHolder);

            }else{
                viewHolder=(ViewHolder)convertView.getTag();
            }
            // Texts are set on every call, for new and reused views alike, so a reused row always
            // shows its current record.
            viewHolder.nameText.setText(item.getBankName());
            viewHolder.infoText.setText(item.getCardNo());
            return convertView;
        }
    }

    /**
     * Holds the child views found once at inflation so later getView calls skip findViewById.
     */
    private class ViewHolder {
        TextView nameText;
        TextView infoText;
        LinearLayout contentLayout;
        LinearLayout backgroundLayout;
    }

    /**
     * Rebuilds the list from scratch with three records, each with an empty bank name and card
     * number.
     */
    private void initPayeeList(){
        payeeList=new ArrayList<TransferRecord>();
        TransferRecord payee01=new TransferRecord();
        payee01.setBankName("");
        payee01.setCardNo("");
        TransferRecord payee02=new TransferRecord();
        payee02.setBankName("");
        payee02.setCardNo("");
        TransferRecord payee03=new TransferRecord();
        payee03.setBankName("");
        payee03.setCardNo("");
        payeeList.add(payee01);
        payeeList.add(payee02);
        payeeList.add(payee03);
    }
}
