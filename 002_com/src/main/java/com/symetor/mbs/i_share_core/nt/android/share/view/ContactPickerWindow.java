/*
 * A full-screen picker that lists the phone's address-book numbers sorted by pinyin initial. It
 * supports filtering by search text and jumping by letter from a side bar. Construction reads
 * every phone row from the contacts provider, tags each row with an uppercase initial or "#",
 * sorts the rows with ContactComparator and binds them to a ContactAdapter. Typing re-filters that
 * same full list into a new list for the adapter. Tapping a row with a valid mobile number sends a
 * ContactInfo to host.addContact and closes the window; an invalid number shows an alert and the
 * window stays open.
 */
package com.symetor.mbs.i_share_core.nt.android.share.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.mbs.i_share_core.nt.android.share.PinyinManager;
import com.symetor.mbs.i_share_core.nt.android.share.ShareDialog;
import com.symetor.mbs.i_share_core.nt.android.share.controller.ShareController;
import com.symetor.mbs.i_share_core.nt.android.share.model.ContactInfo;
import com.symetor.mbs.i_share_core.nt.android.share.model.SortedContact;
import com.symetor.mbs.i_share_core.nt.android.share.nt_share_SideBar;
import com.symetor.mbs.i_share_core.nt.android.picture.ContactComparator;
import com.solvodor.framework.util.ResourceUtil2;
import com.symetor.mbs.i_share_core.nt.android.util.TextUtil;
import com.solvodor.framework.util.FrameworkResUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 这是一个列表选择器组件，提供联系人的选择功能
 */
@SuppressLint("DefaultLocale")
public class ContactPickerWindow extends BaseSharePopupWindow{
	private ListView listView;
	private List<SortedContact> contacts;
	private EditText searchEdit;
	private nt_share_SideBar sideBar;
	private TextView dialogText;
	private ContactAdapter adapter;
	private PinyinManager shareManager;
	private ContactComparator pinyinComparator;

	
	public ContactPickerWindow(ShareController host) {
		super(host);
		
		this.initView();
	}
	
	@SuppressLint("InlinedApi")
    private void initView() {
		LayoutInflater inflater = (LayoutInflater) host.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(ResourceUtil2.getLayoutId("nt_share_contacts_selector_window"), null, false);
		// ADJUST_PAN keeps the layout size fixed when the keyboard opens.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        RelativeLayout titleLayout = (RelativeLayout) contentView.findViewById(ResourceUtil2.getId("nt_share_preview_window_layout_title"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Rect rect = new Rect();
        host.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The visible frame's top is the status bar height, so the title bar is pushed below it in
        // this full-screen window.
        params.topMargin = rect.top;
        titleLayout.setLayoutParams(params);
        
		this.setContentView(contentView);
		
		// Share and cancel both only dismiss the window. A contact reaches the host only through a
		// row tap.
		View share = contentView.findViewById(FrameworkResUtil.getId("nt_share_btn_share"));
		share.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				ContactPickerWindow.this.dismiss();
			}
		});
		
		View cancel = contentView.findViewById(FrameworkResUtil.getId("nt_share_btn_cancel"));
		cancel.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				ContactPickerWindow.this.dismiss();
			}
		});
		
		// 实例化汉字转拼音类
		shareManager = PinyinManager.getInstance();

		pinyinComparator = new ContactComparator();
		sideBar = (nt_share_SideBar) contentView.findViewById(ResourceUtil2.getId("sidebar"));
		dialogText = (TextView) contentView.findViewById(ResourceUtil2.getId("dialog"));
		sideBar.setTextView(dialogText);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new nt_share_SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1)
					listView.setSelection(position);
			}
		});

		listView = (ListView) contentView.findViewById(ResourceUtil2.getId("country_lvcountry"));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				SortedContact contact = (SortedContact) adapter.getItem(position);
				// The number is normalized first, and both the validity check and the stored
				// mobile use the normalized form.
				String number = TextUtil.normalizePhone(contact.getPhone());
				if(TextUtil.isMobileNumber(number)){
					ContactInfo pf = new ContactInfo();
					pf.setMobile(number);
					pf.setName(contact.getName());
					
					host.addContact(pf);
					
					ContactPickerWindow.this.dismiss();
				}
				else{
					ShareDialog.showAlert("选择的手机号码格式不正确！");
				}
			}
		});

		// Initials must be assigned before sorting, since the comparator orders rows by these
		// letters.
		contacts = this.assignInitials(loadContacts());
		Collections.sort(contacts, pinyinComparator);// 根据a-z进行排序
		adapter = new ContactAdapter(host.getActivity(), contacts);

		this.listView.setAdapter(adapter);

		searchEdit = (EditText) contentView.findViewById(FrameworkResUtil.getId("editText_phone_search"));
		// 检索输入框的监听器
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 检索过滤器
				filterContacts(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

	}
	
	/**
	 * 为集合中的每一个联系人赋予首字母特征
	 * @param contacts
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	private List<SortedContact> assignInitials(List<SortedContact> contacts){
		// Works in place and returns the same list. For example, a name whose pinyin starts with
		// "zhang" gets "Z". A name whose first pinyin character is a digit or symbol gets "#".
		for(int i = 0; i < contacts.size(); i++){
			String name = shareManager.getPinyin(contacts.get(i).getName());
			//取出首字母
			String fword = name.substring(0, 1).toUpperCase();
			//判断首字母是否为a-z之间的字符
			if (fword.matches("[A-Z]")) {
				contacts.get(i).setSortLetter(fword.toUpperCase()); 
			} else {
				contacts.get(i).setSortLetter("#");
			}
		}
		
		return contacts;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterContacts(String filterStr) {
		List<SortedContact> filterApp = new ArrayList<SortedContact>();

		// Empty text restores the full list. Otherwise a row matches if its name or phone contains
		// the text, or if the name's pinyin starts with it. For example, "zh" matches a name with
		// pinyin "zhangsan", and "138" matches any number containing 138. Matching is
		// case-sensitive.
		if (TextUtils.isEmpty(filterStr))
			filterApp = this.contacts;
		else {
			filterApp.clear();
			for (SortedContact sf : this.contacts) {
				String name = sf.getName();
				String phone = sf.getPhone();
				
				if ((name.indexOf(filterStr.toString()) != -1) || (phone.indexOf(filterStr.toString()) != -1)
						|| shareManager.getPinyin(name).startsWith(filterStr.toString()))
					filterApp.add(sf);
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterApp, this.pinyinComparator);
		
		this.adapter.setContacts(filterApp);
	}


	/**
	 * 从手机通讯录中取得数据库的联系人信息
	 */
	private ArrayList<SortedContact> loadContacts(){
		String[] phoneProjection = new String[] {
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, 
				ContactsContract.CommonDataKinds.Phone.NUMBER, 
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID };

		ArrayList<SortedContact> result = new ArrayList<SortedContact>();
		// The query returns one row per phone number, not per person, so a contact with two
		// numbers appears twice. Cursor columns 0 and 1 are the name and number, in projection
		// order.
		Cursor phonesCursor = host.getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneProjection, 
				null, null, null);
		if (phonesCursor != null) {
			while (phonesCursor.moveToNext()) {
				SortedContact contact = new SortedContact();
				
				String number = phonesCursor.getString(1).trim();
				contact.setPhone(number);
				contact.setName(phonesCursor.getString(0));

				result.add(contact);
			}
			
			// The cursor is closed once all rows are read. A null cursor simply yields an empty
			// list.
			phonesCursor.close();
		}
		
		return result;
	}
}
