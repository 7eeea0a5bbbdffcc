/*
 * Single shared navigator for the pending-payment feature. Most methods open one screen through
 * ActivityManager2; openFeeTable and openPendingList first ask SsoController whether the user is
 * logged in, and start a login if not. Payment requests go through two private submit methods.
 * These look up the user in AppContext, wrap the user, a mode (1 for the payOnce methods, 2 for
 * payRecurring) and the data in a holder, show progress and hand the holder to
 * PendingPaymentService. Activities registered with trackActivity are kept in one list, which
 * finishAll drains.
 */
package com.symetor.ysh.business.pendingpayment.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.ui.region.RegionDialog;
import com.symetor.ysh.business.CustomFeeTableActivity;
import com.symetor.ysh.business.pendingpayment.model.PendingPaymentData;
import com.symetor.ysh.business.pendingpayment.model.PendingPaymentItem;
import com.symetor.ysh.business.pendingpayment.holder.PendingPaymentItemHolder;
import com.symetor.ysh.business.pendingpayment.holder.PendingPaymentRecordHolder;
import com.symetor.ysh.business.pendingpayment.service.PendingPaymentService;
import com.symetor.ysh.business.pendingpayment.view.BillDetailView;
import com.symetor.ysh.business.pendingpayment.view.PendingPaymentAddView;
import com.symetor.ysh.business.pendingpayment.view.PendingPaymentDetailView;
import com.symetor.ysh.business.pendingpayment.view.PendingPaymentEditView;
import com.symetor.ysh.business.pendingpayment.view.PendingPaymentView;
import com.symetor.ysh.business.pendingpayment.view.reminder.CustomRemindAddView;
import com.symetor.ysh.business.pendingpayment.view.reminder.PendingPaymentListView;
import com.symetor.ysh.business.pendingpayment.view.reminder.RemindDetailView;
import com.symetor.ysh.business.pendingpayment.view.reminder.RemindEditView;
import com.edog.ELibrary;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.model.UserInfo;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PendingPaymentNavigator
{
  private static PendingPaymentNavigator instance = null;
  /**
   * Set to true only by openPendingList and never cleared in this class.
   */
  public static Boolean resumeFlag = Boolean.valueOf(false);
  /**
   * Guarded by synchronizing on the list itself in trackActivity and finishAll.
   */
  private List<Activity> activities = null;

  /**
   * Package-level entry that forwards to the navigator's private submitRecordRequest.
   */
  static void submitRecordRequest(PendingPaymentNavigator navigator, Context context, PendingPaymentData record, int mode)
  {
    navigator.submitRecordRequest(context, record, mode);
  }

  /**
   * Package-level entry that forwards to the private submitRequest.
   */
  static void submitRequest(PendingPaymentNavigator navigator, Context context, PendingPaymentItem item, int mode)
  {
    navigator.submitRequest(context, item, mode);
  }

  private PendingPaymentNavigator()
  {
    this.activities = new ArrayList();
  }

  /**
   * Creates the navigator on the first call; synchronized so that concurrent first calls still
   * share one instance.
   */
  public static synchronized PendingPaymentNavigator getInstance()
  {
    if (instance == null)
      instance = new PendingPaymentNavigator();
    return instance;
  }

  /**
   * Takes a PendingPaymentData, yet fills a PendingPaymentItemHolder and uses submitItemAsync.
   * With no user in AppContext it starts a login and submits nothing.
   */
  private void submitRecordRequest(Context context, PendingPaymentData record, final int mode)
  {
    UserInfo user = AppContext.getInstance().getUserInfo();
    if (user == null)
    {
      SsoController.getInstance().login("000", new SsoController.LoginCallback()
      {
        static
        {
          ELibrary.getLibrary().i1("MjY4NDM3Nzgy");
        }

        public void onComplete()
        {
        }
      });
    }
    else
    {
      final PendingPaymentItemHolder holder = new PendingPaymentItemHolder();
      // The state is the mode passed in: 1 from payOnceRecord, 2 from payRecurringRecord.
      holder.setState(mode);
      holder.setRequest(user);
      holder.setItem(record);
      // Progress is shown only once the holder is ready, right before the async submit.
      ToastUtil.showProgress();
      PendingPaymentService.getInstance().submitItemAsync(holder, new FrameworkCallbacks.ResultListener()
      {
        static
        {
          ELibrary.getLibrary().i1("MjY4NDM3Nzc2");
        }

        @Override
        public void onResult(Object result, FrameworkException error)
        {
        }
      });
    }
  }

  /**
   * The reverse pairing: a PendingPaymentItem goes into a PendingPaymentRecordHolder and
   * submitRecordAsync. With no user, a login starts and no request is sent.
   */
  private void submitRequest(Context context, PendingPaymentItem item, int mode)
  {
    UserInfo user = AppContext.getInstance().getUserInfo();
    if (user == null)
    {
      SsoController.getInstance().login("000", new SsoController.LoginCallback()
      {
        static
        {
          ELibrary.getLibrary().i1("MjY4NDM3Nzc5");
        }

        public void onComplete()
        {
        }
      });
    }
    else
    {
      PendingPaymentRecordHolder holder = new PendingPaymentRecordHolder();
      // 1 comes from payOnce, 2 from payRecurring.
      holder.setState(mode);
      holder.setRequest(user);
      holder.setRecord(item);
      ToastUtil.showProgress();
      PendingPaymentService.getInstance().submitRecordAsync(holder, new FrameworkCallbacks.ResultListener()
      {
        static
        {
          ELibrary.getLibrary().i1("MjY4NDM3Nzgx");
        }

        @Override
        public void onResult(Object result, FrameworkException error)
        {
        }
      });
    }
  }

  /**
   * Empties the list from the front, so activities finish in the order they were tracked. Null
   * entries, and activities already finishing, are dropped without a call, so an activity tracked
   * twice is finished once. The list is empty afterwards.
   */
  public void finishAll()
  {
    synchronized (this.activities)
    {
      while (true)
      {
        if (!this.activities.isEmpty())
        {
          Activity activity = this.activities.remove(0);
          if ((activity != null) && (!activity.isFinishing()))
            activity.finish();
        }
        else
        {
          return;
        }
      }
    }
  }

  /**
   * If the user is logged in, the fee table activity starts straight away; otherwise only a login
   * is started.
   */
  public void openFeeTable(Context context)
  {
    if (SsoController.getInstance().isLoggedIn())
      context.startActivity(new Intent(context, CustomFeeTableActivity.class));
    else
      SsoController.getInstance().login("000", new SsoController.LoginCallback()
      {
        static
        {
          ELibrary.getLibrary().i1("MjY4NDM3Nzc0");
        }

        public void onComplete()
        {
        }
      });
  }

  /**
   * Opens the add view without any login check.
   */
  public void openOverview(Context context)
  {
    PendingPaymentAddView view = new PendingPaymentAddView();
    ActivityManager2.getInstance().open(context, view);
  }

  /**
   * Sets resumeFlag before opening the list, and only on the logged-in path.
   */
  public void openPendingList(Context context)
  {
    if (SsoController.getInstance().isLoggedIn())
    {
      resumeFlag = Boolean.valueOf(true);
      PendingPaymentListView view = new PendingPaymentListView();
      ActivityManager2.getInstance().open(context, view);
    }
    else
    {
      SsoController.getInstance().login("000", new SsoController.LoginCallback()
      {
        static
        {
          ELibrary.getLibrary().i1("MjY4NDM3Nzc4");
        }

        public void onComplete()
        {
        }
      });
    }
  }

  public void payOnce(Context context, PendingPaymentItem item)
  {
    submitRequest(context, item, 1);
  }

  public void payOnceRecord(Context context, PendingPaymentData record)
  {
    submitRecordRequest(context, record, 1);
  }

  public void payRecurring(Context context, PendingPaymentItem item)
  {
    submitRequest(context, item, 2);
  }

  public void payRecurringRecord(Context context, PendingPaymentData record)
  {
    submitRecordRequest(context, record, 2);
  }

  /**
   * Only a null payment item is rejected, with a toast and no progress. An empty string goes on to
   * the lookup, which uses the record's city code and region code.
   */
  public void queryFeeDetails(Context context, final PendingPaymentData record)
  {
    String paymentItem = record.getPaymentItem();
    if (paymentItem == null)
    {
      ToastUtil.show("非法记录，缴费项目为空");
    }
    else
    {
      ToastUtil.showProgress();
      RegionDialog regionDialog = new RegionDialog(record.getRegionName(), record.getRegionCode());
      regionDialog.setCityCode(record.getCityCode());
      regionDialog.setCityName(record.getCityName());
      PendingPaymentService.getInstance().queryServiceItems(record.getCityCode(), record.getRegionCode(), new FrameworkCallbacks.ResponseCallback<List<ServiceItem>>()
      {
        static
        {
          ELibrary.getLibrary().i1("MjY4NDM3Nzc3");
        }

        @Override
        protected void onSuccess(List<ServiceItem> items)
        {
        }
      });
    }
  }

  /**
   * Payment type "1" opens the bill detail view; any other value, null included, opens the generic
   * detail view.
   */
  public void showDetail(Context context, PendingPaymentData record)
  {
    PendingPaymentView view = "1".equals(record.getPaymentType()) ? new BillDetailView(record)
        : new PendingPaymentDetailView(record);
    ActivityManager2.getInstance().open(context, view);
  }

  /**
   * Despite the name, this opens a RemindEditView for a PendingPaymentItem; showSummary opens the
   * editor for a record.
   */
  public void showEditor(Context context, PendingPaymentItem item)
  {
    RemindEditView view = new RemindEditView(item);
    ActivityManager2.getInstance().open(context, view);
  }

  public void showEmptyState(Context context)
  {
    CustomRemindAddView view = new CustomRemindAddView();
    ActivityManager2.getInstance().open(context, view);
  }

  public void showPendingItem(Context context, PendingPaymentItem item)
  {
    RemindDetailView view = new RemindDetailView(item);
    ActivityManager2.getInstance().open(context, view);
  }

  public void showSummary(Context context, PendingPaymentData record)
  {
    PendingPaymentEditView view = new PendingPaymentEditView(record);
    ActivityManager2.getInstance().open(context, view);
  }

  /**
   * Accepts null and duplicates; finishAll skips both when it drains the list.
   */
  public void trackActivity(Activity activity)
  {
    synchronized (this.activities)
    {
      this.activities.add(activity);
      return;
    }
  }
}
