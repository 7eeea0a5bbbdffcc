/*
 * Backs the transaction list. addRecords turns each JSON entry of a reply into a SeatRecord of
 * display-ready strings and appends it to records. getView renders the record at a given position
 * as one row. Neither clear nor addRecords notifies the list, so callers call notifyDataSetChanged
 * themselves.
 */
package com.symetor.trade.seat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.trade.DateFormatUtil;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeatRecordAdapter extends BaseAdapter {

    public Context context = null;

    private JSONObject seatJson = null;

    private ArrayList< SeatRecord > records = new ArrayList<SeatRecord>();

    public SeatRecordAdapter( Context context , JSONObject seatJson ) {
        this.context = context;
        this.seatJson = seatJson;
    }

    /**
     * Holds strings that are already formatted for display. direction keeps the raw code, which
     * getView reads to pick the label and the amount colour.
     */
    private class SeatRecord {
        public String time;
        public String type;
        public String amount;
        public String balance;
        public String currency;
        public String account;
        public String remark;
        public String direction;

        public SeatRecord( String time , String type , String amount , String balance , String currency , String account , String remark , String direction ) {
            this.time = time;
            this.type = type;
            this.amount = amount;
            this.balance = balance;
            this.currency = currency;
            this.account = account;
            this.remark = remark;
            this.direction = direction;
        }
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem( int position ) {
        return records.get( position );
    }

    @Override
    public long getItemId( int position ) {
        // Ids are row positions, so the same id can refer to a different record after a clear and
        // refill.
        return position;
    }

    @Override
    public View getView( int position , View convertView , ViewGroup parent ) {
        View view = LayoutInflater.from( context ).inflate( R.layout.trade_seat_record_item , null );
        TextView time = ( TextView ) view.findViewById( R.id.datetime );
        TextView type = ( TextView ) view.findViewById( R.id.type );
        TextView direction = ( TextView ) view.findViewById( R.id.direction );
        TextView amount = ( TextView ) view.findViewById( R.id.amount );
        TextView balance = ( TextView ) view.findViewById( R.id.balance );
        TextView currency = ( TextView ) view.findViewById( R.id.currency );
        TextView account = ( TextView ) view.findViewById( R.id.account );
        TextView remark = ( TextView ) view.findViewById( R.id.remark );

        SeatRecord record = records.get( position );

        // time was built in addRecords as the date, a space and the time, and is passed to
        // DateFormatUtil.formatDate as one string.
        time.setText( DateFormatUtil.formatDate( record.time ) );
        type.setText( record.type );
        // A direction of "1" gets the debit label and a blue amount. Every other value, including
        // an empty one, gets the credit label and a red amount.
        if( "1".equalsIgnoreCase( record.direction ) ) {
            direction.setText( R.string.debit );
            amount.setTextColor( context.getResources().getColor( com.symetor.common.R.color.real_blue ) );
        }else {
            direction.setText( R.string.credit );
            amount.setTextColor( context.getResources().getColor( com.symetor.common.R.color.red ) );
        }
        amount.setText( record.amount );
        balance.setText( record.balance );
        currency.setText( record.currency );
        account.setText( record.account );
        remark.setText( record.remark );
        return view;
    }

    /**
     * 添加数据
     */
    public void addRecords( JSONArray array) {
        // Each entry is parsed on its own. A missing field throws inside the try, so that entry is
        // logged and skipped while the rest are still added, and a page can show fewer rows than
        // the server sent.
        int len = array.length();

        for( int i = 0 ; i < len ; i ++ ) {
            try {
                JSONObject obj = array.getJSONObject( i );
                String time = obj.getString( "Txn_Dt" ) + " " + obj.getString( "Txn_Tm" );
                String type = "";
                // Fund type codes 1 to 4 map to four labels. Any other code leaves type empty.
                String type_code = obj.getString( "EShgMTng_FsTp_Cd" );
                if( "1".equals( type_code ) ) {
                    type = "本金";
                }else if( "2".equals( type_code ) ) {
                    type = "费用";
                }else if( "3".equals( type_code ) ) {
                    type = "违约金";
                }else if( "4".equals( type_code ) ) {
                    type = "利息";
                }
                String amount = obj.getString( "EShgMTng_TxnAmt" );
                String balance = obj.getString( "AcBa" );
                // The currency is always the RMB label, whatever the reply contains.
                String currency = "人民币";
                // The account column is the masked counterparty number, a space, and the
                // counterparty name.
                String account = AppHelper.maskMiddleDigits( obj.getString( "Cntrprt_Txn_AccNo" ) ) + " " + obj.getString( "Cntrprt_Txn_AccNo_Nm" );
                String remark = obj.getString( "Txn_Rmrk" );
                String direction = obj.getString( "DbtCrDrcCd" );

                records.add( new SeatRecord( time , type , amount , balance , currency , account , remark , direction ));
            }catch ( Exception e ) {
                Logger.error( "E商贸通-服务器会员出金申请流水查询有问题！" );
            }
        }
    }

    /**
     * 清空数据
     */
    public void clear() {
        // Does not notify the list. queryCallback calls clear first and calls notifyDataSetChanged
        // only after addRecords, so the view refreshes once with the new rows.
        records.clear();
    }
}
