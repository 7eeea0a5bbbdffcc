/*
 * Builds the chat screen for talking to a customer manager. It inflates one layout and wires up
 * the input bar, the emoticon pager, the more panel and the pull-down message list, and every tap
 * goes through a single onClick. On resume it picks a manager, either from the application-wide
 * cache or from the activity's manager groups, and shows a selector when there are several. It
 * then binds the chosen manager to the ServiceChatController singleton, with this view's
 * MessageAdapter as the chat view; pause and detachListener unhook that adapter again. The hosting
 * Activity is cast to both JstBaseAct and OnlineMainActivity, so those paths need it to be both.
 */
package com.symetor.onlinechat.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.base.CcbApplication;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.onlinechat.act.JstBaseAct;
import com.symetor.onlinechat.act.OnlineMainActivity;
import com.symetor.onlinechat.adapter.EmoticonGridAdapter;
import com.symetor.onlinechat.adapter.EmoticonPagerAdapter;
import com.symetor.onlinechat.emoticon.Emoticons;
import com.symetor.onlinechat.model.Token;
import com.symetor.onlineservice.chat.ChatCallback;
import com.symetor.onlineservice.chat.ServiceChatController;
import com.symetor.onlineservice.model.ServiceManagerHeader;
import com.symetor.onlineservice.view.BaseFlowView;
import com.symetor.onlineservice.view.ManagerView;
import com.symetor.onlineservice.view.MessageAdapter;
import com.brinolin.main.R;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomerManagerView extends BaseFlowView implements View.OnClickListener, PullDownListener 
{
    private ListView listView;
    
    private JstChatPullDownView pullDownView;
    
    private Activity activity;
    
    private LinearLayout pageDotsLayout;
    
    /**
     * Full emoticon list, taken from Emoticons.emoticons in initEmoticons and split into pages of
     * 20.
     */
    List<Token> emoticons;
    
    private ViewPager emoticonPager;
    
    private Button sendButton;
    
    private Button addButton;
    
    private Button voiceButton;
    
    private Button recordButton;
    
    private Button keyboardButton;
    
    private Button emojiButton;

    private JstEmoticonsEditText inputEditText;
    
    private LinearLayout bottomBar;
    
    private LinearLayout emoticonPanel;
    
    private LinearLayout morePanel;
    
    private Button sendActionButton;
    
    private RelativeLayout retryBar;
    
    private TextView retryText;
    
    private View leftRetryView;
    
    private View rightRetryView;
    
    private TextView leftLinkText;
    
    private TextView rightLinkText;
    
    private View rootView;
    
    private ServiceManagerHeader managerInfo;
    
    /**
     * When true, the next resume call only clears this flag and skips the manager lookup.
     */
    private boolean skipNextResume;
    
    /**
     * The page dot currently drawn with the focus background; it starts as the first of the six
     * dots.
     */
    private View selectedDot;
    
	private int currentPage = 0;

	/**
	 * These package-private static accessors expose a view's private fields and methods to other
	 * classes in this package; setSelectedDot returns the dot it stores.
	 */
	static Activity activityOf(CustomerManagerView view)
	{
		return view.activity;
	}

	static View setSelectedDot(CustomerManagerView view, View dot)
	{
		view.selectedDot = dot;
		return dot;
	}

	static void selectManager(CustomerManagerView view, String id, String name)
	{
		view.selectManager(id, name);
	}

	static RelativeLayout retryBarOf(CustomerManagerView view)
	{
		return view.retryBar;
	}

	static TextView retryTextOf(CustomerManagerView view)
	{
		return view.retryText;
	}

	static View rightRetryViewOf(CustomerManagerView view)
	{
		return view.rightRetryView;
	}

	static View leftRetryViewOf(CustomerManagerView view)
	{
		return view.leftRetryView;
	}

	static void loadManagers(CustomerManagerView view)
	{
		view.loadManagers();
	}

	static Button sendButtonOf(CustomerManagerView view)
	{
		return view.sendButton;
	}

	static Button addButtonOf(CustomerManagerView view)
	{
		return view.addButton;
	}

	static View selectedDotOf(CustomerManagerView view)
	{
		return view.selectedDot;
	}

	static LinearLayout pageDotsLayoutOf(CustomerManagerView view)
	{
		return view.pageDotsLayout;
	}

	static JstEmoticonsEditText inputEditTextOf(CustomerManagerView view)
	{
		return view.inputEditText;
	}

	static JstChatPullDownView pullDownViewOf(CustomerManagerView view)
	{
		return view.pullDownView;
	}

	static MessageAdapter callbackOf(CustomerManagerView view)
	{
		return view.callback;
	}

	static void exitCustomerManager(CustomerManagerView view)
	{
		view.exitCustomerManager();
	}
	
	/**
	 * The activity is stored before initRootView runs, because inflation and the adapters use it;
	 * the whole view tree exists once the constructor returns.
	 */
	public CustomerManagerView(Activity activity) 
	{
		this.activity =activity;
		initRootView();
	}
	
	public void resume()
	{
		Logger.debug("JstManagerView", "我的客户经理-----> onResume["+callback+"]");
		if(skipNextResume)
		{
			skipNextResume = false;
		}else
		{
			// Reuses the inherited handler, creating it on the main looper only once, and defers
			// the manager lookup by 100 ms through LoadManagersRunnable.
			if(handler==null)
			{
				handler = new Handler(Looper.getMainLooper());
			}
			handler.postDelayed(new LoadManagersRunnable(this), 100);
		}
	}
	
	public void sendImage(String path)
	{
		Logger.debug("JstManagerView", "我的客户经理-----> 发送图片");
		// Passes the file path to the shared chat controller.
		ServiceChatController.getInstance().sendMessageAndClear(path);
	}
	
	public void detachListener()
    {
		 // Clearing the chat view stops the controller from using the adapter it was given in
		 // bindManager.
		 ServiceChatController.getInstance().setChatView((MessageAdapter)null);
    }
	
	private void initRootView()
	{
		rootView = LayoutInflater.from(activity).inflate(R.layout.jst_manager_layout, null);
		
		retryBar = (RelativeLayout) rootView.findViewById(R.id.retry_bar);
		retryText = (TextView) rootView.findViewById(R.id.retry_text);
		
		leftRetryView =  rootView.findViewById(R.id.retry_left);
		rightRetryView = rootView.findViewById(R.id.retry_right);
		
		// The retry bar starts hidden; the left view retries and the right view gives up, each
		// through its own listener built with this view.
		retryBar.setVisibility(View.GONE);
		
		leftRetryView.setOnClickListener(new RetryClickListener(this));
		
		rightRetryView.setOnClickListener(new GiveUpRetryClickListener(this));
		
	   // 绑定各个button
		bindViews();
		
		// 绑定录音视图
		initRecordButton();
		
		//绑定下拉回弹
		initPullDown();
	}
	
    // 绑定各个button
    private void bindViews() 
    {
    	// Every field is looked up by id in the inflated root, so the layout must contain each id,
    	// or the setOnClickListener calls below throw a NullPointerException.
    	emojiButton = (Button) rootView.findViewById(R.id.emoji_button);
    	 sendButton = (Button) rootView.findViewById(R.id.send_button);
         addButton = (Button) rootView.findViewById(R.id.add_button);
         voiceButton = (Button) rootView.findViewById(R.id.voice_button);
         recordButton = (Button) rootView.findViewById(R.id.record_button);
         keyboardButton = (Button) rootView.findViewById(R.id.keyboard_button);
         bottomBar = (LinearLayout) rootView.findViewById(R.id.bottom_bar);
         emoticonPanel = (LinearLayout) rootView.findViewById(R.id.emoticon_panel);
         morePanel = (LinearLayout) rootView.findViewById(R.id.more_panel);
         emoticonPager = (ViewPager) rootView.findViewById(R.id.emoticon_pager);
         leftLinkText = (TextView) rootView.findViewById(R.id.chat_link_img);
         rightLinkText = (TextView) rootView.findViewById(R.id.chat_link_take);
         inputEditText = (JstEmoticonsEditText) rootView.findViewById(R.id.chat_edittext);
         sendActionButton = (Button) rootView.findViewById(R.id.send_button);
         pullDownView = (JstChatPullDownView) rootView.findViewById(R.id.chat_pulldown);
         
         addButton.setOnClickListener(this);
         emojiButton.setOnClickListener(this);
         keyboardButton.setOnClickListener(this);
         voiceButton.setOnClickListener(this);
         sendButton.setOnClickListener(this);
         
         // The title links and the input field share this view's onClick, which branches on the
         // view id.
         bindTitleListeners();
         
         initEmoticons();

         // 输入框监听
         inputEditText.setOnClickListener(this);
         // Text changes and key presses on the input go to separate listener classes constructed
         // with this view.
         inputEditText.addTextChangedListener(new InputTextWatcher(this));
         inputEditText.setOnKeyListener(new EmoticonDeleteKeyListener(this));
    }
    
    private void bindTitleListeners()
    {
    	leftLinkText.setOnClickListener(this);
        rightLinkText.setOnClickListener(this);
    }
    
    @SuppressLint("NewApi")
	private void initEmoticons()
    {
    	emoticons = Emoticons.emoticons;
    	final List<View> pages = new ArrayList<View>();
    	
    	pageDotsLayout = (LinearLayout) rootView.findViewById(R.id.page_dots);
    	pageDotsLayout.removeAllViews();
    	
        Point size = new Point();
        CcbApplication.jsonResults().currentActivity.getWindowManager().getDefaultDisplay().getSize(size);
        DisplayMetrics metrics = CcbApplication.jsonResults().currentActivity.getResources().getDisplayMetrics();
        // Integer scale from dots per inch to the 160 dpi baseline, truncated: 480 dpi gives 3, so
        // each dot is 24 px square with 15 px side margins, while 240 dpi truncates to 1.
        int density = (int) (metrics.densityDpi/160.0f);
    	// Six pages are built, each paired with one page dot added in the same order, so dot i
    	// matches page i.
    	for(int i=0;i<6;i++)
    	{
    		pages.add(createEmoticonPage(i));
    		
        	View page = new View(rootView.getContext());
    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(8*density,8*density);
        	params.setMargins(5*density,2*density, 5*density, 5*density);
        	page.setLayoutParams(params);
    		
        	page.setBackgroundResource(R.drawable.page_dot_normal);
    		
    		pageDotsLayout.addView(page);
    	}
    	// The first dot is marked focused because the pager starts on page 0; the page-change
    	// listener handles later changes.
    	selectedDot = pageDotsLayout.getChildAt(0);
    	selectedDot.setBackgroundResource(R.drawable.page_dot_focus);
    	
    	EmoticonPagerAdapter adapter = new EmoticonPagerAdapter(pages);
    	emoticonPager.setAdapter(adapter);
    	emoticonPager.setOnPageChangeListener(new EmoticonPageChangeListener(this));
    }
    
    private View createEmoticonPage(int index)
    {
    	View view = View.inflate(activity,
				R.layout.jst_emoticons_panel, null);
	
		GridView gridview = (GridView) view.findViewById(com.symetor.android.mif.R.id.gridview);
		
		List<Token> data = new ArrayList<Token>();
		// The page index selects a 20-item slice: index 2 covers entries 40 to 59, and end is
		// clamped to the list size, so the last page may be shorter.
		int start = 20*index;
		int end = (index+1)*20;
		if(end>emoticons.size())
		{
			end = emoticons.size();
		}
		data.addAll(emoticons.subList(start, end));
		// Each page gets one extra trailing token after its emoticons, so a full page holds 21
		// grid items.
		data.add(new Token("emodel"));
		
		EmoticonGridAdapter adapter = new EmoticonGridAdapter(activity, data);
		gridview.setAdapter(adapter);	
		
		// The click listener receives this page's own adapter, whose data differs from page to
		// page.
		gridview.setOnItemClickListener(new EmoticonItemClickListener(this, adapter));
    	return view;
    }
    
    private void initRecordButton()
    {
    	recordButton.setOnTouchListener(new RecordButtonTouchListener(this));
    }
    
    private void initPullDown() {
        pullDownView.setOnPullDownListener(this); // 设置下拉监听
        listView = pullDownView.getListView();
        // Lets list rows pass focus to their children, and removes the dividers between messages.
        listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        listView.setDivider(null);
        
        // The message adapter is created here and stored in the inherited callback field;
        // bindManager later hands this same adapter to the chat controller, so this must run
        // first.
        callback = new MessageAdapter(activity, listView);
        listView.setAdapter(callback);
        listView.setVerticalScrollBarEnabled(false);
        
        // Automatic fetching and the footer are turned off and the header is shown, so only a
        // pull-down triggers onRefresh.
        pullDownView.setAutoFetchMore(false, 0);
        pullDownView.hideFooter();
        pullDownView.showHeader();

        listView.setOnItemClickListener(new ChatListItemClickListener(this));
    }
    
	// 下拉列表事件
	@Override
	public void onRefresh() 
	{
		// History loading is deferred 200 ms on the calling thread's looper through
		// LoadHistoryRunnable.
		new Handler().postDelayed(new LoadHistoryRunnable(this), 200);
	}

	@Override
	public void onLoadMore() 
	{
		((JstBaseAct)activity).forceHideSoftInput();
	}

	@Override
	public void onPullDownStart() 
	{
	}

	@Override
	public void onClick(View v) 
	{
		// Every click listener this class registers on itself ends up here, and the branch is
		// chosen by view id.
		int id = v.getId();
		if(id==R.id.chat_edittext)
		{
			// Tapping the input closes any open bottom panel so the keyboard can be used.
			if(bottomBar.getVisibility()==View.VISIBLE)
			{
				//隐藏底部面板
				morePanel.setVisibility(View.GONE);
				emoticonPanel.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
			}
		}else if(id==R.id.emoji_button)
		{
			// The emoji button cycles through three states: a hidden bar opens the emoticon panel;
			// an open emoticon panel hides the bar and shows the keyboard; any other open panel is
			// swapped for the emoticon panel, with the keyboard hidden.
			if(bottomBar.getVisibility()==View.GONE)
	        {
				showInputMode(true);
	        }else if(emoticonPanel.getVisibility()==View.VISIBLE)
	        {
	        	InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	        	imm.showSoftInput(inputEditText, 0);
	        	bottomBar.setVisibility(View.GONE);
	        }else
	        {
	        	bottomBar.setVisibility(View.VISIBLE);
				morePanel.setVisibility(View.GONE);
				emoticonPanel.setVisibility(View.VISIBLE);
	        	((JstBaseAct)activity).hideSoftInput();
	        }
			// After the layout change, EmojiPanelScrollRunnable is posted 100 ms later on the main
			// looper.
			Handler handle = new Handler(Looper.getMainLooper());
			handle.postDelayed(new EmojiPanelScrollRunnable(this), 100);
		}else if(id==R.id.send_button)
		{
			 String text = inputEditText.getText().toString();
			 // Texts over 600 characters are rejected with a toast and left in the field for
			 // editing; empty text is ignored.
			 if(text.length()>600)
			 {
				 Logger.debug("JstManagerView", "文本大于600字");
				 Toast.makeText(activity, "字数已超过600，请修改后重试", Toast.LENGTH_SHORT)
					.show();
			 }else if(!TextUtils.isEmpty(text))
			 {
				 try
				 {
					 // The input is cleared only after sendTextMessage returns, so on an exception
					 // the text stays in place and the error is only logged.
					 ServiceChatController.getInstance().sendTextMessage(text);
					 inputEditText.setText("");
				 }catch(Exception e)
				 {
					 Logger.error("JstManagerView", e.getMessage(),e);
				 }
			 }
		}else if(id==R.id.add_button)
		{
			// The add button mirrors the emoji button: a hidden bar opens the more panel, an open
			// emoticon panel is swapped for it, and an open more panel closes with the keyboard
			// shown.
			if(bottomBar.getVisibility()==View.GONE)
	        {
	        	bottomBar.setVisibility(View.VISIBLE);
				morePanel.setVisibility(View.VISIBLE);
				emoticonPanel.setVisibility(View.GONE);
				
				((JstBaseAct)activity).hideSoftInput();
	        }else if(emoticonPanel.getVisibility()==View.VISIBLE)
	        {
	        	emoticonPanel.setVisibility(View.GONE);
	        	morePanel.setVisibility(View.VISIBLE);
	        	((JstBaseAct)activity).hideSoftInput();
	        }else
	        {
	        	InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	        	imm.showSoftInput(inputEditText, 0);
	        	bottomBar.setVisibility(View.GONE);
	        }
			Handler handle = new Handler(Looper.getMainLooper());
			handle.postDelayed(new MorePanelScrollRunnable(this), 100);
		}else if(id==R.id.keyboard_button || id==R.id.voice_button )
		{
			// 这两个按钮不做处理
		}else if(id==R.id.chat_link_take)
		{
			((JstBaseAct)activity).captureImage();
		}else if(id==R.id.chat_link_img)
		{
			((JstBaseAct)activity).pickImage();
		}
	}
	
	/**
	 * @param emoticonState true 显示表情条目
	 * 						false 隐藏底部面板并显示软键盘
	 */
	private void showInputMode(boolean emoticonState)
	{
        // Switches the input row to text mode: the edit field is shown, the voice, keyboard and
        // record buttons are hidden, and the field takes focus.
        inputEditText.setVisibility(View.VISIBLE);
		voiceButton.setVisibility(View.GONE);
        keyboardButton.setVisibility(View.GONE);
        recordButton.setVisibility(View.GONE);
        
        inputEditText.requestFocus();
        
        if(emoticonState)
        {
        	bottomBar.setVisibility(View.VISIBLE);
        	bottomBar.setVisibility(View.VISIBLE);
        	emoticonPanel.setVisibility(View.VISIBLE);
        	morePanel.setVisibility(View.GONE);
        	((JstBaseAct)activity).hideSoftInput();
        }else
        {
        	bottomBar.setVisibility(View.GONE);
        	((JstBaseAct)activity).showSoftInputView(inputEditText);
        }
	}

	public void pause()
	{
		Logger.debug("JstManagerView", "我的客户经理-----> onStop");
		// Marks the controller as backgrounded and detaches this view's adapter, the reverse of
		// the setup in bindManager.
		ServiceChatController.getInstance().setInBackground(true);
		 ServiceChatController.getInstance().setChatView((MessageAdapter)null);
	}
	
	/**
	 * 寻找删除时的起始位置，光标前是表情时返回该表情的起始位置
	 * @param position EditText光标的位置
	 * @param value 输入框中的文本
	 * @return 删除的起始位置
	 */
	public int findEmoticonDeleteIndex(int position,String value)
	{
		// For value hi[emot]12[/emot] with the cursor at 17, substring(10,17) is [/emot], and the
		// last [emot] before 17 is at index 2, so 2 is returned and the whole tag is deleted; text
		// with no closing tag anywhere deletes one character.
		int indexStart = position;
		if(value==null || value.equals(""))
		{
			indexStart = position;
		}else
		{
			if(!value.toString().contains("[/emot]"))
			{
				indexStart = position-1;
			}else if(position>7 && value.substring(position-7,position).contains("[/emot]"))
			{
				String subStr = value.subSequence(0, position).toString();
				int endStart = subStr.lastIndexOf("[emot]");
				indexStart = endStart<0?position-1:endStart;
			}else
			{
				indexStart = position-1;
			}
			
		}
		return indexStart;
	}

	public View getRootView() 
	{
		return rootView;
	}

	private void loadManagers()
	{
		// A non-empty cache from an earlier selection wins; otherwise ids and names come from the
		// activity's managerGroups map, which needs the activity to be an OnlineMainActivity.
		if(CcbApplication.jsonResults().cachedIds!=null && CcbApplication.jsonResults().cachedIds.size()>0)
		{
			Logger.debug("JstManagerView", "有缓存。。。");
			handleManagers(CcbApplication.jsonResults().cachedIds, CcbApplication.jsonResults().cachedNames);
		}else
		{
			Logger.debug("JstManagerView", "无缓存。。。");
			List<String> names = ((OnlineMainActivity)activity).managerGroups.get("names");
			handleManagers(((OnlineMainActivity)activity).managerGroups.get("ids"), names);
		}
	}
	
	private void handleManagers(List<String> memberIds,
			List<String> memberNames)
	{
		// Ids and names are read as parallel lists, index for index. More than one id shows a
		// selector whose choice and dismissal go to listener classes; exactly one is selected
		// directly; none shows a toast.
		if(memberIds.size()>1)//大于一个客户经理
		{
			TransferSelector transferSelector = new TransferSelector(false);
			transferSelector.setData(memberNames, memberIds);
			transferSelector.setOnItemSelectedListener(new ManagerSelectedListener(this));
			transferSelector.setOnDismissCallback(new ManagerSelectorDismissCallback(this));
			transferSelector.show(activity, activity.getWindow().getDecorView());
		}else if(memberIds.size()==1)//只有一个客户经理
		{
			Logger.debug("JstManagerView", "经理id="+memberIds.get(0));
			selectManager(memberIds.get(0), memberNames.get(0));
		}else//没有客户经理
		{
			Logger.debug("JstManagerView", "没有一个对应的客户经理，退出客户经理");
			showMessage("您尚未关联客户经理，请使用其他客服功能。");
		}
	}
	
	private void selectManager(String id,String name)
	{
		// Binds first, then replaces the cache with single-entry lists, so the next loadManagers
		// takes the cached branch and selects this manager without a selector.
		bindManager(id, name);
		List<String> cachedIds = new ArrayList<String>();
		List<String> cachedNames = new ArrayList<String>();
		cachedIds.add(id);
		cachedNames.add(name);
		
		// cachedIds and customerManagers end up pointing at the same list instance.
		CcbApplication.jsonResults().cachedIds = cachedIds;
		CcbApplication.jsonResults().cachedNames = cachedNames;
		// 再进在线客服时直接显示“客户经理”
		CcbApplication.jsonResults().customerManagers = cachedIds;
	}
	
	private void bindManager(String id,String name)
	{
		//绑定本人客户经理
		if(managerInfo==null)
		{
			// The header object is created once and reused, so later selections overwrite its id
			// and title; showManagerDetail displays it.
			managerInfo = new ServiceManagerHeader();
		}
		managerInfo.empId = id;
		managerInfo.title = name;
		
		// The controller receives this view's adapter, leaves background mode and gets the connect
		// callback before login is called with the manager id.
		ServiceChatController.getInstance().setChatView(callback);
		ServiceChatController.getInstance().setInBackground(false);
		ServiceChatController.getInstance().setConnectCallback(chatCallback);
		ServiceChatController.getInstance().login(id);
		// Refreshes the adapter so the list redraws, with the activity as its context.
		callback.setContext(activity);
		callback.notifyDataSetChanged();

		// Notifies the activity through its message handler, with what set to 401 and the manager
		// name as obj.
		Handler handler = ((OnlineMainActivity)activity).getMessageHandler();
		Message message = new Message();
		message.what = 401;
		message.obj = name;
		handler.sendMessage(message);
	}
	
	private void exitCustomerManager()
	{
		Logger.debug("JstManagerView", "退出我的客户经理");
		Handler handler = ((OnlineMainActivity)activity).getMessageHandler();
		Message message = new Message();
		// Sends what 402 with no payload through the same activity handler that bindManager uses.
		message.what = 402;
		handler.sendMessage(message);
	}
	
	private void showMessage(String msg)
	{
		// The toast is shown with a click listener built with this view.
		ToastUtil.show(activity, msg, new LeaveTabClickListener(this));
	}
	
	/**
	 * Field initializers run before the constructor body, so this callback exists before
	 * initRootView and before any bindManager call.
	 */
	private ChatCallback chatCallback = new ManagerConnectCallback(this);
	
	public void showManagerDetail()
	{
		// Shows a ManagerView for the current header; managerInfo stays null until a manager has
		// been bound.
		ActivityManager2.getInstance().show(activity, new ManagerView(managerInfo));
	}
}
