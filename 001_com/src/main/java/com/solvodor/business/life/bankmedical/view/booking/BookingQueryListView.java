/*
 * Fragment page listing doctors in a pull-up list backed by a BookingDoctorAdapter, starting from
 * a first PagedResult of DoctorInfo given to the constructor. onCreate adds that page's items to
 * the adapter and sets an item click listener, which stores the picked doctor on the MedicalOrder
 * and moves on through BankMedicalNavigator. The static accessors let the package's listener and
 * callback classes, such as C2Closure and C2Closure3 that hold this view, reach the list, adapter,
 * service, loaded data and page index.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Activity;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.DoctorInfo;
import com.solvodor.business.life.bankmedical.order.MedicalOrder;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.framework.view.NTPullUpListView;

public class BookingQueryListView extends BaseFragment {

    private NTPullUpListView listView = null;
    private PagedResult<DoctorInfo> loadData = null;
    /**
     * Page counter that starts at 1; getAndIncrementPageIndex returns the current value and then
     * advances it, so its first call returns 1 and leaves 2.
     */
    private int pageIndex = 1;
    private MedicalOrder queryService = null;
    private BookingDoctorAdapter adapter = null;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTIx");
    }

    static int pageIndexOf(BookingQueryListView queryListView) {
        return queryListView.pageIndex;
    }

    /**
     * Lets other classes of the package start the private query for a given activity.
     */
    static void doQuery(BookingQueryListView queryListView, Activity activity) {
        queryListView.doQuery(activity);
    }

    static PagedResult loadDataOf(BookingQueryListView queryListView) {
        return queryListView.loadData;
    }

    // Returns the current page index and then advances it
    static int getAndIncrementPageIndex(BookingQueryListView queryListView) {
        return queryListView.pageIndex++;
    }

    static MedicalOrder queryServiceOf(BookingQueryListView queryListView) {
        return queryListView.queryService;
    }

    static BookingDoctorAdapter adapterOf(BookingQueryListView queryListView) {
        return queryListView.adapter;
    }

    static NTPullUpListView listViewOf(BookingQueryListView queryListView) {
        return queryListView.listView;
    }

    public BookingQueryListView(MedicalOrder queryService, PagedResult<DoctorInfo> loadData) {
        setTag("预约挂号");
        setLayoutId(R.layout.ysh_yy_booking_02);
        this.queryService = queryService;
        this.loadData = loadData;
    }

    /**
     * Lists the doctors of the first page; a pick asks for the doctor's open times.
     */
    @Override
    public void onCreate(Activity activity) {
        listView = (NTPullUpListView) activity.findViewById(R.id.booking_doctor_list);
        adapter = new BookingDoctorAdapter(activity);
        // Only the page passed to the constructor is shown at first, so loadData and its items
        // must be set before onCreate.
        for (DoctorInfo doctor : loadData.getItems()) {
            adapter.add(doctor);
        }
        listView.setAdapter(adapter);
        // The listener keeps this view and the activity, so on a click it can reach the query
        // service and the adapter through the static accessors.
        listView.setOnItemClickListener(new DoctorItemClickListener(this, activity));
    }

    private void doQuery(Activity activity) {
    }
}
