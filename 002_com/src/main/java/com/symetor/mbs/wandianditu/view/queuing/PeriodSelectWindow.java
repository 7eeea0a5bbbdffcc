/*
 * Lets the user pick instant queuing or a time period for today or tomorrow at the branch that
 * QueuingController currently holds. setupViews inflates and binds the views, and only when queue
 * info exists does it wire the instant row, the day switch and the period list. The periods list
 * is a single instance shared with the adapter, and switching days refills it in place. Choosing
 * instant stores a null record in the controller, while choosing a period stores that record. Both
 * then call requestInstantQueuing, which on success opens the next popup according to the branch's
 * page flag. A BusinessException leads to an SSO login and a retry.
 */
package com.symetor.mbs.wandianditu.view.queuing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.mbs.wandianditu.BranchService;
import com.symetor.mbs.wandianditu.controller.QueuingController;
import com.symetor.mbs.wandianditu.model.Business;
import com.symetor.mbs.wandianditu.model.QueueBranch;
import com.symetor.mbs.wandianditu.model.QueueRecord;
import com.symetor.mbs.wandianditu.view.BasePopupWindow;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间段选择对话框
 */
@SuppressLint("ViewConstructor")
public class PeriodSelectWindow extends BasePopupWindow implements View.OnClickListener {

    private String logTag = "PeriodSelectWindow";
    private RelativeLayout instantLayout;
    private ImageView instantImage;
    private RadioGroup dayRadioGroup;
    private ListView timeList;
    private TextView explainText;
    private BusinessTypeAdapter businessTypeAdapter;

    /**
     * Title passed to the base class, plus the texts shown in place of the list when today's or
     * tomorrow's queue has no periods.
     */
    private final String windowTitle = "排队取号";
    private final String todayUnavailableMessage = "该网点暂时无法预约今天的时间段进行远程排队取号，请尝试其它网点或时间段。";
    private final String tomorrowUnavailableMessage = "该网点暂时无法预约明天的时间段进行远程排队取号，请尝试其它网点或时间段。";

    private QueueBranch queueInfo;
    /**
     * The one list the adapter is built on. Day switches clear it and add to it rather than
     * replacing it, so the adapter sees the new contents after notifyDataSetChanged.
     */
    private List<QueueRecord> periods;
    /**
     * Holds whichever unavailable message applies to the selected day; showEmptyMessage reads it.
     */
    private String emptyMessage;

    public PeriodSelectWindow(Activity activity) {
        super(activity);
    }

    @Override
    protected void setupViews() {
        // contentView and title are assigned before the base setupViews call, so they are in place
        // when it runs.
        contentView = LayoutInflater.from(activity).inflate(
                ResourceUtil2.getLayoutId("nt_wangdianditu_queuing_period_select"), null);
        title = windowTitle;
        super.setupViews();
        // 绑定控件
        instantLayout = (RelativeLayout) contentView
                .findViewById(ResourceUtil2.getId("number_booking_layout_instantQueuing"));
        instantImage = (ImageView) contentView
                .findViewById(ResourceUtil2.getId("number_booking_imageView_instant"));
        dayRadioGroup = (RadioGroup) contentView
                .findViewById(ResourceUtil2.getId("number_booking_radioGroup"));
        timeList = (ListView) contentView.findViewById(ResourceUtil2
                .getId("number_booking_listview_timetable"));
        timeList.setVerticalScrollBarEnabled(false);
        explainText = (TextView) contentView.findViewById(ResourceUtil2
                .getId("number_booking_textview_explain"));
        // With no queue info, no listeners are set and no list is filled, so the instant row and
        // the day switch do nothing.
        queueInfo = QueuingController.getInstance().getQueueInfo();
        if (queueInfo != null) {
            bindPeriods();
        }
    }

    /**
     * 绑定时间段
     */
    private void bindPeriods() {
        // An inactive branch hides the whole instant-queuing section. An active one makes both the
        // image and its row call onClick.
        if (!queueInfo.isActive()) {
            LinearLayout layout = (LinearLayout) contentView
                    .findViewById(ResourceUtil2.getId("number_booking_layout_instant"));
            layout.setVisibility(View.GONE);
        }else{
            instantImage.setOnClickListener(this);
            instantLayout.setOnClickListener(this);
        }
        // The day listener is bound before the first fill. It fires only on later check changes,
        // so the initial fill below shows today's periods.
        bindDaySwitch();
        periods = new ArrayList<QueueRecord>();
        // Today counts as unavailable when the current queue is null, has null records or has zero
        // records. In that case the adapter is not created yet; refreshAdapter creates it on the
        // first day switch that finds periods.
        if (queueInfo.getCurrentQueue() == null ||
                queueInfo.getCurrentQueue().getRecords() == null ||
                queueInfo.getCurrentQueue().getRecords().size() <= 0) {
            emptyMessage = todayUnavailableMessage;
            showEmptyMessage();
        } else {
            showTimeList();
            periods.addAll(queueInfo.getCurrentQueue().getRecords());
            if (periods != null) {
                refreshAdapter();
            }
        }
    }

    /**
     * 打开取号页面
     */
    private void openQueuingPage() {
        // The page flag picks the next popup. For FSWD002, the controller's service is set to a
        // fixed business with code M9 before popup 882 is shown. For FSWD001, popup 883 is shown.
        // Any other flag only shows an error toast.
        Logger.debug(logTag, "页面标识：" + QueuingController.getInstance().getQueueInfo().getPageFlag());
        if ("FSWD002".equals(
                QueuingController.getInstance().getQueueInfo().getPageFlag())) {
            Business business = new Business();
            business.setCode("M9");
            business.setName("贵宾服务");
            QueuingController.getInstance().setService(business);
            QueuingController.getInstance().showPopup(activity, 882);
        } else if ("FSWD001".equals(
                QueuingController.getInstance().getQueueInfo().getPageFlag())) {
            QueuingController.getInstance().showPopup(activity, 883);
        } else {
            QueuingController.getInstance().showToast("系统错误，请联系客服！");
        }
    }

    /**
     * 切换明天今天
     */
    private void bindDaySwitch() {
        dayRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // The checked id is compared with resource ids looked up by name. An id
                        // matching neither today nor tomorrow is ignored.
                        if (checkedId == ResourceUtil2.getId("number_booking_radioBtn_today")) {
                            if (queueInfo.getCurrentQueue() == null ||
                                    queueInfo.getCurrentQueue().getRecords() == null ||
                                    queueInfo.getCurrentQueue().getRecords().size() <= 0) {
                                emptyMessage = todayUnavailableMessage;
                                showEmptyMessage();
                            } else {
                                showTimeList();
                                periods.clear();
                                periods.addAll(queueInfo.getCurrentQueue().getRecords());
                                refreshAdapter();
                            }
                        } else if (checkedId == ResourceUtil2.getId("number_booking_radioBtn_tomorrow")) {
                            // Tomorrow uses the waiting queue with the same null or empty test.
                            // For example, a waiting queue with zero records hides the list and
                            // shows the tomorrow message.
                            if (queueInfo.getWaitingQueue() == null ||
                                    queueInfo.getWaitingQueue().getRecords() == null ||
                                    queueInfo.getWaitingQueue().getRecords().size() <= 0) {
                                emptyMessage = tomorrowUnavailableMessage;
                                showEmptyMessage();
                            } else {
                                showTimeList();
                                periods.clear();
                                periods.addAll(queueInfo.getWaitingQueue().getRecords());
                                refreshAdapter();
                            }
                        }

                    }
                });
    }

    /**
     * 显示空消息
     */
    private void showEmptyMessage() {
        // The list and the explanation text are mutually exclusive. showEmptyMessage and
        // showTimeList are the only places that toggle them.
        timeList.setVisibility(View.GONE);
        explainText.setVisibility(View.VISIBLE);
        explainText.setText(emptyMessage);
    }

    /**
     * 显示时间列表
     */
    private void showTimeList() {
        timeList.setVisibility(View.VISIBLE);
        explainText.setVisibility(View.GONE);
    }

    /**
     * 刷新列表适配器
     */
    private void refreshAdapter() {
        // periods is null only before bindPeriods has run. The first call builds the adapter on
        // periods, and later calls only notify it.
        if (periods != null) {
            if (businessTypeAdapter != null) {
                businessTypeAdapter.notifyDataSetChanged();
            } else {
                businessTypeAdapter = new BusinessTypeAdapter(activity, periods);
                timeList.setAdapter(businessTypeAdapter);
            }
        }
    }

    /**
     * 请求排队数据，成功后打开取号页面
     */
    private void requestInstantQueuing() {
        QueuingController.getInstance().requestData(new BranchService.ResultCallback() {
            @Override
            public void onResult(Object result, final FrameworkException exception) {
                // Only hiding the progress indicator is posted to the main looper. The error
                // handling and openQueuingPage below run directly in the thread that delivered the
                // callback.
                new Handler(activity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.hideProgress();
                    }
                });
                if (exception != null) {
                    if (exception instanceof BusinessException) {
                        BusinessException e = (BusinessException) exception;
                        // After SSO completes, a successful login repeats the same request, which
                        // still uses the record already stored in the controller. A failed login
                        // shows a toast.
                        SsoController.getInstance().login(e.getLoginInfo(), new SsoController.LoginCallback() {
                            @Override
                            public void onComplete() {
                                if (SsoController.getInstance().isLoggedIn()) {
                                    // 重新请求数据
                                    requestInstantQueuing();
                                } else {
                                    QueuingController.getInstance().showToast("登录失败！");
                                }
                            }
                        });
                    } else {
                        QueuingController.getInstance().showToast(exception.getMessage());
                    }
                } else {
                    openQueuingPage();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A null record marks the request as instant queuing, not a booked period. The check
        // window reads this to choose its tip text.
        QueuingController.getInstance().setRecord(null);
        requestInstantQueuing();
    }

    /**
     * 业务适配器
     */
    private class BusinessTypeAdapter extends BaseAdapter {
        private final Context context;
        private final List<QueueRecord> businessTypes;

        public BusinessTypeAdapter(Context context, List<QueueRecord> businessTypes) {
            this.context = context;
            this.businessTypes = businessTypes;
        }

        @Override
        public int getCount() {
            return businessTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return businessTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row views are recycled through ViewHolder. The click listeners are rebound on every call
         * because a recycled view may now show a different position.
         */
        @Override
        public View getView(final int position, View converView, ViewGroup parent) {
            ViewHolder holder;
            if (converView == null) {
                holder = new ViewHolder();
                converView = LayoutInflater
                        .from(context)
                        .inflate(ResourceUtil2.getLayoutId("nt_wangdianditu_queuing_business_type_select_list_item"),
                                null);
                holder.nameText = (TextView) converView
                        .findViewById(ResourceUtil2.getId("business_type_select_listItem_businessTypeName"));
                holder.submitImage = (ImageView) converView.findViewById(ResourceUtil2
                        .getId("business_type_select_listItem_submit"));
                holder.rootView = converView;
                converView.setTag(holder);
            } else {
                holder = (ViewHolder) converView.getTag();
            }
            String name = businessTypes.get(position).getWindowName();
            holder.nameText.setText(name);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBusinessType(position);
                }
            });
            holder.submitImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBusinessType(position);
                }
            });
            return converView;
        }

        /**
         * 私有方法，选择业务
         */
        private void selectBusinessType(int position) {
            // The chosen period is stored in the controller before the request, so the request and
            // later popups can read it.
            QueuingController.getInstance().setRecord((QueueRecord) getItem(position));
            requestInstantQueuing();
        }
    }

    private class ViewHolder {
        TextView nameText;
        ImageView submitImage;
        View rootView;
    }

}
