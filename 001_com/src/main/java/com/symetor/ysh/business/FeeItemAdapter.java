/*
 * ArrayAdapter of ProductInfo rows that also runs fee queries off the UI thread. In
 * doInBackground, FeeQueryTask reads the product code of the account stored in feeAccount, gets
 * the server time from ServerTimeSync and calls FeeService.queryFeeList. It then hands the
 * ResponseResult to deliverResult on the UI thread. The static setters let listener classes store
 * the current dialog and account before a query starts.
 */
package com.symetor.ysh.business;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.vellarex.mobilepayment.ysh.ServerTimeSync;
import com.vellarex.mobilepayment.ysh.billing.FeeService;
import com.vellarex.mobilepayment.ysh.model.ProductInfo;
import com.vellarex.mobilepayment.ysh.model.ResponseResult;

public class FeeItemAdapter extends ArrayAdapter<ProductInfo>{
	
	/**
	 * The account the next FeeQueryTask queries; it is set through setFeeAccount, and while it is
	 * null the task queries with an empty code.
	 */
	private ProductInfo feeAccount;
	private Context context;
	private Dialog dialog;
	private final LayoutInflater inflater;

	// ELibrary hook for this class
	static {
		ELibrary.getLibrary().i1("MjY4NDM3Nzcz");
	}

	/**
	 * Static setters and getters, so the closures can change the adapter's private state.
	 */
	static Dialog setDialog(FeeItemAdapter adapter, Dialog dialog) {
		adapter.dialog = dialog;
		return dialog;
	}

	static ProductInfo setFeeAccount(FeeItemAdapter adapter, ProductInfo item) {
		adapter.feeAccount = item;
		return item;
	}

	static void showResult(FeeItemAdapter adapter, ResponseResult result) {
		adapter.showResult(result);
	}

	static Dialog dialogOf(FeeItemAdapter adapter) {
		return adapter.dialog;
	}

	public FeeItemAdapter (Context context){
		super(context,R.layout.ysh_customfee_table__list_item);
		this.context= context;
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		return null;
	}
	
	class FeeQueryTask extends AsyncTask<String, Void, ResponseResult>{

		static {
			ELibrary.getLibrary().i1("MjY4NDM3NzY0");
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected ResponseResult doInBackground(String... params) {
			// Runs on a worker thread, so FeeService's query stays off the UI thread.
			return queryFee(params);
		}


		@Override
		protected void onPostExecute(ResponseResult result) {
			// onPostExecute runs on the UI thread, so deliverResult may touch views.
			deliverResult(result);
		}	

		protected void deliverResult(ResponseResult result) {
		}
		
		protected ResponseResult queryFee(String... params){
			// Stays "" when feeAccount is null: the NullPointerException from getProductCode is
			// caught and printed, and the query still goes out.
			String account="";
			try {
				account = feeAccount.getProductCode();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Server time is read for each query rather than kept in the task.
			String serverTime = ServerTimeSync.getServerTime();

			return FeeService.getInstance(context).queryFeeList(
					serverTime, account);
		}


	}

	
	private void showResult(ResponseResult result){

	}
	
}
