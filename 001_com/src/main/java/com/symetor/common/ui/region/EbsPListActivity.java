package com.symetor.common.ui.region;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.common.location.LocationCallback;
import com.symetor.common.location.LocationInfo;
import com.edog.ELibrary;

import java.util.HashMap;
import java.util.List;

/**
 * Region picker screen with a search box, letter index bar and a region list; also receives
 * location results.
 */
public class EbsPListActivity extends Activity implements LocationCallback {

    static{ELibrary.getLibrary().i1("MjY4NDM2ODg0");}
	WindowManager windowManager;
    Context context;
    String cityName;
    String keyword;
    public Dialog dialog;
    TextView hintView;
    RegionLoader regionLoader;
    /**
     * Static, so the loaded list is shared by every instance and survives for the life of the
     * process.
     */
    static List<Province> regions;
    private TextView emptyView;
    private ListView regionList;
    private ListView sideList;
    private EditText searchBox;
    private ScrollRunnable scrollTask;
    private Handler handler;
    private Button cancelButton;
    private EbsLetterListView letterView;
    private HashMap<String, Integer> letterIndex;
    private Button confirmButton;
    private CascadeAdapter adapter;
    private LoadResult selectedRegion;

    /**
     * The access$ methods let the helper classes reach private fields and methods of this
     * activity.
     */
    static ListView access$800(EbsPListActivity activity) {
        return activity.sideList;
    }

    static void access$1000(EbsPListActivity activity, Province province) {
        activity.selectRegion(province);
    }

    static void access$1100(EbsPListActivity activity, Province province, RegionDialog region) {
        activity.chooseRegion(province, region);
    }

    static void access$1200(EbsPListActivity activity, CharSequence text) {
        activity.filterRegions(text);
    }

    static ListView access$1400(EbsPListActivity activity) {
        return activity.regionList;
    }

    static HashMap access$1500(EbsPListActivity activity) {
        return activity.letterIndex;
    }

    static TextView access$1600(EbsPListActivity activity) {
        return activity.emptyView;
    }

    static ScrollRunnable access$1700(EbsPListActivity activity) {
        return activity.scrollTask;
    }

    static Handler access$1800(EbsPListActivity activity) {
        return activity.handler;
    }

    static EditText access$1900(EbsPListActivity activity) {
        return activity.searchBox;
    }

    static void access$2100(EbsPListActivity activity) {
        activity.hideProgress();
    }

    static void access$2200(EbsPListActivity activity) {
        activity.showProgress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    private void initViews() {
    }

    private void initData() {
    }

    private void filterRegions(CharSequence text) {
    }

    private void initListeners() {
    }

    private void showProgress() {
    }

    private void chooseRegion(Province province, RegionDialog region) {
    }

    private void selectRegion(Province province) {
    }

    private void hideProgress() {
    }

    @Override
    public void onBackPressed() {
    }

    private void loadRegions() {
    }

    private void updateLetterIndex() {
    }

    private void fillRegionList(List<Province> list) {
    }

    private void showLetterBar() {
    }

	@Override
	public void onLocationReceived(LocationInfo result) {

	}

    private class ScrollRunnable implements Runnable {

        static{ELibrary.getLibrary().i1("MjY4NDM2ODgx");}
        private ScrollRunnable() {

            super();
        }

        @Override
        public void run() {
        }

    }

    private class LetterListener implements EbsLetterListView.OnLetterChangedListener {

        static{ELibrary.getLibrary().i1("MjY4NDM2ODc3");}
        private LetterListener() {

            super();
        }

        public void onLetterChanged(String letter) {

        }

    }

    /**
     * Loads the region list off the main thread and reports a status: 1 loaded or already present,
     * 2 loaded but empty, 3 load failed.
     */
    class LoadRegionTask extends AsyncTask<String, Integer, Integer> {

        static{ELibrary.getLibrary().i1("MjY4NDM2ODgw");}

        int status = 1;


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Reset on every run; if regions is already filled, no load happens and 1 is returned.
            status = 1;
            // Loading is skipped when a non-empty list is already held in the static field.
            if ((regions == null) || (regions.size() <= 0)) {
                selectedRegion = regionLoader.loadRegions();
                // On failure regions keeps its old value, which can only be null or empty here.
                if (selectedRegion.isSuccess()) {
                    regions = (List<Province>) selectedRegion.getData();
                    if ((regions != null) && (regions.size() != 0)) {
                        status = 1;
                    } else {
                        status = 2;
                    }
                } else {
                    status = 3;
                }
            }
            // Called with whatever regions holds, including null after a failed load.
            fillRegionList(regions);
            return status;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the main thread with the status from doInBackground.
            onResult(result);
        }

        protected void onResult(Integer result) {

        }
    }

    public class RegionAdapter extends BaseAdapter {

        static{ELibrary.getLibrary().i1("MjY4NDM2ODgz");}
        private Context context;
        private LayoutInflater inflater;
        private List<RegionDialog> items;

        public RegionAdapter(Context context, List<RegionDialog> region) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = region;
        }

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        public RegionDialog getRegion(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }

        public final class ItemHolder {

            public TextView nameView;

            public ItemHolder() {

                super();
            }
        }

    }

    private class SearchWatcher implements TextWatcher {

        static{ELibrary.getLibrary().i1("MjY4NDM2ODgy");}
        private SearchWatcher() {

            super();
        }

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

    }

}
