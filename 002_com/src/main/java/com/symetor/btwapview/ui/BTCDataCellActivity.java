/*
 * Shows a list of data cells passed in the launching Intent; when one is tapped, its value and
 * extra parameters are copied into EditText fields of the current wap page and the screen closes.
 * onCreate sets the title from the "datacell_title" extra, falling back to a string resource.
 * loadCells turns each BTCDatacellData into a row map for MapListAdapter inside a
 * LinearLayoutForListView. Target fields are found by id in the session's content view or, without
 * one, in the top page of the controller's page stack.
 */
package com.symetor.btwapview.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.domain.BTCDatacellData;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.ui.widget.LinearLayoutForListView;
import com.symetor.btwapview.ui.widget.MapListAdapter;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.btwapview.util.SessionProxy;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class BTCDataCellActivity extends CcbBaseAct {
	private WapViewController pageContext;
	private Context context;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.btc_datacell_list);
		context = this;
		Intent intent = getIntent();
		String title = intent.getExtras().getString("datacell_title");
		if(!BtwapUtils.isEmpty(title)){
			super.useDefaultTitle(title, false, false);
		}else{
			super.useDefaultTitle(context.getResources().getString(R.string.btwap_datacell_list), false, false);
		}
		loadCells();
	}
	
	private void loadCells(){
		pageContext = ((CcbApplication) this.getApplicationContext()).getWapViewController();
		Intent intent = getIntent();
		// With a null or empty list nothing is added to the layout and the screen stays blank.
		final List<BTCDatacellData> cellList = intent.getParcelableArrayListExtra("Serializable_CellData");
		if(cellList != null && cellList.size()>0){
			List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
			LinearLayoutForListView lylv = new LinearLayoutForListView(context);
			for(int i=0; i<cellList.size(); i++){
				// Row keys match, in order, the key and view-id arrays given to MapListAdapter
				// below: display, des and src.
				Map<String,Object> map = new HashMap<String, Object>();
				map.put("display", cellList.get(i).getDisplay());
				map.put("des", cellList.get(i).getDescription());
				String image = cellList.get(i).getImage();
				String imageName = null;
				int drawId = 0;
				// The icon name is the image string up to its last dot, e.g. "icon_a.png" gives
				// "icon_a"; a name found as a drawable uses that id, otherwise the default icon.
				// An image that is empty, has no dot or starts with the dot leaves the row without
				// a src entry.
				if(!BtwapUtils.isEmpty(image)){
					int temp = image.lastIndexOf(".");
					if(temp != -1){
						imageName = image.substring(0, temp);
						if(!BtwapUtils.isEmpty(imageName)){
							drawId = BtwapUtils.getDrawableId(context,imageName);
							if(drawId != 0){
								map.put("src", drawId);
							}else{
								map.put("src", R.drawable.default_icon);
							}
						}
					}
				}
				datas.add(map);
			}
			MapListAdapter adapter = new MapListAdapter(context, datas, LayoutConfig.iconResA, 
					new String[]{"display","des","src"}, new int[]{R.id.btnItem,
							R.id.tblocation,R.id.btnIcon});
			lylv.setPadding(12, 6, 12, 6);
			lylv.setDivider(R.drawable.bar_dotted_line, 1);
			lylv.setAdapter(adapter);
			lylv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0,
						View v, int index, long id) {
					// index is the row position, which equals the list position because datas
					// holds one map per cell in the same order.
					BTCDatacellData cell= cellList.get(index);
					SessionProxy session = new SessionProxy(pageContext);
					int resourceId = session.getStatusCode();
					View view = null;
					if(session.getContentView() != null){
						view = session.getContentView().findViewById(resourceId);
					}else{
						view = pageContext.pageStack.getTopPage().findViewById(resourceId);
					}
					// Only an EditText target gets the cell's value; any other view or an id that
					// is not found is skipped.
					if(view instanceof EditText){
						((EditText)view).setText(cell.getValue());
					}
					if(cell.getParams() != null){
						HashMap<String, String> params = cell.getParams();
						if(params != null){
							Iterator<Entry<String,String>> iterable = params.entrySet().iterator();
							while(iterable.hasNext()){
								Entry<String,String> entry = iterable.next();
								if(entry != null && entry.getKey() != null){
									String key = entry.getKey();
									String value = entry.getValue();
									// Each param key becomes a view id by its String hash made
									// non-negative, so a field is filled only if its id was set
									// the same way; a hash of Integer.MIN_VALUE stays negative
									// after negation because of int overflow.
									int temp = key.hashCode();
									if(temp <= 0){
										temp = -temp;
									}
									View obj = null;
									if(session.getContentView() != null){
										obj = session.getContentView().findViewById(temp);
									}else{
										obj = pageContext.pageStack.getTopPage().findViewById(temp);
									}
									if(obj instanceof EditText){
										((EditText)obj).setText(value);
									} 
								}
							}	
						}
					}
					// Closes after copying, whether or not any field was found.
					BTCDataCellActivity.this.finish(null, 0);
				}
			});
			LinearLayout mainContainer = (LinearLayout) findViewById(R.id.component);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mainContainer.addView(lylv, params);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(com.symetor.android.mif.R.menu.main, menu);
		return true;
	}

}
