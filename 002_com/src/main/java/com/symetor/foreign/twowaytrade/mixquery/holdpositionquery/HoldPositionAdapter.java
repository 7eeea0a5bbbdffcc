/*
 * Turns a JSON array of holding records into list rows, each showing a variety icon, the name from
 * STOCK_FNAME and a total amount. getView inflates a row only once and caches its three child
 * views in a ViewHolder stored as the row's tag. It then rebinds the record at the given position
 * every time that row is reused. The total is POSI_AMOUT plus C_FROZEN_AMOUT, formatted with the
 * pattern and unit suffix that MetalLabels returns for the record's VARIETY_CODE. Tapping a row
 * opens HoldPositionQueryDetailAct with that record as a JSON string and the account number.
 */
package com.symetor.foreign.twowaytrade.mixquery.holdpositionquery;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.common.log.Logger;
import com.symetor.foreign.twowaytrade.mixquery.MetalLabels;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HoldPositionAdapter extends BaseAdapter {

	/** 上下文环境 */
	private Context context = null;
	/** 品种数据对象 */
	private JSONArray orders = null;
	/** 账号 */
	private String accNo = null;
	/**
	 * 持仓汇总的构造方法
	 * 
	 * @param context
	 *            上下文环境
	 * @param orders
	 *            订单数据
	 * @param accNo
	 *            账号
	 */
	public HoldPositionAdapter( Context context, JSONArray orders,String accNo ) {
		this.context = context;
		this.orders = orders;
		this.accNo = accNo;
	}
	@Override
	public int getCount() {
		// One row per array element; the count follows the length of the array exactly as it was
		// passed to the constructor.
		return orders.length();
	}

	@Override
	public Object getItem( int position ) {
		JSONObject object = null;
		// A position that does not hold a JSON object is logged, and null is returned instead of
		// an exception.
		try {
			object = orders.getJSONObject( position );
		} catch ( JSONException e ) {
			Logger.error( e.toString() );
		}
		return object;

	}

	@Override
	public long getItemId( int position ) {
		// The row index is used as the item id.
		return position;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent ) {
		ViewHolder holder = null;
		// A new row is inflated and its views looked up only when no recycled row is offered. A
		// recycled row reuses the holder kept in its tag, which skips the findViewById calls.
		if( convertView == null ) {
			convertView = LayoutInflater.from( context ).inflate(R.layout.foreign6_holdposition_query_item, null);
			holder = new HoldPositionAdapter.ViewHolder();
			bindViews( holder, convertView );
			convertView.setTag( holder );
		} else {
			holder = (HoldPositionAdapter.ViewHolder) convertView.getTag();
		}
		final JSONObject object = (JSONObject) getItem( position );
		try {
			// Of the labels MetalLabels gives for this variety, index 3 is used below as the
			// number pattern and index 1 as the suffix appended after the amount.
			String[] UnitLabel = MetalLabels.getUnitLabels(object.getString("VARIETY_CODE"));
			String commodityName = object.getString( "STOCK_FNAME" );
			// Varieties not matched in setVarietyIcon get no icon image, so a recycled row does
			// not keep an earlier row's image.
			setVarietyIcon( object.getString( "VARIETY_CODE" ), holder.icon );
			holder.stockNameView.setText( commodityName );
			String posiamount = object.getString( "POSI_AMOUT" );
			String frozenamount = object.getString( "C_FROZEN_AMOUT" );
			double i1 = Double.parseDouble(posiamount);
			double i2 = Double.parseDouble(frozenamount);
			// Available and frozen amounts are added as doubles and then turned back into a string
			// for formatting: "10.5" and "2" give 12.5, which is passed on as "12.5".
			double total = i1 + i2;
			holder.amountView.setText( AppHelper.formatMoneyWithPattern(""+total, UnitLabel[3]) + UnitLabel[1]);
		} catch ( JSONException e ) {
			Logger.error( e.toString() );
		}
		// The listener is set on every bind, not only on inflation, so a recycled row opens the
		// record it currently shows, which is the final object captured here.
		convertView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				Intent intent = new Intent();
				intent.setClass( HoldPositionAdapter.this.context, HoldPositionQueryDetailAct.class );
				intent.putExtra( "orderMsg", object.toString() );
				intent.putExtra( "accNo", accNo );
				HoldPositionAdapter.this.context.startActivity( intent );
			}
		} );
		return convertView;
	}

	/**
	 * 绑定Item视图
	 * 
	 * @param holder
	 *            缓索视图
	 * @param rowView
	 *            行视图
	 */
	private void bindViews( HoldPositionAdapter.ViewHolder holder, View rowView ) {
		// These ids belong to foreign6_holdposition_query_item, the layout that getView inflates.
		holder.icon = (ImageView) rowView.findViewById( R.id.foreign_holdposition_query_item_icon );
		holder.stockNameView = (TextView) rowView.findViewById( R.id.foreign_holdposition_query_item_name );
		holder.amountView = (TextView) rowView.findViewById( R.id.foreign_holdposition_query_item_posiamount );
	}

	/** 缓索实体 */
	class ViewHolder {
		/** 品种图标 */
		ImageView icon;
		/** 币种名称 */
		TextView stockNameView;
		/** 持仓量 */
		TextView amountView;
	}

	/**
	 * 根据品种图标设置图片
	 * 
	 * @param subCode
	 *            品种
	 * @param iconImg
	 *            图标
	 */
	private void setVarietyIcon( String subCode, ImageView iconImg ) {
		// Each metal has one drawable that is shared by its three codes: the /C and /T codes in
		// USD and the /C code in CNY.
		if( "XAU/USD/C".equals( subCode ) || "XAU/USD/T".equals( subCode ) || "AUB/CNY/C".equals( subCode ) ) {
			iconImg.setBackgroundResource( R.drawable.foreign59 );
		} else if( "XAG/USD/C".equals( subCode ) || "XAG/USD/T".equals( subCode ) || "AGA/CNY/C".equals( subCode ) ) {
			iconImg.setBackgroundResource( R.drawable.foreign57 );
		} else if( "XPT/USD/C".equals( subCode ) || "XPT/USD/T".equals( subCode ) || "PTA/CNY/C".equals( subCode ) ) {
			iconImg.setBackgroundResource( R.drawable.foreign58 );
		} else {
			iconImg.setBackgroundResource( 0 );
		}
	}
}
