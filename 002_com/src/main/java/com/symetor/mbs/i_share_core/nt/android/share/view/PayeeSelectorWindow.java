/*
 * A pop-up list of payees drawn from a contact list. Only entries whose mobile passes
 * TextUtil.isMobileNumber are kept, in their original order. A row tap stores its index and closes
 * the window. The dismiss listener then gives that payee to host.addContact, so the host is told
 * only after the window has closed. Cancel closes the window without a choice.
 */
package com.symetor.mbs.i_share_core.nt.android.share.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.symetor.mbs.i_share_core.nt.android.share.controller.ShareController;
import com.symetor.mbs.i_share_core.nt.android.share.model.ContactInfo;
import com.solvodor.framework.util.ResourceUtil2;
import com.symetor.mbs.i_share_core.nt.android.util.TextUtil;
import com.solvodor.framework.util.FrameworkResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是一个预收款方的选择器组件，提供预收款方的选择功能
 *  选择器支持关闭时选中的结果就是要选择出的预收款方
 */
public class PayeeSelectorWindow extends BaseSharePopupWindow {

	private ListView listView;
	private PayeeListAdapter adapter;
	private List<ContactInfo> payees;
	
	/**
	 * Index into the filtered payee list behind the adapter, not into the contacts passed in. -1
	 * means nothing was chosen.
	 */
	private int selectedIndex = -1;
	
	public PayeeSelectorWindow(ShareController host, List<ContactInfo> contacts) {
		super(host);
		// Must run before initView, because initView builds the adapter over the payees list.
		this.filterPayees(contacts);
		this.initView();
	}

	/**
	 * 从联系人列表中过滤出预收款方集合
	 * @param contacts
	 */
	private void filterPayees(List<ContactInfo> contacts){
		payees = new ArrayList<ContactInfo>();
		
		for(int i = 0; i < contacts.size(); i++){
			if(TextUtil.isMobileNumber(contacts.get(i).getMobile())){
				payees.add(contacts.get(i));
			}
		}
	}
	
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) host.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(ResourceUtil2.getLayoutId("nt_share_payee_selector_window"), null, false);
		this.setContentView(contentView);
		
		View cancel = contentView.findViewById(FrameworkResUtil.getId("nt_share_btn_cancel"));
		cancel.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				PayeeSelectorWindow.this.dismiss();
			}
		});
		
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// After cancel the index is still -1, so nothing is added.
				if(selectedIndex >= 0){
					host.addContact((ContactInfo) adapter.getItem(selectedIndex));
				}
			}
		});
        
        listView = (ListView) contentView.findViewById(ResourceUtil2.getId("list_payee"));
        adapter = new PayeeListAdapter(host.getActivity(), payees);
        listView.setAdapter(adapter);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedIndex = position;
				PayeeSelectorWindow.this.dismiss();
			}
        });

	}

}
