/*
 * Shows the balance of one seat. The seat record arrives as a JSON string in the "jsonObj" intent
 * extra and is parsed once in onCreate into seatJson. That record is then used both to build the
 * request and to fill the seat labels. onStartConn calls queryBalance, which sends an SJ0102
 * request through an AnnuityLoginListener. The reply goes to balanceCallback, which fills the
 * balance, freeze and seat views from the first entry of ARRAY_3FA006. doSeatInfo is a separate
 * tap handler that expands or collapses the seat-detail section.
 */
package com.symetor.trade.seat;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceAct extends CcbBaseAct {

    /**
     * 保证金信息
     */
    private JSONObject seatJson = null;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.trade_seat_query );
        super.useDefaultTitle( "余额查询" , false , true );

        // On a JSONException only a log line is written and seatJson stays null, yet both
        // queryBalance and balanceCallback read it later.
        try {
            seatJson = new JSONObject( BtwapUtils.getStringExtra( BalanceAct.this , "jsonObj" ) );
        }catch ( JSONException e ) {
            Logger.error( e.toString() );
        }

        TextAlignHelper.apply( ( LinearLayout ) findViewById( R.id.tradeLayout ) );
    }

    @Override
    public void onStartConn() {
        queryBalance();
    }

    /**
     * Reply handler for SJ0102. json.getBoolean throws a JSONException when SUCCESS is absent, so
     * such a reply leaves the method before doAfter200 is reached.
     */
    private EbsBaseHandler balanceCallback = new CcbBaseHandler() {
        @Override
        protected void handleRightJson( JSONObject json ) throws JSONException {
            boolean isSucc = json.getBoolean( "SUCCESS" );

            if( ! isSucc ) {
                handleDefaultErr( json );
            }else {
                JSONArray array = json.optJSONArray( "ARRAY_3FA006" );

                // Only the first entry of the array is shown. When the array is absent or empty,
                // every label stays as laid out, but doAfter200 is still called with the SUCCESS
                // flag.
                if( array != null && array.length() > 0 ) {
                    JSONObject obj = ( JSONObject ) array.get(0);

                    String currency = AppHelper.getJsonString( obj , "CcyCd" );
                    // The currency label is set only for the codes "01" and "156". Any other code
                    // leaves the currency view untouched.
                    if( "01".equals( currency ) || "156".equals( currency ) ) {
                        ( ( TextView ) findViewById( R.id.currency ) ).setText( "人民币" );
                    }

                    ( ( TextView ) findViewById( R.id.rightTotalBal ) ).setText( AppHelper.formatMoney( AppHelper.getJsonString( obj , "AcBa" ) ) );
                    ( ( TextView ) findViewById( R.id.rightCurrentBal ) ).setText( AppHelper.formatMoney( AppHelper.getJsonString( obj , "Avl_Bal" ) ) );

                    // A seat type of "1" gets the real-time label and four freeze amounts. Any
                    // other value gets the end-of-day label and hides the four freeze rows, each
                    // made of one v view and one l layout.
                    if( "1".equals( AppHelper.getJsonString( seatJson , "Sts_TpCd" ) ) ) {
                        ( ( TextView ) findViewById( R.id.stsTpCd ) ).setText( "实时" );
                        ( ( TextView ) findViewById( R.id.fundFrz ) ).setText( AppHelper.formatMoney( AppHelper.getJsonString( obj , "PyF_Grnt_Frz_Bal" ) ) );
                        ( ( TextView ) findViewById( R.id.priceFrz ) ).setText( AppHelper.formatMoney( AppHelper.getJsonString( obj , "Txn_Grnt_Frz_Bal" ) ) );
                        ( ( TextView ) findViewById( R.id.riskFrz ) ).setText( AppHelper.formatMoney( AppHelper.getJsonString( obj , "Non_Lby_Alwn_Frz_Bal" ) ) );
                        ( ( TextView ) findViewById( R.id.otherFrz ) ).setText( AppHelper.formatMoney( AppHelper.getJsonString( obj , "Othr_Mrgn_Frz_Bal" ) ) );
                    }else {
                        ( ( TextView ) findViewById( R.id.stsTpCd ) ).setText( "日终" );
                        findViewById( R.id.v1 ).setVisibility( View.GONE );
                        (( LinearLayout ) findViewById( R.id.l1 )).setVisibility( View.GONE );
                        findViewById( R.id.v2 ).setVisibility( View.GONE );
                        (( LinearLayout ) findViewById( R.id.l2 )).setVisibility( View.GONE );
                        findViewById( R.id.v3 ).setVisibility( View.GONE );
                        (( LinearLayout ) findViewById( R.id.l3 )).setVisibility( View.GONE );
                        findViewById( R.id.v4 ).setVisibility( View.GONE );
                        (( LinearLayout ) findViewById( R.id.l4 )).setVisibility( View.GONE );
                    }

                    ( ( TextView ) findViewById( R.id.merchantName ) ).setText( AppHelper.getJsonString( seatJson , "Mrch_AR_Nm" ) );
                    ( ( TextView ) findViewById( R.id.stsNo ) ).setText( AppHelper.getJsonString( seatJson , "Sts_No" ) );

                    // A category of "1" shows the fixed bank name. Every other value shows the
                    // other-bank label.
                    if( "1".equals( AppHelper.getJsonString( seatJson , "Mbsh_AptAcc_BkCgyCd" ) ) ) {
                        ( ( TextView ) findViewById( R.id.bankName ) ).setText( "中国建设银行" );
                    }else {
                        ( ( TextView ) findViewById( R.id.bankName ) ).setText( "非建行" );
                    }
                    ( ( TextView ) findViewById( R.id.acctNo ) ).setText( AppHelper.maskMiddleDigits( AppHelper.getJsonString( seatJson , "Mbsh_AptAcc" ) ) );
                }
            }

            // Runs on both paths with the SUCCESS flag, so it also follows handleDefaultErr.
            doAfter200( isSucc );
        }
    };

    /**
     * 发送查询余额请求
     */
    private void queryBalance() {
        // The outer call receives a listener whose doTransfer builds the parameter map and sends
        // the actual request with balanceCallback. When doTransfer runs is decided by
        // AnnuitySmsHelper and AnnuityLoginListener.
        AnnuitySmsHelper.sendRequest( new AnnuityLoginListener( BalanceAct.this ) {
            @Override
            protected void doTransfer() {
                HashMap< String, String > params = new HashMap<String, String>();
                params.put( "TXCODE" , "SJ0102" );
                params.put( "EShgMTng_Enqr_TpCd" , "2" );
                // The three seat identifiers come from seatJson. PAGE_JUMP is fixed at 1, and the
                // trace id and page size are sent empty.
                params.put( "Mrch_Setl_Dep_AccNo" , AppHelper.getJsonString( seatJson , "Mrch_Setl_Dep_AccNo" ) );
                params.put( "EShgMTng_Mrch_ID" , AppHelper.getJsonString( seatJson , "EShgMTng_Mrch_ID" ) );
                params.put( "Sts_No" , AppHelper.getJsonString( seatJson , "Sts_No" ) );
                params.put( "PAGE_JUMP" , "1" );
                params.put( "STS_TRACE_ID" , "" );
                params.put( "REC_IN_PAGE" , "" );
                params.put( "TXN_ITT_CHNL_ID" , "0003" );
                params.put( "TXN_ITT_CHNL_CGY" , "10010003" );
                params.put( "TXN_STFF_ID" , "000000" );
                params.put( "ENTITY_LL" , "000" );
                params.put( "ENTITY_TOT_LL" , "000" );
                params.put( "FLOW_STATUS" , "000" );
                params.put( "OPTIONAL_LL" , "000" );
                params.put( "COMMUNICATE_STATUS" , "000" );
                params.put( "INMO_FIELD_MAP" , "000" );
                AnnuitySmsHelper.sendRequest( BalanceAct.this , balanceCallback , params , true , AnnuityUrls.url );
            }
        });
    }


    /**
     * Public and taking one View, which is the signature Android requires for an onClick handler
     * named in layout XML. It toggles seatInfoLayout between GONE and VISIBLE and swaps the arrow
     * image to match.
     */
    public void doSeatInfo( View view ) {
        LinearLayout layout = ( LinearLayout ) findViewById( R.id.seatInfoLayout );
        ImageView arrow = ( ImageView ) findViewById( R.id.arrowImg );

        if( layout.getVisibility() == View.GONE ) {
            layout.setVisibility( View.VISIBLE );
            arrow.setImageResource( R.drawable.trade_up );

            // On expand, the bottom edge of the visible window frame is the scroll target.
            // ScrollView clamps scrollTo to its content, so a large value just scrolls as far down
            // as possible and brings the opened section into view.
            final Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame( r );

            final ScrollView sl = ( ScrollView ) findViewById( R.id.scrollLayout );
            // The scroll is posted, so it runs after this handler returns instead of within the
            // same call that changed the visibility.
            sl.post(new Runnable() {
                @Override
                public void run() {
                    sl.scrollTo( 0 , r.bottom );
                }
            });
        }else {
            layout.setVisibility( View.GONE );
            arrow.setImageResource( R.drawable.trade_dwn );
        }
    }
}
