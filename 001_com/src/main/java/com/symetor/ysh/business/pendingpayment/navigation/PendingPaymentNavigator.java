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

/**
 * Singleton that opens pending payment screens, submits payment requests and tracks activities to
 * finish later.
 */
public class PendingPaymentNavigator
{
  private static PendingPaymentNavigator instance = null;
  /**
   * Set to true only by openPendingList; nothing in this class resets it.
   */
  public static Boolean resumeFlag = Boolean.valueOf(false);
  /**
   * Guarded by synchronizing on the list itself in trackActivity and finishAll.
   */
  private List<Activity> activities = null;

  /**
   * Static accessors let the callbacks reach the private submit methods.
   */
  static void submitRecordRequest(PendingPaymentNavigator paramNavigator, Context paramContext, PendingPaymentData paramPendingPaymentData, int paramInt)
  {
    paramNavigator.submitRecordRequest(paramContext, paramPendingPaymentData, paramInt);
  }

  static void submitRequest(PendingPaymentNavigator paramNavigator, Context paramContext, PendingPaymentItem paramPendingPaymentItem, int paramInt)
  {
    paramNavigator.submitRequest(paramContext, paramPendingPaymentItem, paramInt);
  }

  private PendingPaymentNavigator()
  {
    this.activities = new ArrayList();
  }

  /**
   * Synchronized so the lazy instance is created only once.
   */
  public static synchronized PendingPaymentNavigator getInstance()
  {
    if (instance == null)
      instance = new PendingPaymentNavigator();
    return instance;
  }

  /**
   * Mode 1 is used by payOnceRecord and mode 2 by payRecurringRecord.
   */
  private void submitRecordRequest(Context paramContext, PendingPaymentData paramPendingPaymentData, final int paramInt)
  {
    UserInfo localUserInfo = AppContext.getInstance().getUserInfo();
    // With no user, login is requested and no request is sent.
    if (localUserInfo == null)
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
      final PendingPaymentItemHolder localPendingPaymentDataRequest = new PendingPaymentItemHolder();
      localPendingPaymentDataRequest.setState(paramInt);
      localPendingPaymentDataRequest.setRequest(localUserInfo);
      localPendingPaymentDataRequest.setItem(paramPendingPaymentData);
      // The progress indicator is shown before submit, so the result callback is where it should
      // end.
      ToastUtil.showProgress();
      PendingPaymentService.getInstance().submitItemAsync(localPendingPaymentDataRequest, new FrameworkCallbacks.ResultListener()
      {
        static
        {
          ELibrary.getLibrary().i1("MjY4NDM3Nzc2");
        }

        @Override
        public void onResult(Object paramObject, FrameworkException paramFrameworkException)
        {
        }
      });
    }
  }

  /**
   * Same flow as submitRecordRequest, but for a single pending payment item.
   */
  private void submitRequest(Context paramContext, PendingPaymentItem paramPendingPaymentItem, int paramInt)
  {
    UserInfo localUserInfo = AppContext.getInstance().getUserInfo();
    // No request is built without user info, since the request carries the user.
    if (localUserInfo == null)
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
      PendingPaymentRecordHolder localPendingPaymentItemRequest = new PendingPaymentRecordHolder();
      localPendingPaymentItemRequest.setState(paramInt);
      localPendingPaymentItemRequest.setRequest(localUserInfo);
      localPendingPaymentItemRequest.setRecord(paramPendingPaymentItem);
      ToastUtil.showProgress();
      PendingPaymentService.getInstance().submitRecordAsync(localPendingPaymentItemRequest, new FrameworkCallbacks.ResultListener()
      {
        static
        {
          ELibrary.getLibrary().i1("MjY4NDM3Nzgx");
        }

        @Override
        public void onResult(Object paramObject, FrameworkException paramFrameworkException)
        {
        }
      });
    }
  }

  /**
   * Removes from the front, so activities finish in the order they were tracked.
   */
  public void finishAll()
  {
    synchronized (this.activities)
    {
      while (true)
      {
        if (!this.activities.isEmpty())
        {
          // Each entry is removed before finish is called, so the list ends empty even when finish
          // runs other code.
          Activity localActivity = (Activity)this.activities.remove(0);
          // Null entries and activities already finishing are dropped without calling finish
          // again.
          if ((localActivity != null) && (!localActivity.isFinishing()))
            localActivity.finish();
        }
        else
        {
          return;
        }
      }
    }
  }

  /**
   * Logged-in users go straight to the fee table; others are sent to login first.
   */
  public void openFeeTable(Context paramContext)
  {
    if (SsoController.getInstance().isLoggedIn())
      paramContext.startActivity(new Intent(paramContext, CustomFeeTableActivity.class));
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
   * Opens with no login check.
   */
  public void openOverview(Context paramContext)
  {
    PendingPaymentAddView localPendingPaymentAddView = new PendingPaymentAddView();
    ActivityManager2.getInstance().open(paramContext, localPendingPaymentAddView);
  }

  /**
   * The flag is set only on the logged-in path, before the list view opens.
   */
  public void openPendingList(Context paramContext)
  {
    if (SsoController.getInstance().isLoggedIn())
    {
      resumeFlag = Boolean.valueOf(true);
      PendingPaymentListView localPendingPaymentListView = new PendingPaymentListView();
      ActivityManager2.getInstance().open(paramContext, localPendingPaymentListView);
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

  /**
   * Mode 1 is the one-time submission.
   */
  public void payOnce(Context paramContext, PendingPaymentItem paramPendingPaymentItem)
  {
    submitRequest(paramContext, paramPendingPaymentItem, 1);
  }

  public void payOnceRecord(Context paramContext, PendingPaymentData paramPendingPaymentData)
  {
    submitRecordRequest(paramContext, paramPendingPaymentData, 1);
  }

  /**
   * Mode 2 is the recurring submission.
   */
  public void payRecurring(Context paramContext, PendingPaymentItem paramPendingPaymentItem)
  {
    submitRequest(paramContext, paramPendingPaymentItem, 2);
  }

  public void payRecurringRecord(Context paramContext, PendingPaymentData paramPendingPaymentData)
  {
    submitRecordRequest(paramContext, paramPendingPaymentData, 2);
  }

  /**
   * Throws NullPointerException if the record is null, because its payment item is read first.
   */
  public void queryFeeDetails(Context paramContext, final PendingPaymentData paramPendingPaymentData)
  {
    String str = paramPendingPaymentData.getPaymentItem();
    // A record with no payment item stops here with a message and no network call.
    if (str == null)
    {
      ToastUtil.show("非法记录，缴费项目为空");
    }
    else
    {
      ToastUtil.showProgress();
      // The dialog holds region and city from the record so it matches the query below.
      RegionDialog localRegionDialog = new RegionDialog(paramPendingPaymentData.getRegionName(), paramPendingPaymentData.getRegionCode());
      localRegionDialog.setCityCode(paramPendingPaymentData.getCityCode());
      localRegionDialog.setCityName(paramPendingPaymentData.getCityName());
      PendingPaymentService.getInstance().queryServiceItems(paramPendingPaymentData.getCityCode(), paramPendingPaymentData.getRegionCode(), new FrameworkCallbacks.ResponseCallback<List<ServiceItem>>()
      {
        static
        {
          ELibrary.getLibrary().i1("MjY4NDM3Nzc3");
        }

        @Override
        protected void onSuccess(List<ServiceItem> paramList)
        {
        }
      });
    }
  }

  /**
   * Payment type "1" opens the bill detail view; any other value, null included, opens the generic
   * detail view.
   */
  public void showDetail(Context paramContext, PendingPaymentData paramPendingPaymentData)
  {
    PendingPaymentView localObject = "1".equals(paramPendingPaymentData.getPaymentType()) ? new BillDetailView(paramPendingPaymentData)
        : new PendingPaymentDetailView(paramPendingPaymentData);
    ActivityManager2.getInstance().open(paramContext, localObject);
  }

  public void showEditor(Context paramContext, PendingPaymentItem paramPendingPaymentItem)
  {
    RemindEditView localRemindEditView = new RemindEditView(paramPendingPaymentItem);
    ActivityManager2.getInstance().open(paramContext, localRemindEditView);
  }

  public void showEmptyState(Context paramContext)
  {
    CustomRemindAddView localCustomRemindAddView = new CustomRemindAddView();
    ActivityManager2.getInstance().open(paramContext, localCustomRemindAddView);
  }

  public void showPendingItem(Context paramContext, PendingPaymentItem paramPendingPaymentItem)
  {
    RemindDetailView localRemindDetailView = new RemindDetailView(paramPendingPaymentItem);
    ActivityManager2.getInstance().open(paramContext, localRemindDetailView);
  }

  public void showSummary(Context paramContext, PendingPaymentData paramPendingPaymentData)
  {
    PendingPaymentEditView localPendingPaymentEditView = new PendingPaymentEditView(paramPendingPaymentData);
    ActivityManager2.getInstance().open(paramContext, localPendingPaymentEditView);
  }

  /**
   * Adds without a duplicate check, so an activity tracked twice is removed twice by finishAll.
   */
  public void trackActivity(Activity paramActivity)
  {
    synchronized (this.activities)
    {
      this.activities.add(paramActivity);
      return;
    }
  }
}
