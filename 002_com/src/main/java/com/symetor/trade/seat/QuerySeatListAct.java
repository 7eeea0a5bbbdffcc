/*
 * Lists a seat's transaction records for a chosen date range, asking the server for five per page
 * and loading more as the list reaches its end. Each range button first runs resetQuery through
 * onClick. A preset then sets startDate and endDate as yyyyMMdd strings and calls querySeatPage,
 * while the calendar button gets its range back in onActivityResult. queryCallback clears the
 * adapter and fills it with the first page. onScroll then calls loadNextPage whenever the last row
 * shows and pageJump is below totalPage, and pageCallback appends that page and updates pageJump,
 * totalPage and traceId. onStartConn opens with the month-to-date range.
 */
package com.symetor.trade.seat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.trade.TradeCalendarActivity;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 明细查询
 */
public class QuerySeatListAct extends CcbBaseAct implements View.OnClickListener {

    // 保证金信息
    private JSONObject seatJson = null;
    // 数据列表
    private ListView listView = null;
    // 数据适配器
    private SeatRecordAdapter adapter = null;
    // 查询开始日期
    private String startDate = null;
    // 查询结束日期
    private String endDate = null;
    // 流水查询ID
    private String traceId = null;
    // 当前跳转页
    private int pageJump = 0;
    // 总页数
    private int totalPage = 0;
    // 是否正在加载下一页
    private boolean loadingPage = false;
    // 日期选择单选按钮
    private RadioButton dateRadio = null;
    // 查询明细提示
    private TextView emptyTipView = null;
    // 上次点击的单选按钮
    private View lastClickedView = null;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.trade_query_seat_list );
        super.useDefaultTitle( "明细查询" , false , true );
        try {
            seatJson = new JSONObject( BtwapUtils.getStringExtra( QuerySeatListAct.this , "jsonObj" ) );
        }catch ( JSONException e ) {
            Logger.error( e.toString() );
        }

        initViews();
    }

    @Override
    public void onStartConn() {
        // performClick runs the month button's click handling, so the first load covers
        // month-to-date and lastClickedView is set to that button.
        findViewById( R.id.month ).performClick();
    }

    /**
     * 加载页面上的元素控件
     */
    private void initViews() {
        TextView stsNo = ( TextView ) findViewById( R.id.stsNo );
        TextView stsTpCd = ( TextView ) findViewById( R.id.stsTpCd );
        TextView acctNo = ( TextView ) findViewById( R.id.acctNo );
        emptyTipView = ( TextView ) findViewById( R.id.empty_tip );

        stsNo.setText( AppHelper.getJsonString( seatJson , "Sts_No" ) );
        stsTpCd.setText( "1".equals( AppHelper.getJsonString( seatJson , "Sts_TpCd" ) )?"实时":"日终" );
        acctNo.setText( AppHelper.maskMiddleDigits( AppHelper.getJsonString( seatJson , "Mbsh_AptAcc" ) ) );

        listView = ( ListView ) findViewById( R.id.seat_list_view );
        //添加滚动到底加载分页数据的事件
        listView.setOnScrollListener( new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滚动到最后一行且还有下一页时，向服务器发起请求获取下一页数据
                if( firstVisibleItem + visibleItemCount == totalItemCount ) {
                    // Example: with firstVisibleItem 10, visibleItemCount 5 and totalItemCount 15
                    // the last row is showing, and pageJump 1 with totalPage 3 sends a request for
                    // page 2. On an empty list 0 + 0 equals 0, but pageJump 0 is not below
                    // totalPage 0, so nothing is sent. Setting loadingPage first stops the
                    // repeated onScroll calls made while the request is pending from sending the
                    // same page again. pageCallback clears the flag on any reply.
                    if( pageJump < totalPage && ! loadingPage ) {
                        loadingPage = true;
                        loadNextPage();
                    }
                }
            }
        });

        dateRadio = ( RadioButton ) findViewById( R.id.dateRadio );
    }

    private EbsBaseHandler queryCallback = new CcbBaseHandler() {
        @Override
        protected void handleRightJson( JSONObject json ) throws JSONException {
            // Cleared before SUCCESS is read, so every reply to querySeatPage, a failed one
            // included, drops the rows of the previous query.
            if( adapter != null ) {
                adapter.clear();
            }
            boolean isSucc = json.getBoolean( "SUCCESS" );

            if( ! isSucc ) {
                // When ERRORCODE or ERRORMSG is missing it stays empty, so the tip can show just
                // one part next to a space.
                String errorCode = "";
                String errorMsg = "";
                if( json.has( "ERRORCODE" ) ) {
                    errorCode = json.getString("ERRORCODE");
                }
                if( json.has( "ERRORMSG" ) ) {
                    errorMsg = json.getString("ERRORMSG");
                }

                emptyTipView.setVisibility( View.VISIBLE );
                emptyTipView.setText( errorCode + " " + errorMsg );
            }else {
                if( json.getJSONArray( "ARRAY_3FA006" ) == null || json.getJSONArray( "ARRAY_3FA006" ).length() <= 0 ) {
                    emptyTipView.setVisibility( View.VISIBLE );
                    emptyTipView.setText( R.string.empty_tip );
                }else {
                    emptyTipView.setVisibility( View.GONE );
                }

                // These fields feed onScroll and loadNextPage. For example, PAGE_JUMP 1 and
                // TOTAL_PAGE 3 allow two more page loads. If any of them is absent, getInt or
                // getString throws, and the list is not updated.
                pageJump = json.getInt( "PAGE_JUMP" );
                totalPage = json.getInt( "TOTAL_PAGE" );
                traceId = json.getString( "STS_TRACE_ID" );

                // The adapter is created on the first successful reply and reused afterwards.
                // Because of the clear above, addRecords here replaces the previous range's rows
                // instead of adding to them.
                if( adapter == null ) {
                    adapter = new SeatRecordAdapter( QuerySeatListAct.this , seatJson );
                    adapter.addRecords( json.getJSONArray( "ARRAY_3FA006" ) );
                    listView.setAdapter( adapter );
                }else {
                    // 添加数据
                    adapter.addRecords(json.getJSONArray("ARRAY_3FA006"));
                    // 刷新数据
                    adapter.notifyDataSetChanged();
                }
            }
            // Called with true on both paths. Here a failure shows only in the tip view.
            doAfter200( true );
        }
    };

    /**
     * 发送查询请求
     */
    private void querySeatPage() {
        AnnuitySmsHelper.sendRequest( new AnnuityLoginListener( QuerySeatListAct.this ) {
            @Override
            protected void doTransfer() {
                try {
                    HashMap< String, String > params = new HashMap<String, String>();
                    params.put( "TXCODE" , "SJ0103" );
                    params.put( "EShgMTng_Enqr_TpCd" , "2" );
                    // getString throws when seatJson lacks a field. The catch below then logs the
                    // error and no request is sent.
                    params.put( "Mrch_Setl_Dep_AccNo" , seatJson.getString( "Mrch_Setl_Dep_AccNo" ) );
                    params.put( "EShgMTng_Mrch_ID" , seatJson.getString( "EShgMTng_Mrch_ID" ) );
                    params.put( "Sts_No" , seatJson.getString( "Sts_No" ) );
                    params.put( "StDt" , startDate );
                    params.put( "EdDt" , endDate );
                    params.put( "EShgMTngEnqrFndsCgyC" , "0" );
                    params.put( "Strt_Enqr_Tm" , "" );
                    // After resetQuery pageJump is 0, so a new range asks for page 1 with an empty
                    // trace id. Once a reply has set pageJump, the else branch asks for the next
                    // page with the saved traceId.
                    if( pageJump == 0 ) {
                        params.put( "PAGE_JUMP" , "1" );
                        params.put( "STS_TRACE_ID" , "" );
                    }else {
                        params.put( "PAGE_JUMP" , ( pageJump + 1 ) + "" );
                        params.put( "STS_TRACE_ID" , traceId );
                    }
                    // Requested page size: five records.
                    params.put( "REC_IN_PAGE" , "5" );
                    params.put( "TXN_ITT_CHNL_ID" , "0003" );
                    params.put( "TXN_ITT_CHNL_CGY" , "10010003" );
                    params.put( "TXN_STFF_ID" , "000000" );
                    params.put( "ENTITY_LL" , "000" );
                    params.put( "ENTITY_TOT_LL" , "000" );
                    params.put( "FLOW_STATUS" , "000" );
                    params.put( "OPTIONAL_LL" , "000" );
                    params.put( "COMMUNICATE_STATUS" , "000" );
                    params.put( "INMO_FIELD_MAP" , "000" );
                    AnnuitySmsHelper.sendRequest( QuerySeatListAct.this , queryCallback , params , true , AnnuityUrls.url );
                }catch ( Exception e ) {
                    Logger.error( "E商贸通-服务器返回席位数据有问题！" );
                }
            }
        });
    }

    /**
     * 初始化查询所需信息
     */
    private void resetQuery() {
        // Runs at the start of every click. Clearing loadingPage makes pageCallback drop a page
        // reply still pending for the old range, and pageJump 0 makes the next request start at
        // page 1.
        startDate = null;
        endDate = null;
        traceId = null;
        pageJump = 0;
        totalPage = 0;
        loadingPage = false;
    }

    /**
     * 获取今天日期
     */
    private String getToday() {
        SimpleDateFormat format = new SimpleDateFormat( "yyyyMMdd" );

        return format.format( new Date() );
    }

    /**
     * 获取本周起始日期
     */
    private String getWeekStart() {
        SimpleDateFormat format = new SimpleDateFormat( "yyyyMMdd" );
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (SUNDAY) to 7 (SATURDAY), so going back DAY_OF_WEEK - 1 days
        // lands on Sunday. On a Wednesday (4) it goes back 3 days, and on a Sunday it stays put.
        int day = calendar.get( Calendar.DAY_OF_WEEK ) - 1;
        calendar.add( Calendar.DATE , -day );

        return format.format( calendar.getTime() );
    }

    /**
     * 获取本月起始日期
     */
    private String getMonthStart() {
        SimpleDateFormat format = new SimpleDateFormat( "yyyyMMdd" );
        Calendar calendar = Calendar.getInstance();
        // Setting DATE to 1 moves to the first day of the current month and keeps today's time of
        // day, which the format drops.
        calendar.set( Calendar.DATE , 1 );

        return format.format( calendar.getTime() );
    }

    /**
     * 获取三个月前的日期
     */
    private String getThreeMonthsAgo() {
        SimpleDateFormat format = new SimpleDateFormat( "yyyyMMdd" );
        Calendar calendar = Calendar.getInstance();
        // Calendar.add clamps the day to the length of the target month, so day 31 becomes day 30
        // when the target month has 30 days.
        calendar.add( Calendar.MONTH , -3 );

        return format.format( calendar.getTime() );
    }

    /**
     * 获取半年前的日期
     */
    private String getSixMonthsAgo() {
        SimpleDateFormat format = new SimpleDateFormat( "yyyyMMdd" );
        Calendar calendar = Calendar.getInstance();
        calendar.add( Calendar.MONTH , -6 );

        return format.format( calendar.getTime() );
    }

    @Override
    public void onActivityResult( int requestCode , int resultCode , Intent data ) {
        super.onActivityResult( requestCode , resultCode , data );

        // Request code 100 is the one used by startActivityForResult in onClick. Result 9999
        // carries the chosen range in "starTime" and "stopTime", and dashes are stripped from both
        // before they are sent as StDt and EdDt. pageJump is still 0 from the resetQuery done on
        // the calendar click, so page 1 is fetched. Result 0, which is Activity.RESULT_CANCELED,
        // checks the last preset button again because tapping the calendar button had checked that
        // button instead.
        if( requestCode == 100 && resultCode == 9999 ) {
            startDate = data.getStringExtra( "starTime" ).replace( "-" , "" );
            endDate = data.getStringExtra( "stopTime" ).replace( "-" , "" );

            // The calendar button now shows the chosen range on three lines: start, dash, end.
            dateRadio.setBackgroundResource( R.drawable.custombut_hl );
            dateRadio.setText( startDate + "\n-\n" + endDate );

            querySeatPage();
        }else if( requestCode == 100 && resultCode == 0 ) {
            ( ( RadioButton ) lastClickedView ).setChecked( true );
        }
    }

    @Override
    public void onClick( View v ) {
        // Also runs for the calendar button, so the paging state is already reset when the
        // calendar result arrives.
        resetQuery();
        // A preset button restores the calendar button's default background and text. It is also
        // remembered, so a cancelled calendar can check it again.
        if( v.getId() != R.id.dateRadio ) {
            dateRadio.setBackgroundResource( R.drawable.trade_radio_style );
            dateRadio.setText( R.string.advanced_query_tip );
            lastClickedView = v;
        }
        switch ( v.getId() ) {
            case R.id.today:
                startDate = getToday();
                endDate = getToday();
                querySeatPage();
                break;

            case R.id.week:
                startDate = getWeekStart();
                endDate = getToday();
                querySeatPage();
                break;

            case R.id.month:
                startDate = getMonthStart();
                endDate = getToday();
                querySeatPage();
                break;

            case R.id.three_month:
                startDate = getThreeMonthsAgo();
                endDate = getToday();
                querySeatPage();
                break;

            case R.id.half_year:
                startDate = getSixMonthsAgo();
                endDate = getToday();
                querySeatPage();
                break;

            case R.id.dateRadio:
                startActivityForResult( new Intent( QuerySeatListAct.this , TradeCalendarActivity.class ) , 100 );
                break;
        }
    }

    //加载下一页
    private void loadNextPage() {
        // Sends the same parameters as querySeatPage but routes the reply to pageCallback, which
        // appends instead of replacing. onScroll calls it only after a reply has made totalPage
        // greater than pageJump, so the else branch below asks for pageJump + 1 with the saved
        // traceId.
        AnnuitySmsHelper.sendRequest( new AnnuityLoginListener( QuerySeatListAct.this ) {
            @Override
            protected void doTransfer() {
                try {
                    HashMap< String, String > params = new HashMap<String, String>();
                    params.put( "TXCODE" , "SJ0103" );
                    params.put( "EShgMTng_Enqr_TpCd" , "2" );
                    params.put( "Mrch_Setl_Dep_AccNo" , seatJson.getString( "Mrch_Setl_Dep_AccNo" ) );
                    params.put( "EShgMTng_Mrch_ID" , seatJson.getString( "EShgMTng_Mrch_ID" ) );
                    params.put( "Sts_No" , seatJson.getString( "Sts_No" ) );
                    params.put( "StDt" , startDate );
                    params.put( "EdDt" , endDate );
                    params.put( "EShgMTngEnqrFndsCgyC" , "0" );
                    params.put( "Strt_Enqr_Tm" , "" );
                    if( pageJump == 0 ) {
                        params.put( "PAGE_JUMP" , "1" );
                        params.put( "STS_TRACE_ID" , "" );
                    }else {
                        params.put( "PAGE_JUMP" , ( pageJump + 1 ) + "" );
                        params.put( "STS_TRACE_ID" , traceId );
                    }
                    params.put( "REC_IN_PAGE" , "5" );
                    params.put( "TXN_ITT_CHNL_ID" , "0003" );
                    params.put( "TXN_ITT_CHNL_CGY" , "10010003" );
                    params.put( "TXN_STFF_ID" , "000000" );
                    params.put( "ENTITY_LL" , "000" );
                    params.put( "ENTITY_TOT_LL" , "000" );
                    params.put( "FLOW_STATUS" , "000" );
                    params.put( "OPTIONAL_LL" , "000" );
                    params.put( "COMMUNICATE_STATUS" , "000" );
                    params.put( "INMO_FIELD_MAP" , "000" );
                    AnnuitySmsHelper.sendRequest( QuerySeatListAct.this , pageCallback, params , true , AnnuityUrls.url );
                }catch ( Exception e ) {
                    Logger.error( "E商贸通-服务器返回席位数据有问题！" );
                }
            }
        });
    }

    private EbsBaseHandler pageCallback = new CcbBaseHandler() {
        @Override
        public void handleMessage( Message msg ) {
            // A reply for an earlier date range is dropped; any other reply, a failed one too,
            // ends the pending request.
            if( ! loadingPage ) {
                return;
            }
            loadingPage = false;
            super.handleMessage( msg );
        }

        @Override
        protected void handleRightJson( JSONObject json ) throws JSONException {
            boolean isSucc = json.getBoolean( "SUCCESS" );

            // On failure pageJump stays the same while handleMessage has already cleared
            // loadingPage, so scrolling to the end again asks for the same page once more.
            if( ! isSucc ) {
                handleDefaultErr( json );
            }else {
                // Updating pageJump here moves onScroll on to the following page once the reply
                // arrives.
                pageJump = json.getInt( "PAGE_JUMP" );
                totalPage = json.getInt( "TOTAL_PAGE" );
                traceId = json.getString( "STS_TRACE_ID" );

                // Unlike queryCallback, nothing is cleared here and the empty tip is left alone;
                // the page's rows are only added after the existing ones.
                if( adapter == null ) {
                    adapter = new SeatRecordAdapter( QuerySeatListAct.this , seatJson );
                    adapter.addRecords( json.getJSONArray( "ARRAY_3FA006" ) );
                    listView.setAdapter( adapter );
                }else {
                    // 添加数据
                    adapter.addRecords(json.getJSONArray("ARRAY_3FA006"));
                    // 刷新数据
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
}
