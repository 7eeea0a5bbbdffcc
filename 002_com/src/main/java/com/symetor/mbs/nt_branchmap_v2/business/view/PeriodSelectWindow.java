/*
 * Lets the user choose instant queueing or a time slot for today or tomorrow, then requests a
 * queue number. initView binds the views; only when the controller holds queue state does
 * loadTimeTable show today's open slots and wire the day switch, which refills the shared periods
 * list from the open or closed slots. Tapping the instant area clears the controller's pending
 * data, and tapping a slot stores that slot as pending data. Both then call requestQueuing, whose
 * callback retries after login on a BusinessException, shows other errors as toasts, and on
 * success opens the popup chosen by the branch's notice value.
 */
package com.symetor.mbs.nt_branchmap_v2.business.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.mbs.nt_branchmap_v2.business.QueuingController;
import com.symetor.mbs.nt_branchmap_v2.business.BranchQueryExecutor.ResultCallback;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchAppointment;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.symetor.mbs.nt_branchmap_v2.component.model.CustomerContact;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.service.SsoController.LoginCallback;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class PeriodSelectWindow extends AbstractPopupWindow implements OnClickListener {

    private String logTag = "PeriodSelectWindow";

    private final String queuingTitle = "排队取号";


    /**
     * These notices replace the list when today's or tomorrow's slot list is null or empty.
     */
    private final String todayNoticeText = "该网点暂时无法预约今天的时间段进行远程排队取号，请尝试其它网点或时间段。";

    private final String tomorrowNoticeText = "该网点暂时无法预约明天的时间段进行远程排队取号，请尝试其它网点或时间段。";

    private RelativeLayout instantLayout;

    private ImageView instantImage;


    private RadioGroup dayGroup;

    private ListView timeTableList;

    private TextView explainView;


    /**
     * Text shown by showNoticeMessage; it is set right before each call.
     */
    private String promptMessage;

    private BranchDetail bookingInfo;

    /**
     * The adapter holds this list. It is cleared and refilled in place rather than reassigned, so
     * the adapter built on it keeps seeing the current rows.
     */
    private List<BranchAppointment> periods;

    /**
     * Created on the first refresh, then only notified.
     */
    private BusinessTypeAdapter adapter;


    public PeriodSelectWindow(Activity activity){
        super(activity);
    }

    @Override
    protected void initView() {
        contentView = LayoutInflater.from(activity).inflate(
                ResourceUtil2.getLayoutId("nt_branchmap_v2_queuing_period_select"), null);
        title = queuingTitle;
        super.initView();

        instantLayout = (RelativeLayout)contentView.findViewById(
                ResourceUtil2.getId("number_booking_layout_instantQueuing"));// 即时排队
        instantImage = (ImageView)contentView.findViewById(
                ResourceUtil2.getId("number_booking_imageView_instant"));

        dayGroup = (RadioGroup)contentView.findViewById(
                ResourceUtil2.getId("number_booking_radioGroup"));// 今天明天

        timeTableList = (ListView)contentView.findViewById(
                ResourceUtil2.getId("number_booking_listview_timetable"));// 时间段
        timeTableList.setVerticalScrollBarEnabled(false);
        explainView = (TextView)contentView.findViewById(
                ResourceUtil2.getId("number_booking_textview_explain"));// 提示语

        // Without queue state, no list, day listener or instant click handler is set up, and the
        // window keeps its initial layout.
        bookingInfo = QueuingController.getInstance().getQueueState();

        if (bookingInfo != null) {
            loadTimeTable();
        }
    }

    private void loadTimeTable(){
        // When isBooked is false, the whole instant section is hidden and no click listener is
        // attached; otherwise both the image and its surrounding layout trigger onClick.
        if (!bookingInfo.isBooked()) {
            ((LinearLayout)contentView.findViewById(
                    ResourceUtil2.getId("number_booking_layout_instant"))).setVisibility(View.GONE);
        } else {
            instantImage.setOnClickListener(this);
            instantLayout.setOnClickListener(this);
        }
        setDaySwitchListener();
        // Today's open slots are shown first; if there are none, the today notice appears instead.
        periods = new ArrayList<BranchAppointment>();
        if (bookingInfo.getOpenSlots() != null && bookingInfo.getOpenSlots().getAppointments()!= null
                && bookingInfo.getOpenSlots().getAppointments().size() > 0) {
            showTimeTable();
            periods.addAll(bookingInfo.getOpenSlots().getAppointments());
            if (null != periods) {
                refreshAdapter();
            }
        } else {
            promptMessage = todayNoticeText;
            showNoticeMessage();
        }
    }

    /**
     * Chooses the next popup from the notice value of the controller's queue state, which must not
     * be null here. "FSWD002" stores a CustomerContact named "M9", whose phone field holds the VIP
     * service label, as the selected service and opens popup 882. "FSWD001" opens popup 883. Any
     * other value, null included, shows a system-error toast.
     */
    private void navigateByPageId() {
        // 页面跳转根据后台标识页面
        String noticePage = QueuingController.getInstance().getQueueState().getNotice();
        Logger.log(logTag, "页面标识：" + noticePage);
        if ("FSWD002".equals(QueuingController.getInstance().getQueueState().getNotice())) {
            // 跳转贵宾服务
            CustomerContact customer = new CustomerContact();
            customer.setName("M9");
            customer.setPhone("贵宾服务");
            QueuingController.getInstance().setSelectedService(customer);
            QueuingController.getInstance().showPopup(activity, 882);
        } else if ("FSWD001".equals(QueuingController.getInstance().getQueueState().getNotice())) {
            QueuingController.getInstance().showPopup(activity, 883);
        } else {
            QueuingController.getInstance().showToast("系统错误，请联系客服！");
        }
    }

    /**
     * The today button loads the open slots and the tomorrow button loads the closed slots, each
     * clearing periods before refilling it. A missing or empty list shows the matching notice
     * instead and leaves periods with its old rows, which stay hidden.
     */
    private void setDaySwitchListener(){
        dayGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                if(arg1 == ResourceUtil2.getId("number_booking_radioBtn_today")){
                    //日程列表刷新
                    if (bookingInfo.getOpenSlots() != null && bookingInfo.getOpenSlots().getAppointments() != null
                            && bookingInfo.getOpenSlots().getAppointments().size() > 0) {
                        showTimeTable();
                        periods.clear();
                        periods.addAll(bookingInfo.getOpenSlots().getAppointments());
                        refreshAdapter();
                    } else {
                        promptMessage = todayNoticeText;
                        showNoticeMessage();
                    }

                } else if(arg1 == ResourceUtil2.getId("number_booking_radioBtn_tomorrow")){
                    //日程列表刷新

                    if (bookingInfo.getClosedSlots() != null && bookingInfo.getClosedSlots().getAppointments() != null
                            && bookingInfo.getClosedSlots().getAppointments().size()>0) {
                        showTimeTable();
                        periods.clear();
                        periods.addAll(bookingInfo.getClosedSlots().getAppointments());
                        refreshAdapter();
                    } else {
                        promptMessage = tomorrowNoticeText;
                        showNoticeMessage();
                    }

                }
            }
        });
    }

    /**
     * showNoticeMessage and showTimeTable toggle between the list and the explanation text, so
     * exactly one of them is visible after either call.
     */
    private void showNoticeMessage(){
        timeTableList.setVisibility(View.GONE);
        explainView.setVisibility(View.VISIBLE);
        explainView.setText(promptMessage);
    }

    private void showTimeTable(){
        timeTableList.setVisibility(View.VISIBLE);
        explainView.setVisibility(View.GONE);
    }

    /**
     * The first call builds the adapter over periods and attaches it; later calls only notify it,
     * which works because periods remains the same list object.
     */
    private void refreshAdapter() {
        if (null != periods) {
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            } else {
                adapter = new BusinessTypeAdapter(activity, periods);
                timeTableList.setAdapter(adapter);
            }
        }
    }

    /**
     * Hiding the loading indicator is posted to the activity's main looper, so it runs on the UI
     * thread whichever thread delivers the result. The rest of the callback runs on the thread
     * that delivered it.
     */
    private void requestQueuing() {
        QueuingController.getInstance().fetchQueueData(new ResultCallback() {

            @Override
            public void onResult(Object obj, FrameworkException exception) {
                new Handler(activity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.hideLoading();
                    }
                });

                // A BusinessException starts a login with its code. If the user is logged in
                // afterwards, the same request is sent again, and a retry that fails the same way
                // starts another login; otherwise a login-failure toast appears. Other exceptions
                // show their message as a toast.
                if(exception != null){
                    if(exception instanceof BusinessException){
                        BusinessException busiException = (BusinessException)exception;
                        SsoController.getInstance().login(
                                busiException.getCode(), new LoginCallback() {

                                    @Override
                                    public void onComplete() {
                                        // 登录成功则继续与后台交互
                                        if(SsoController.getInstance().isLoggedIn()){
                                            requestQueuing();
                                            return;
                                        }

                                        QueuingController.getInstance().showToast("登录失败！");
                                    }
                                });
                    }else{
                        QueuingController.getInstance().showToast(exception.getMessage());
                    }

                    return;
                }

                // Reached only without an exception; the result object is not read.
                navigateByPageId();
            }

        });
    }

    @Override
    public void onClick(View arg0) {
        // Clearing pending data marks the request as instant queueing, which the message-check and
        // booking-success windows read as no appointment chosen.
        QueuingController.getInstance().setPendingData(null);
        requestQueuing();
    }

    /**
     * Adapter over the shared periods list; each row shows the appointment's note text.
     */
    private class BusinessTypeAdapter extends BaseAdapter{
        private final Context context;

        private final List<BranchAppointment> types;

        public BusinessTypeAdapter(Context context, List<BranchAppointment> types){
            this.context = context;
            this.types = types;
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled through a ViewHolder stored as the view tag. Listeners are reset
            // on every bind, so a recycled row reports its current position.
            ViewHolder holder;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(ResourceUtil2.getLayoutId(
                        "nt_branchmap_v2_queuing_business_type_select_list_item"), null);
                holder.nameView = (TextView)convertView.findViewById(
                        ResourceUtil2.getId("business_type_select_listItem_businessTypeName"));
                holder.submitView = (ImageView)convertView.findViewById(
                        ResourceUtil2.getId("business_type_select_listItem_submit"));
                holder.rootView = convertView;
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            String typeName = types.get(position).getNote();
            holder.nameView.setText(typeName);
            holder.rootView.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    onItemSelected(position);
                }
            });
            holder.submitView.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    onItemSelected(position);
                }
            });
            return convertView;
        }

        /**
         * Stores the tapped slot as pending data before the request, so the booking is handled as
         * an appointment rather than as instant queueing.
         */
        private void onItemSelected(int position){
            QueuingController.getInstance().setPendingData(
                    (BranchAppointment)getItem(position));
            requestQueuing();
        }
    }

    private class ViewHolder{
        TextView nameView;

        ImageView submitView;

        View rootView;
    }

}
