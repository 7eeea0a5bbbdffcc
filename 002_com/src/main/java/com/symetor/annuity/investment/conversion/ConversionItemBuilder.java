/*
 * Builds one editable row per item in a list of investment-conversion or investment-program models
 * and adds the rows to a container. addItemsTo walks the list in order and calls createItemView
 * for each item. Each row gets a freshly inflated layout, labels chosen by the item's type, and a
 * secure numeric keyboard on its target-ratio input. bindInputWatcher limits that input to a fixed
 * number of decimals and copies every accepted value back into the item's target ratio, so the
 * shared model list always holds what the user typed. Call setVerticalMargin before addItemsTo,
 * because the margin is only read while rows are added.
 */
package com.symetor.annuity.investment.conversion;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.model.InvestmentConversionModel;
import com.symetor.annuity.model.InvestmentProgramModel;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;

import java.util.List;

/**
 * 投资组合转换和投资方案转换单项信息UI构建器
 */
public class ConversionItemBuilder {
	/** 数据集 */
	private List<?> items = null;
	/** 上下文 */
	private Context context = null;
	/** 行间距 */
	private int verticalMargin = 0;
	
	/**
	 * Gap in pixels above every row except the first; it has no effect on rows that were already
	 * added.
	 */
	public void setVerticalMargin(int verticalMargin) {
		this.verticalMargin = verticalMargin;
	}

	/**
	 * 构造方法
	 * @param dataset 数据集
	 * @param c 上下文
	 */
	public ConversionItemBuilder(List<?> dataset, Context c) {
		this.items = dataset;
		this.context = c;
	}
	
	/**
	 * 向指定容器添加UI
	 * @param container 容器
	 */
	public void addItemsTo(ViewGroup container) {
		// Each call inflates a new set of views, so calling it twice appends a second copy of
		// every row.
		for (int i = 0; i < this.items.size(); i++) {
			View v = this.createItemView(i, null, container);
			// The first row uses the container's default layout params, so no gap appears above
			// it.
			if (i==0) 
				container.addView(v);
			else {
				// For example, a margin of 10 puts 10 px between row 1 and row 2, and between each
				// later pair of rows.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, this.verticalMargin, 0, 0);
				container.addView(v, lp);
			}
		}
	}
	
	/**
	 * 构造指定序号的单项item
	 * @param pos 序号
	 * @param convertView 未使用，总是重新加载布局
	 * @param parent 父容器
	 * @return item
	 */
	public View createItemView(int pos, View convertView, ViewGroup parent) {
		// 获取指定位置的组件引用
		ConversionItemHolder vh = new ConversionItemHolder();
		// 加载并解析item布局文件为View对象
		convertView = LayoutInflater.from(this.context).inflate(R.layout.annuity_list_item_ips, null);
		// The convertView argument is always replaced by a new inflation, so the holder is built
		// from scratch on every call.
		vh.labelName = (TextView)convertView.findViewById(R.id.item_ips_label_name);
		vh.labelCurrentRatio = (TextView)convertView.findViewById(R.id.item_ips_label_ratio);
		vh.labelTarget = (TextView)convertView.findViewById(R.id.item_ips_label_target);
		vh.labelRatioRange = (TextView)convertView.findViewById(R.id.item_ips_label_range);
		vh.rowContainer = (LinearLayout)convertView.findViewById(R.id.item_ips_container_row);
		vh.divider = convertView.findViewById(R.id.item_ips_divider);
		vh.valueName = (TextView)convertView.findViewById(R.id.item_ips_value_name);
		vh.valueRatio = (TextView)convertView.findViewById(R.id.item_ips_value_ratio);
		vh.valueInput = (EditText)convertView.findViewById(R.id.item_ips_et_ratio_dest);
		vh.valueRange = (TextView)convertView.findViewById(R.id.item_ips_value_range);
		// 设置缓存
		convertView.setTag(vh);
		// 目标比例输入框绑定安控键盘
		SecureKeyboard.attach(vh.valueInput, null,
				new InputControl(-1, false, false, false, true, false, CharLayer.DIG));
		
		// 选中项
		Object obj = this.items.get(pos);
		// 输入框绑定事件监听器
		this.bindInputWatcher(vh.valueInput, obj, 2);
		
		// 处理不同的类型
		if (obj instanceof InvestmentConversionModel) {
			// 组合转换
			InvestmentConversionModel model = (InvestmentConversionModel)obj;
			// Both item types share the name and range labels; only the current and target labels
			// differ.
			vh.labelName.setText("投资组合名称：");
			vh.labelCurrentRatio.setText("当前投资比例：");
			vh.labelTarget.setText("指定目标比例");
			vh.labelRatioRange.setText("投资比例范围：");
			
			vh.valueName.setText(model.getName());
			// The current ratio is shown as stored, with "%" appended and no reformatting.
			vh.valueRatio.setText(model.getCurrentRatio() + "%");
			// The watcher is already bound, so this setText runs the input filter and writes the
			// possibly trimmed text back into the model.
			vh.valueInput.setText(model.getTargetRatio());
			// Conversion rows always show a fixed 0%-100% range, while program rows take the range
			// from the model.
			vh.valueRange.setText("0%-100%");
		} else if (obj instanceof InvestmentProgramModel) {
			// 方案转换
			InvestmentProgramModel model = (InvestmentProgramModel)obj;
			vh.labelName.setText("投资组合名称：");
			vh.labelCurrentRatio.setText("当前投资方案：");
			vh.labelTarget.setText("目标投资方案");
			vh.labelRatioRange.setText("投资比例范围：");
			
			vh.valueName.setText(model.getName());
			vh.valueRatio.setText(model.getCurrentRatio() + "%");
			vh.valueInput.setText(model.getTargetRatio());
			vh.valueRange.setText(model.getRatioRange());
		} else {
			// Any other element type ends the build; inside addItemsTo, rows created before this
			// one stay in the container.
			throw new RuntimeException("no handle for this type ");
		}
		
		// 返回item
		return convertView;
	}
	
	/**
	 * 绑定EditText的内容变化事件监听器，用来控制输入格式，PS：在布局文件中限制输入类型并不能阻止所有不合法的输入，例如点和0，可输入3位小数
	 * @param et 输入框
	 * @param model 输入内容同步到的数据项
	 * @param decimalPlaces 允许的小数位数
	 */
	private void bindInputWatcher(final EditText et, final Object model, final int decimalPlaces) {
		// 注册内容变化事件监听
		et.addTextChangedListener(new TextWatcher() {
			
			// Filters run in order: extra decimals, a lone dot, then leading zeros. With two
			// decimals, "12.345" has 3 digits after the dot, so it is cut to index 2+2+1 and
			// becomes "12.34" with the cursor at 5.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().contains(".")) {
					if (decimalPlaces > 0) {
						if (s.length()-1-s.toString().indexOf(".") > decimalPlaces){
							s = s.toString().subSequence(0, s.toString().indexOf(".")+decimalPlaces+1);
							applyText(s, s.length());
						}
					} else {
						if (s.toString().endsWith(".")) {
							s = s.toString().subSequence(0, s.length() -1);
							applyText(s, s.length());
						} else{
							s = "";
							applyText("", 0);
						}
					}
				}

				// if first character is ".", add 0 to prefix
				if ((s.toString().trim().substring(0)).equals(".")) {
					if (decimalPlaces > 0) {
						s = "0"+s;
						applyText(s, 2);
					} else {
						s = "";
						applyText("", 0);
					}
				}
				// if first character is "0", continuously zero can only keep the first
				if (s.toString().startsWith("0")&& s.toString().trim().length()>1) {
					if (decimalPlaces > 0) {
						if (!s.toString().substring(1, 2).equals(".")) {
							s = s.subSequence(0, 1);
							applyText(s, 1);
						}
					} else {
						s = "0";
						applyText("0", 1);
					}
				}
			
				// Stores the final text. After an applyText, the nested callback has already
				// stored the same value.
				if (model instanceof InvestmentConversionModel) {
					((InvestmentConversionModel)model).setTargetRatio(s.toString());
				} else if (model instanceof InvestmentProgramModel) {
					((InvestmentProgramModel)model).setTargetRatio(s.toString());
				}
				
			}
			
			// Required by TextWatcher; no work is done before the change.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			// Required by TextWatcher; all filtering happens in onTextChanged.
			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
			/**
			 * 修改文本框的内容以及光标位置
			 * @param txt 新内容
			 * @param position 光标位置
			 */
			private void applyText(CharSequence txt, int position) {
				// setText fires onTextChanged again synchronously. The nested pass sees text that
				// already fits the rules, so it makes no further changes.
				et.setText(txt);
				// Callers pass a position no greater than the new text length, such as the full
				// length, 0, 1 or 2.
				et.setSelection(position);
				// Repeats the model update so that the replaced text is stored even on this outer
				// path.
				if (model instanceof InvestmentConversionModel) {
					((InvestmentConversionModel)model).setTargetRatio(txt.toString());
				} else if (model instanceof InvestmentProgramModel) {
					((InvestmentProgramModel)model).setTargetRatio(txt.toString());
				}
			}
		});
	}
	
	/**
	 * item的组件引用和缓存
	 */
	private static class ConversionItemHolder {
		/** 当前Item项 */
		private LinearLayout rowContainer;
		/** 组合名称标签 */
		private TextView labelName;
		/** 当前比例标签 */
		private TextView labelCurrentRatio;
		/** 目标比例标签 */
		private TextView labelTarget;
		/** 比例范围标签 */
		private TextView labelRatioRange;
		/** 组合名称值 */
		private TextView valueName;
		/** 当前比例值 */
		private TextView valueRatio;
		/** 分割线 */
		private View divider;
		/** 目标比例输入框 */
		private EditText valueInput;
		/** 比例范围值 */
		private TextView valueRange;
	}
}
