/*
 * Browses folders under external storage, starting at rootPath, and returns the absolute path of a
 * tapped png, jpg, jpeg or gif file to the caller under "scan_file" with RESULT_OK. Each listing
 * runs in a LoadFilesTask: onPreExecute records currentPath on the main thread, doInBackground
 * builds a sorted item list through loadFiles and toFileItem, and onPostExecute swaps in a new
 * FileListAdapter. A fixed header row, also triggered by the back key, lists the parent folder and
 * restores its scroll position from scrollPositions, or finishes the activity once currentPath is
 * the root. Tapping any other file only shows an invalid-file message.
 */
package com.symetor.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.ui.FormDataResolver;
import com.symetor.common.log.Logger;
import com.brinolin.main.R;

import net.tsz.afinal.FinalBitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FileManagerActivity extends CcbBaseAct {

	private ListView fileListView = null;
	/**
	 * When currentPath equals this value, the header finishes the activity instead of going up a
	 * level.
	 */
	private String rootPath = Environment.getExternalStorageDirectory()
			.getPath();
	/**
	 * Path of the most recently started listing. It is set before the background work runs, so it
	 * can name a folder whose items are not shown yet.
	 */
	private String currentPath = "";
	private FileListAdapter adapter;

	private LinearLayout headerView;
	/**
	 * Maps a folder's absolute path to the first visible row of the listing it was opened from.
	 * Going back up from that folder restores this scroll position.
	 */
	private HashMap<String, Integer> scrollPositions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_activity_main);
		scrollPositions = new HashMap<String, Integer>();

		fileListView = (ListView) findViewById(R.id.file_listview);
		// The header reuses the item layout so it looks like an ordinary row.
		headerView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.file_list_item, null);
		ImageView icon = (ImageView) headerView.findViewById(R.id.filethumb);
		icon.setImageDrawable(getResources().getDrawable(
				R.drawable.file_folder));
		TextView label = (TextView) headerView
				.findViewById(R.id.lblist_item_img_text);
		label.setText(getResources().getString(R.string.file_manager_parent_folder));
		headerView.setClickable(true);
		headerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// currentPath is updated on the main thread when a listing task is started.
				if (!rootPath.equals(currentPath)) {
					LoadFilesTask task = new LoadFilesTask(parentPath(currentPath), scrollPositions.get(currentPath));
					task.execute();
				} else {
					FileManagerActivity.this.finish();
				}
			}
		});

		// The header is added once, before any adapter; every later adapter keeps it as list
		// position 0.
		fileListView.addHeaderView(headerView);
		// The first listing is the root with no scroll restore, since -1 means no selection.
		LoadFilesTask task2 = new LoadFilesTask(rootPath, -1);
		task2.execute();

		fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				// getItemAtPosition goes through the header-wrapping adapter, so a position that
				// counts the header still resolves to the right AppItem.
				AppItem it = (AppItem) fileListView.getItemAtPosition(position);
				// The label holds the absolute path, as set in toFileItem.
				File fl = new File(it.getLabel());
				// 检查后缀名
				String fileName = fl.getName();
				// Lower-casing lets ".PNG" and ".Jpg" match the checks below.
				fileName = fileName.toLowerCase();
				if (fl.isDirectory()) {
					try {
						// The key is the folder being opened, and the value is the scroll of the
						// current listing, which is restored when the user returns from that
						// folder.
						scrollPositions.put(fl.getAbsolutePath(), fileListView.getFirstVisiblePosition());
						LoadFilesTask task3 = new LoadFilesTask(it.getLabel(), -1);
						task3.execute();
					} catch (Exception e) {
						Logger.error(e.toString());
					}
				} else if (fileName.endsWith(".png") || fileName.endsWith(".jpg")
						|| fileName.endsWith(".jpeg") || fileName.endsWith(".gif")) {
                    Intent x = new Intent();
					x.putExtra("scan_file", it.getLabel());
					FileManagerActivity.this.setResult(Activity.RESULT_OK, x);
					FileManagerActivity.this.finish();
				} else {
					FormDataResolver dialogHelper = new FormDataResolver(
							FileManagerActivity.this, null);
					dialogHelper.showMessageDialog(getResources().getString(R.string.file_manager_invalid_file));
				}
			}
		});
	}

	/**
	 * 异步加载目录下的文件列表
	 */
	private class LoadFilesTask extends AsyncTask<String, String, List<AppItem>> {

		private String path;
		/**
		 * The row to scroll to after loading, or -1 to leave the list at the top.
		 */
		private int selectPosition;

		public LoadFilesTask(String path, int selectPosition) {
			super();
			this.path = path;
			this.selectPosition = selectPosition;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A null path leaves currentPath unchanged.
			if (path != null) {
				currentPath = path;
			}
		}

		/**
		 * Runs on the worker thread. It ignores params and lists the path given to the
		 * constructor.
		 */
		protected List<AppItem> loadInBackground(String... params) {
			return loadFiles(path);
		}

		/**
		 * showFiles:用文件列表创建FileListAdapter并设置到列表.
		 * 
		 * @param it
		 *            文件列表
		 */
		protected void showFiles(List<AppItem> it) {
			// A null list, which only happens for a null path, keeps the previous adapter on
			// screen.
			if (it != null) {
				adapter = new FileListAdapter(it);
				fileListView.setAdapter(adapter);
				if (selectPosition != -1) {
					fileListView.setSelection(selectPosition);
				}
			}
		}

		@Override
		protected List<AppItem> doInBackground(String... params) {
			return loadInBackground(params);
		}

		@Override
		protected void onPostExecute(List<AppItem> it) {
			showFiles(it);
		}
	}

	/**
	 * loadFiles 扫描文件夹下文件并转化为列表.
	 * 
	 * @param path
	 *            文件夹的路径
	 * @return 返回生成的文件列表
	 */
	private List<AppItem> loadFiles(String path) {
		List<AppItem> list = null;

		if (path != null) {
			list = new ArrayList<AppItem>();
			File directory = new File(path);
			// listFiles returns null for a path that is not a readable directory, which yields an
			// empty but still sorted list.
			File listFile[] = directory.listFiles();
			if (listFile != null) {
				for (int i = 0; i < listFile.length; i++) {
					list.add(toFileItem(listFile[i]));
				}
			}
			// Ordering comes from AppItem's natural ordering.
			Collections.sort(list);
		}
		return list == null ? null : list;
	}

	class FileListAdapter extends BaseAdapter {

		private List<AppItem> items = null;

		/**
		 * Loads thumbnails for items that have no drawable icon.
		 */
		private FinalBitmap bitmapLoader;

		public FileListAdapter(List<AppItem> items) {
			this.items = items;
			bitmapLoader = FinalBitmap.create(FileManagerActivity.this);
		}

		@Override
		public int getCount() {

			return items.size();
		}

		@Override
		public Object getItem(int arg0) {

			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {

			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder;
			// Recycled rows reuse their ViewHolder, so inflating and findViewById only happen for
			// new rows.
			if (arg1 == null) {
				holder = new ViewHolder();
				arg1 = FileManagerActivity.this.getLayoutInflater().inflate(
						R.layout.file_list_item, null);
				holder.icon = (ImageView) arg1.findViewById(R.id.filethumb);
				holder.label = (TextView) arg1
						.findViewById(R.id.lblist_item_img_text);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}

			holder.label.setText(items.get(arg0).getName());
			if (items.get(arg0).getIcon() != null) {
				holder.icon.setImageDrawable(items.get(arg0).getIcon());
			} else {
				// Only items with a null icon reach here: images, and apk files whose icon could
				// not be read. The loader draws from the absolute path into a 50 dp square.
				bitmapLoader.display(holder.icon, items.get(arg0)
						.getLabel(), dpToPx(FileManagerActivity.this, 50), dpToPx(FileManagerActivity.this, 50));
			}

			// Set on every bind so recycled rows keep the click background.
			arg1.setBackgroundResource(R.drawable.file_listitem_click_bg);
			return arg1;
		}
	}

	private final class ViewHolder {

		public ImageView icon;
		public TextView label;
	}


	@Override
	public void onBackPressed() {
		// The back key behaves exactly like tapping the header row.
		headerView.performClick();
	}

	private int dpToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel. Example: 50 dp at density 1.5 gives 75.0 + 0.5 = 75.5,
		// which truncates to 75.
		return (int) (dp * density + 0.5f);
	}

	private String parentPath(String path) {
		// Drops the last path segment, so "/a/b/c" becomes "/a/b". The path must contain a "/".
		return path.substring(0, path.lastIndexOf("/"));
	}

	/**
	 * 获取apk文件图标
	 */
	public static Drawable getApkIcon(Context context, String pathString) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(pathString,
				PackageManager.GET_ACTIVITIES);
		if (info != null) {
			final ApplicationInfo appInfo = info.applicationInfo;
			// Pointing both source paths at the archive lets loadIcon read the icon from that
			// file. The method returns null when the archive cannot be parsed or loading throws,
			// including on OutOfMemoryError.
			appInfo.sourceDir = pathString;
			appInfo.publicSourceDir = pathString;
			try {
				return appInfo.loadIcon(pm);
			} catch (OutOfMemoryError e) {
				Logger.error(e.toString());
			} catch (Exception e) {
				Logger.error(e.toString());
			}
		}
		return null;
	}

	/**
	 * toFileItem:扫描到的每个文件转化为appItem. 扫描到的文件转化为appItem文件对象，方便列表显示文件名.
	 * 
	 * @param file
	 * @return AppItem
	 */
	private AppItem toFileItem(File file) {
		AppItem it = new AppItem();
		String fileName = file.getName();
		fileName = fileName.toLowerCase();
		// Directories are checked first, so a folder named "notes.txt" still gets the folder icon.
		if (file.isDirectory()) {
			it.setIcon(getResources().getDrawable(R.drawable.file_folder));
        } else if (fileName.endsWith(".txt")) {
			it.setIcon(getResources().getDrawable(R.drawable.file_notes));
        } else if (fileName.endsWith(".mp3") || fileName.endsWith(".ogg")
                || fileName.endsWith(".wma") || fileName.endsWith(".flac")) {
			it.setIcon(getResources().getDrawable(R.drawable.file_music));
        } else if (fileName.endsWith(".mp4") || fileName.endsWith(".3gp")
                || fileName.endsWith(".mkv") || fileName.endsWith(".rmvb")
                || fileName.endsWith(".avi")) {
			it.setIcon(getResources().getDrawable(
					R.drawable.file_video_player));
		} else if (fileName.endsWith(".apk")) {
			// May be null, which sends the row to the thumbnail loader.
			Drawable drawable = getApkIcon(this, file.getAbsolutePath());// 从apk文件中读取图标
			it.setIcon(drawable);
        } else if (fileName.endsWith(".html") || fileName.endsWith(".htm")) {
			it.setIcon(getResources()
					.getDrawable(R.drawable.file_browser));
        } else if (fileName.endsWith(".pdf")) {
			it.setIcon(getResources().getDrawable(R.drawable.file_pdf_icon));
        } else if (fileName.endsWith(".ppt") || fileName.endsWith(".pptx")) {
			it.setIcon(getResources().getDrawable(
					R.drawable.file_powerpoint_icon1));
        } else if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
			it.setIcon(getResources().getDrawable(
					R.drawable.file_excel_icon1));
        } else if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
			it.setIcon(getResources().getDrawable(
					R.drawable.file_word_icon1));
        } else if (fileName.endsWith(".zip") || fileName.endsWith(".rar")
                || fileName.endsWith(".jar")) {
			it.setIcon(getResources().getDrawable(
					R.drawable.file_zip_icon));
        } else if (fileName.endsWith(".db")) {
			it.setIcon(getResources().getDrawable(
					R.drawable.file_database));
        } else if (fileName.endsWith(".png") || fileName.endsWith(".jpg")
                || fileName.endsWith(".jpeg") || fileName.endsWith(".gif")) {
            // A null icon makes the adapter load a real thumbnail from the file.
            it.setIcon(null);
		} else {
			it.setIcon(getResources().getDrawable(
					R.drawable.file_default2));
		}
		it.setName(file.getName());
		// The name is what the row shows; the absolute path drives clicks and thumbnail loading.
		it.setLabel(file.getAbsolutePath());
		return it;
	}
}
