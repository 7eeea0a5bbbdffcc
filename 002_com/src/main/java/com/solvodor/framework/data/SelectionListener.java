package com.solvodor.framework.data;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * 提供选择列表的数据，结果交给 listener。
 */
public interface SelectionListener {

	void onSelect(FrameworkCallbacks.ResultListener listener);
}
