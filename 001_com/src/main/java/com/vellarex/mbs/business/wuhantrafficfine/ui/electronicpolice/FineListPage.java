/*
 * Fragment listing the fines of one FineBill and starting their payment. The bill must be handed
 * in through onEvent before onCreate runs, because onCreate reads its plate, owner, count and
 * amount and fills the list at once; a null bill fails there. showResult marks every record
 * selected, and the per-row toggles can untick them. The pay button's PayFinesClickListener passes
 * the whole bill to the controller.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice;

import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;

import com.edog.ELibrary;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.framework.view.NTPullUpListView;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineBill;
import com.vellarex.mbs.business.wuhantrafficfine.payment.PaymentType;
import com.brinolin.main.R;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineRecord;

import java.util.Map;

public class FineListPage extends BaseFragment {
  private Activity activity;

  private Map<String, Object> queryParams = null;
  private FineBill selectedInfo = null;
  private NTPullUpListView listView = null;
  private ElectronicPoliceAdapter adapter = null;
  /**
   * Page number for paged queries, starting at 1; getAndIncrementPageIndex returns the current
   * value and then advances it, e.g. 1 then 2.
   */
  private int pageIndex = 1;

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODky");


  }

  /**
   * These static accessors let listener classes in this package read and change the private state
   * and call the private methods.
   */
  static int pageIndexOf(FineListPage page) {
    return page.pageIndex;
  }

  static FineBill setSelectedInfo(FineListPage page, FineBill selectedInfo) {
    page.selectedInfo = selectedInfo;
    return selectedInfo;
  }

  static FineBill selectedInfoOf(FineListPage page) {
    return page.selectedInfo;
  }

  static int getAndIncrementPageIndex(FineListPage page) {
    return page.pageIndex++;
  }

  static void doQuery(FineListPage page) {
    page.doQuery();
  }

  static void showResult(FineListPage page) {
    page.showResult();
  }

  static NTPullUpListView listViewOf(FineListPage page) {
    return page.listView;
  }

  static ElectronicPoliceAdapter adapterOf(FineListPage page) {
    return page.adapter;
  }

  static void refreshList(FineListPage page) {
    page.refreshList();
  }

  /**
   * mainHandler is inherited from BaseFragment.
   */
  static Handler mainHandlerOf(FineListPage page) {
    return page.mainHandler;
  }

  public FineListPage() {
    //注册tag和layout
    setTag(PaymentType.ELECTRONIC_POLICE.getLabel());
    setLayoutName("ysh_wuhan_traffic_fine_electronic_police_02");
  }

  /**
   * The vehicle's fines, all to be paid unless unticked, and their payment.
   */
  @Override
  public void onCreate(final Activity activity) {
    // The bill must already be set via onEvent; for count 3 and amount 350.5 the summary reads 共3笔
    // 350.50元.
    this.activity = activity;
    ((TextView) activity.findViewById(R.id.ep_list_plate)).setText(selectedInfo.getPlateNumber() + " " + selectedInfo.getOwnerName());
    ((TextView) activity.findViewById(R.id.ep_list_summary)).setText(
        String.format("共%d笔 %.2f元", selectedInfo.getCount(), selectedInfo.getAmount()));
    listView = (NTPullUpListView) activity.findViewById(R.id.ep_list);
    adapter = new ElectronicPoliceAdapter(activity);
    // The adapter is filled before it is attached to the list view.
    showResult();
    listView.setAdapter(adapter);
    activity.findViewById(R.id.ep_list_pay).setOnClickListener(new PayFinesClickListener(this));
  }

  public void setQueryParams(Map<String, Object> condition) {
    queryParams = condition;
  }

  public void onPullUp() {
  }

  private void doQuery() {
  }

  private void showResult() {
    // Each record is marked selected before being added, so all fines start ticked; getRecords
    // must not return null.
    for (FineRecord record : selectedInfo.getRecords()) {
      record.setSelected(true);
      adapter.add(record);
    }
  }

  private void refreshList() {
  }

  public void onEvent(final Object o) {
    // Replaces the bill as a whole; an object of another type makes the cast throw
    // ClassCastException.
    selectedInfo = (FineBill) o;
  }

  private void loadNextPage() {
  }
}
