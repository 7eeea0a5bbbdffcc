/*
 * Asks the user to confirm a queue-number request in a popup before it is sent. initView inflates
 * the layout, sets the title, calls super.initView and binds the views; fillDetails then reads the
 * branch, the selected service and the pending appointment from the QueuingController singleton.
 * Confirming calls takeNumber on the controller with the activity, and cancelling dismisses the
 * popups.
 */
package com.symetor.mbs.nt_branchmap_v2.business.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.nt_branchmap_v2.business.QueuingController;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.solvodor.framework.util.ResourceUtil2;

public class MessageCheckWindow extends AbstractPopupWindow implements OnClickListener{

	private final String title3 = "排队取号";
	private final String windowName = "QueuingMessageCheckWindow";

	private TextView branchNameView;

	private TextView businessTypeView;

	private TextView tipView;

	private Button okButton;
	private Button cancelButton;

	private BranchDetail branch;

	public MessageCheckWindow(Activity activity){
		super(activity);
	}

	@Override
	protected void initView() {
		contentView = LayoutInflater.from(activity).inflate(ResourceUtil2.getLayoutId("nt_branchmap_v2_queuing_msg_check"), null);
		title = title3;
		
		super.initView();
		
		branchNameView = (TextView)contentView.findViewById(ResourceUtil2.getId("textView2"));
		businessTypeView = (TextView)contentView.findViewById(ResourceUtil2.getId("textView3"));
		tipView = (TextView)contentView.findViewById(ResourceUtil2.getId("textView4"));
		okButton = (Button)contentView.findViewById(ResourceUtil2.getId("vip_okBtn"));
		cancelButton = (Button)contentView.findViewById(ResourceUtil2.getId("vip_cancelBtn"));

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		fillDetails();
	}
	
	private void fillDetails(){
		// The branch and the selected service are checked separately; if either is null, its line
		// keeps the layout text. A null net name is concatenated as "null". The business-type line
		// shows the selected service's getPhone value.
		branch = QueuingController.getInstance().getQueueState();
		if(branch != null){
			branchNameView.setText("网点名称：" + branch.getNetName());
		}
		if (QueuingController.getInstance().getSelectedService() != null) {
			businessTypeView.setText("业务类型：" + QueuingController.getInstance().getSelectedService().getPhone());
		}
		
		// The tip depends only on whether a pending appointment exists: none gives the real-time
		// queueing text, otherwise the appointment text is shown. Both state a limit of 3 requests
		// per day.
		if(QueuingController.getInstance().getPendingData() == null) {
			tipView.setText("温馨提示：\n"
					+ "您每日可通过手机银行申请网点实时排队取号服务的次数为3次。");
		} else {
			tipView.setText("温馨提示：\n"
					+ "您每日可通过手机银行申请网点预约排队取号服务的次数为3次。");
		}
	}

	@Override
	public void onClick(View view) {
		if(view == okButton){
			QueuingController.getInstance().takeNumber(activity);
		}else if(view == cancelButton){
			QueuingController.getInstance().dismissPopups();
		}
	}

}
