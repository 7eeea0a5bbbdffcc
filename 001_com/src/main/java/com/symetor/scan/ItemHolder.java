/*
 * Keeps the name text view and the icon view of one file list row, together with the
 * FileListAdapter that created it.
 */
package com.symetor.scan;

import android.widget.ImageView;
import android.widget.TextView;

// 文件列表项的视图持有者
class ItemHolder  {
	private TextView nameView;
	private ImageView iconView;

    final FileManagerActivity.FileListAdapter outer;

    ItemHolder(FileManagerActivity.FileListAdapter outer) {
        this.outer = outer;
    }
}
