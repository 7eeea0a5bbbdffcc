package com.symetor.comm.ui;

import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.comm.collection.BiMap;
import com.symetor.common.R;
import com.symetor.common.log.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Tracks which source views currently satisfy their check for a button. Each binding is a one-pair
 * BiMap from a source view to the button it gates, and the map value is whether that source passes
 * right now.
 */
public class ButtonValidationBinder {

	HashMap<Object, Boolean> buttonBindings = new HashMap<Object, Boolean>();
	/**
	 * Current on/off state of each toggle button bound by bindToggleButton; click handlers flip
	 * it.
	 */
	HashMap<Button, Boolean> buttonStates = new HashMap<Button, Boolean>();

	/**
	 * 得到Button上的click事件监听器
	 * 
	 * @param button
	 * @return View.OnClickListener
	 */
	private View.OnClickListener getClickListener(View button) {

		// Returns null when the button has no click listener or reflection fails, so callers must
		// null-check before chaining.
		View.OnClickListener listener = null;
		try {

			// From API 14 the click listener sits in a ListenerInfo holder object on the View
			// rather than in a field of View itself, so two lookup paths are needed.
			if (Build.VERSION.SDK_INT >= 14) // ICE_CREAM_SANDWICH
			{
				Field ListenerInfo = Class.forName("android.view.View")
						.getDeclaredField("mListenerInfo");

				Object listenerInfo = null;
				// listenerInfo stays null on a view that has never had listeners set, which leaves
				// the result null.
				if (ListenerInfo != null) {
					ListenerInfo.setAccessible(true);
					listenerInfo = ListenerInfo.get(button);
				}
				Field onClickListener = Class.forName(
						"android.view.View$ListenerInfo").getDeclaredField(
						"mOnClickListener");
				if (onClickListener != null && listenerInfo != null) {
					onClickListener.setAccessible(true);
					listener = (View.OnClickListener) onClickListener
							.get(listenerInfo);
				}
			} else {
				Field onClickListener = Class.forName("android.view.View")
						.getDeclaredField("mOnClickListener");
				if (onClickListener != null) {
					onClickListener.setAccessible(true);
					listener = (View.OnClickListener) onClickListener.get(button);
				}
			}
		} catch (NoSuchFieldException e) {
			Log.e("Reflection", "No Such Field.");
		} catch (IllegalAccessException e) {
			Log.e("Reflection", "Illegal Access.");
		} catch (ClassNotFoundException e) {
			Log.e("Reflection", "Class Not Found.");
		}

		return listener;
	}

	/**
	 * 
	 * 功能描述：开关按钮形式按钮双绑定 数据检验 <br/>
	 *
	 * 
	 * @param button 绑定按钮
	 * @param relatedButton 被绑定按钮，随绑定按钮的开关状态激活或失效
	 * @param isOff 绑定按钮现在状态 true为激活状态，false为失效状态
	 * @param BackgroundResourceOff 功能按钮在关闭状态时使用背景图片
	 * @param BackgroundResourceOn 功能按钮在开启状态时使用背景图片
	 */
	public void bindToggleButton(final Button button, final Button relatedButton,
			Boolean isOff, final int BackgroundResourceOff,
			final int BackgroundResourceOn) {

		// 判断button按钮是否被绑定
		HashMap<Object, Boolean> hm = null;
		BiMap<View, View> bindMap = null;
		if (button == null || relatedButton == null || isOff == null) {
			if (button == null) {
				Logger.e("绑定验证失败！绑定验证的按钮为null");
			}
			if (relatedButton == null) {
				Logger.e("绑定验证失败！被绑定验证的控件为null");
			}
			if (isOff == null) {
				Logger.e("绑定验证失败！绑定验证的按钮状态为null");
			}
			return;
		} else {
			// 得到按钮原有的单击事件
			final View.OnClickListener originalListener = getClickListener(button);

			// A fresh pair object is created on every call, so calling bind twice for the same
			// views adds a second map entry.
			final BiMap<View, View> binding = new BiMap<View, View>();
			binding.put(button, relatedButton);

			// The initial state is stored before the listener is attached, because the click
			// handler toggles from this stored value.
			buttonStates.put(button, isOff);
			if (isOff) {
				button.setBackgroundResource(BackgroundResourceOn);
			} else {
				button.setBackgroundResource(BackgroundResourceOff);
			}

			// 初始化
			buttonBindings.put(binding, isOff);

			hm = buttonBindings;
			Iterator<Map.Entry<Object, Boolean>> it = hm.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Object, Boolean> entry = it.next();
				bindMap = (BiMap<View, View>) entry.getKey();

				// This finds the entry whose pair maps relatedButton back to this button, then
				// attaches the handler once and stops.
				if (bindMap.getValues().contains(relatedButton)
						&& bindMap.getKey(relatedButton) instanceof Button
						&& ((Button) bindMap.getKey(relatedButton)).equals(button)) {

					// setOnClickListener replaces any existing listener, so the one read earlier
					// is called at the end to keep it working.
					View.OnClickListener clickListener = new View.OnClickListener() {
						public void onClick(View v) {

							// Unboxing is safe because the state was put before this listener
							// could fire.
							buttonStates.put(button, !buttonStates.get(button));
							if (buttonStates.get(button)) {

								// The button is enabled only if no binding targeting relatedButton
								// is false. The first false entry found disables it and stops the
								// scan. A true entry reached before that may enable it briefly,
								// but the later false one disables it again.
								buttonBindings.put(binding, true);
								HashMap<Object, Boolean> hm = buttonBindings;
								Iterator<Map.Entry<Object, Boolean>> it = hm
										.entrySet().iterator();

								while (it.hasNext()) {
									Map.Entry<Object, Boolean> entry = it.next();
									Object key = (Object) entry.getKey();
									Object value = (Object) entry.getValue();
									BiMap<View, View> bindMap = (BiMap<View, View>) key;
									View view2 = bindMap.getValues().get(0);
									if (view2.equals(relatedButton)) {
										if (value.equals(false)) {
											setButtonEnabled(
													relatedButton,
													false);
											break;
										}

										else if (bindMap.getValues().contains(relatedButton)
												&& bindMap.getKey(relatedButton) instanceof Button
												&& ((Button) bindMap
														.getKey(relatedButton))

														.equals(button)) {
											setButtonEnabled(
													relatedButton,
													true);
										}
									} else {
										continue;
									}

								}

							} else {
								buttonBindings.put(binding, false);
								setButtonEnabled(relatedButton, false);

							}

							// The background follows the new state: "on" image when true, "off"
							// image when false.
							if (buttonStates.get(button)) {
								button.setBackgroundResource(BackgroundResourceOn);
							} else {
								button.setBackgroundResource(BackgroundResourceOff);
							}

							// The original listener runs after the state and background are
							// updated, so it sees the toggled state.
							if (originalListener != null) {
								originalListener.onClick(button);
							}

						}
					};
					((Button) bindMap.getKey(relatedButton))
							.setOnClickListener(clickListener);
					break;
				} else {
					continue;
				}

			}

		}

	}

	/**
	 * 功能描述：单个EditText设置长度时双绑定数据检验 <br/>
	 * 
	 * 
	 * @param editText 绑定验证的控件
	 * @param relatedButton 被绑定验证的按钮
	 * @param length 绑定验证的控件内容长度
	 */
	public void bindEditTextLength(final EditText editText,
			final Button relatedButton, final int length) {
		// 判断EditText是否被绑定
		HashMap<Object, Boolean> hm = null;
		BiMap<View, View> bindMap = null;
		// length must be positive; zero or negative logs an error and binds nothing.
		if (editText == null || relatedButton == null || length <= 0) {
			if (editText == null) {
				Logger.e("绑定验证失败！绑定验证的EditText为null");
			}
			if (relatedButton == null) {
				Logger.e("绑定验证失败！被绑定验证的按钮为null");
			}
			if (length <= 0) {
				Logger.e("绑定验证失败！设置绑定验证的EditText的内容长度为小于或等于0");
			}
			return;
		} else {

			final BiMap<View, View> binding = new BiMap<View, View>();
			binding.put(editText, relatedButton);

			// 初始化
			buttonBindings.put(binding, false);

			// 初始绑定
			hm = buttonBindings;
			Iterator<Map.Entry<Object, Boolean>> it = hm.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Object, Boolean> entry = it.next();
				bindMap = (BiMap<View, View>) entry.getKey();

				if (bindMap.getValues().contains(relatedButton)
						&& bindMap.getKey(relatedButton) instanceof EditText
						&& ((EditText) bindMap.getKey(relatedButton))
								.equals(editText)) {

					// addTextChangedListener adds to any existing watchers, so binding the same
					// EditText twice runs two watchers.
					TextWatcher watcher = new TextWatcher() {
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {

						}

						public void beforeTextChanged(CharSequence s,
								int start, int count, int arg3) {

						}

						public void afterTextChanged(Editable s) {
							if (!buttonBindings.containsKey(binding)) {
								return;
							}
							// The length must match exactly. With length 6, both 5 and 7
							// characters count as failing and disable the button.
							if (length > 0 && s.length() == length) {
								// 更新控件状态
								buttonBindings.put(binding, true);
								// 遍历所有绑定的按钮和控件，若此按钮有其他未绑定控件，则取消检验，变为不可点击状态
								HashMap<Object, Boolean> hm = buttonBindings;
								Iterator<Map.Entry<Object, Boolean>> it = hm
										.entrySet().iterator();
								// This scan applies the same rule as for toggles: any false
								// binding on relatedButton leaves it disabled.
								while (it.hasNext()) {
									Map.Entry<Object, Boolean> entry = it
											.next();
									Object key = (Object) entry.getKey();
									Object value = (Object) entry.getValue();
									BiMap<View, View> bindMap = (BiMap<View, View>) key;
									View view2 = bindMap.getValues().get(0);
									if (view2.equals(relatedButton)) {
										if (value.equals(false)) {
											setButtonEnabled(relatedButton,
													false);
											break;
										} else if (bindMap.getValues().contains(
												relatedButton)
												&& bindMap.getKey(relatedButton) instanceof EditText
												&& ((EditText) bindMap
														.getKey(relatedButton))
														.equals(editText)) {
											setButtonEnabled(relatedButton,
													true);

										}

									} else {
										continue;
									}
								}

							}

							else {
								// Any non-matching length marks this pair false and disables the
								// button at once, without checking other bindings.
								buttonBindings.put(binding, false);
								setButtonEnabled(relatedButton, false);
							}

						}
					};
					((EditText) bindMap.getKey(relatedButton))
							.addTextChangedListener(watcher);
					break;
				} else {
					continue;
				}

			}
		}

	}

	/**
	 * 功能描述：单个EditText的双绑定数据检验 <br/>
	 * 
	 * 
	 * @param editText 绑定验证的EditText
	 * @param relatedButton 被绑定验证的按钮
	 */
	public void bindEditText(final EditText editText, final Button relatedButton) {
		// 判断EditText是否被绑定
		HashMap<Object, Boolean> hm = null;
		BiMap<View, View> bindMap = null;
		if (editText == null || relatedButton == null) {
			if (editText == null) {
				Logger.e("绑定验证失败！绑定验证的EditText为null");
			}
			if (relatedButton == null) {
				Logger.e("绑定验证失败！被绑定验证的按钮为null");
			}
			return;
		} else {

			final BiMap<View, View> binding = new BiMap<View, View>();
			binding.put(editText, relatedButton);

			// 初始化
			buttonBindings.put(binding, false);

			// 初始绑定
			hm = buttonBindings;
			Iterator<Map.Entry<Object, Boolean>> it = hm.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Object, Boolean> entry = it.next();
				bindMap = (BiMap<View, View>) entry.getKey();

				if (bindMap.getValues().contains(relatedButton)
						&& bindMap.getKey(relatedButton) instanceof EditText
						&& ((EditText) bindMap.getKey(relatedButton))
								.equals(editText)) {

					TextWatcher watcher = new TextWatcher() {
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {

						}

						public void beforeTextChanged(CharSequence s,
								int start, int count, int arg3) {

						}

						public void afterTextChanged(Editable s) {
							if (!buttonBindings.containsKey(binding)) {
								return;
							}
							// Any non-empty text passes; only empty text fails.
							if (s.length() > 0) {
								// 更新控件状态
								buttonBindings.put(binding, true);
								// 遍历所有绑定的按钮和控件，若此按钮有其他未绑定控件，则取消检验，变为不可点击状态
								HashMap<Object, Boolean> hm = buttonBindings;
								Iterator<Map.Entry<Object, Boolean>> it = hm
										.entrySet().iterator();
								while (it.hasNext()) {
									Map.Entry<Object, Boolean> entry = it
											.next();
									Object key = (Object) entry.getKey();
									Object value = (Object) entry.getValue();
									BiMap<View, View> bindMap = (BiMap<View, View>) key;
									View view2 = bindMap.getValues().get(0);
									if (view2.equals(relatedButton)) {
										if (value.equals(false)) {
											setButtonEnabled(relatedButton,
													false);
											break;
										} else if (bindMap.getValues().contains(
												relatedButton)
												&& bindMap.getKey(relatedButton) instanceof EditText
												&& ((EditText) bindMap
														.getKey(relatedButton))
														.equals(editText)) {
											setButtonEnabled(relatedButton,
													true);

										}

									} else {
										continue;
									}
								}

							}

							else {
								buttonBindings.put(binding, false);
								setButtonEnabled(relatedButton, false);
							}

						}
					};
					((EditText) bindMap.getKey(relatedButton))
							.addTextChangedListener(watcher);
					break;
				} else {
					continue;
				}

			}
		}

	}

	// 自定义验证规则接口
	/**
	 * 
	 * <ul>
	 * <strong>规则验证接口</strong>
	 * <li>使用说明：定制使用需要实现接口类</li>
	 * <li>使用配置：无</li>
	 * <li>注意事项：无</li>
	 * </ul>
	 */
	public static interface ValidationRule {
		/**
		 * Called with no arguments after every text change, so an implementation must read the
		 * field contents itself. Returning null throws when the result is unboxed.
		 */
		Boolean isValid();
	}
	/**
	 * 功能描述：自定义验证EditText双绑定数据检验 <br/>
	 * 
	 * 
	 * @param editText 绑定验证的EditText
	 * @param relatedButton 被绑定验证的按钮
	 * @param rule 自定义的验证接口参数
	 */
	public void bindEditTextRule(final EditText editText,
			final Button relatedButton, final ValidationRule rule) {
		// 判断EditText是否被绑定
		HashMap<Object, Boolean> hm = null;
		BiMap<View, View> bindMap = null;
		if (editText == null || relatedButton == null || rule == null) {
			if (editText == null) {
				Logger.e("绑定验证失败！绑定验证的EditText为null");
			}
			if (relatedButton == null) {
				Logger.e("绑定验证失败！被绑定验证的按钮为null");
			}
			if (rule == null) {
				Logger.e("绑定验证失败！自定义验证接口参数为null");
			}
			return;
		} else {

			final BiMap<View, View> binding = new BiMap<View, View>();
			binding.put(editText, relatedButton);

			// 初始化
			buttonBindings.put(binding, false);

			hm = buttonBindings;
			Iterator<Map.Entry<Object, Boolean>> it = hm.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Object, Boolean> entry = it.next();
				bindMap = (BiMap<View, View>) entry.getKey();

				if (bindMap.getValues().contains(relatedButton)
						&& bindMap.getKey(relatedButton) instanceof EditText
						&& ((EditText) bindMap.getKey(relatedButton))
								.equals(editText)) {

					TextWatcher watcher = new TextWatcher() {
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {

						}

						public void beforeTextChanged(CharSequence s,
								int start, int count, int arg3) {

						}

						public void afterTextChanged(Editable s) {
							if (!buttonBindings.containsKey(binding)) {
								return;
							}
							// The rule is evaluated on each edit, including edits that leave the
							// text unchanged in length.
							if (rule.isValid()) {
								// 更新控件状态
								buttonBindings.put(binding, true);
								// 遍历所有绑定的按钮和控件，若此按钮有其他未绑定控件，则取消检验，变为不可点击状态
								HashMap<Object, Boolean> hm = buttonBindings;
								Iterator<Map.Entry<Object, Boolean>> it = hm
										.entrySet().iterator();
								while (it.hasNext()) {
									Map.Entry<Object, Boolean> entry = it
											.next();
									Object key = (Object) entry.getKey();
									Object value = (Object) entry.getValue();
									BiMap<View, View> bindMap = (BiMap<View, View>) key;
									View view2 = bindMap.getValues().get(0);
									if (view2.equals(relatedButton)) {
										if (value.equals(false)) {
											setButtonEnabled(relatedButton,
													false);
											break;
										} else if (bindMap.getValues().contains(
												relatedButton)
												&& bindMap.getKey(relatedButton) instanceof EditText
												&& ((EditText) bindMap
														.getKey(relatedButton))
														.equals(editText)) {
											setButtonEnabled(relatedButton,
													true);

										}

									} else {
										continue;
									}
								}

							}

							else {
								buttonBindings.put(binding, false);
								setButtonEnabled(relatedButton, false);
							}

						}
					};
					((EditText) bindMap.getKey(relatedButton))
							.addTextChangedListener(watcher);
					break;
				} else {
					continue;
				}

			}
		}

	}

	/**
	 * 功能描述：TextView的双绑定数据检验 <br/>
	 * @param textView  绑定验证的TextView
	 * @param relatedButton 被绑定验证的按钮
	 */
	public void bindTextView(final TextView textView,
			final Button relatedButton) {
		// 判断TextView是否被绑定
		HashMap<Object, Boolean> hm = null;
		BiMap<View, View> bindMap = null;
		if (textView == null || relatedButton == null) {
			if (textView == null) {
				Logger.e("绑定验证失败！绑定验证的TextView为null");
			}
			if (relatedButton == null) {
				Logger.e("绑定验证失败！被绑定验证的按钮为null");
			}
			return;
		} else {

			final BiMap<View, View> binding = new BiMap<View, View>();
			binding.put(textView, relatedButton);

			// 初始化
			buttonBindings.put(binding, false);

			hm = buttonBindings;
			Iterator<Map.Entry<Object, Boolean>> it = hm.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Object, Boolean> entry = it.next();
				bindMap = (BiMap<View, View>) entry.getKey();

				// TextView also matches EditText subclasses, so this overload accepts either.
				if (bindMap.getValues().contains(relatedButton)
						&& bindMap.getKey(relatedButton) instanceof TextView
						&& ((TextView) bindMap.getKey(relatedButton))
								.equals(textView)) {

					TextWatcher watcher = new TextWatcher() {
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {

						}

						public void beforeTextChanged(CharSequence s,
								int start, int count, int arg3) {

						}

						public void afterTextChanged(Editable s) {
							if (!buttonBindings.containsKey(binding)) {
								return;
							}
							// Satisfied when the text is non-empty; clearing the text disables the
							// button.
							if (s.length() > 0) {
								// 更新控件状态
								buttonBindings.put(binding, true);
								// 遍历所有绑定的按钮和控件，若此按钮有其他未绑定控件，则取消检验，变为不可点击状态
								HashMap<Object, Boolean> hm = buttonBindings;
								Iterator<Map.Entry<Object, Boolean>> it = hm
										.entrySet().iterator();
								while (it.hasNext()) {
									Map.Entry<Object, Boolean> entry = it
											.next();
									Object key = (Object) entry.getKey();
									Object value = (Object) entry.getValue();
									BiMap<View, View> bindMap = (BiMap<View, View>) key;
									View view2 = bindMap.getValues().get(0);
									if (view2.equals(relatedButton)) {
										if (value.equals(false)) {
											setButtonEnabled(relatedButton,
													false);
											break;
										} else if (bindMap.getValues().contains(
												relatedButton)
												&& bindMap.getKey(relatedButton) instanceof TextView
												&& ((TextView) bindMap
														.getKey(relatedButton))
														.equals(textView)) {
											setButtonEnabled(relatedButton,
													true);

										}

									} else {
										continue;
									}
								}

							}

							else {
								buttonBindings.put(binding, false);
								setButtonEnabled(relatedButton, false);
							}

						}
					};
					((TextView) bindMap.getKey(relatedButton))
							.addTextChangedListener(watcher);
					break;
				} else {
					continue;
				}

			}
		}

	}

	/**
	 * 功能描述：取消对单个EditText的绑定数据检验 <br/>
	 * 
	 * 
	 * @param editText 存在绑定验证的EditText
	 * @param relatedButton 被绑定验证的按钮
	 */
	public void unbindEditText(EditText editText, Button relatedButton) {
		if (editText == null || relatedButton == null) {
			if (editText == null) {
				Logger.e("取消绑定验证失败！绑定验证的EditText为null");
			}
			if (relatedButton == null) {
				Logger.e("取消绑定验证失败！被绑定验证的Button为null");
			}
			return;
		}

		// 删除绑定
		HashMap<Object, Boolean> m = buttonBindings;
		Object removeTarget = null;
		Iterator<Map.Entry<Object, Boolean>> it = m.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Object, Boolean> entry = it.next();
			removeTarget = (Object) entry.getKey();
			BiMap<View, View> bindMap = (BiMap<View, View>) removeTarget;

			// Both views must sit at the same index in the pair. This avoids removing a pair where
			// each view appears but is linked to a different partner.
			if (bindMap.getKeys().contains(editText)
					&& bindMap.getValues().contains(relatedButton)
					&& bindMap.getKeys().indexOf(editText) == bindMap.getValues().indexOf(
							relatedButton)) {
				// Removal is safe here because the method returns right away and does not continue
				// the iteration. Only the map entry is removed; watchers and click listeners added
				// at bind time stay on the views.
				buttonBindings.remove(removeTarget);
				return;
			} else {
				continue;
			}

		}

	}

	/**
	 * 功能描述：取消对单个TextView的绑定数据检验<br/>
	 * 
	 * 
	 * @param textView 产生绑定验证的TextView
	 * @param relatedButton 被绑定验证的Button
	 */
	public void unbindTextView(TextView textView, Button relatedButton) {
		if (textView == null || relatedButton == null) {
			if (textView == null) {
				Logger.e("取消绑定验证失败！绑定验证的TextView为null");
			}
			if (relatedButton == null) {
				Logger.e("取消绑定验证失败！被绑定验证的Button为null");
			}
			return;
		}

		// 删除绑定
		HashMap<Object, Boolean> m = buttonBindings;
		Object removeTarget = null;
		Iterator<Map.Entry<Object, Boolean>> it = m.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Object, Boolean> entry = it.next();
			removeTarget = (Object) entry.getKey();
			BiMap<View, View> bindMap = (BiMap<View, View>) removeTarget;

			if (bindMap.getKeys().contains(textView)
					&& bindMap.getValues().contains(relatedButton)
					&& bindMap.getKeys().indexOf(textView) == bindMap.getValues().indexOf(
							relatedButton)) {
				buttonBindings.remove(removeTarget);
				return;
			} else {
				continue;
			}

		}

	}

	/**
	 * 功能描述：设置Button按钮的点击状态 <br/>
	 * 
	 * @param btn 需要设置的Button按钮
	 * @param isEnable 设置按钮属性 false为不可点状态 true为可点状态
	 */
	public void setButtonEnabled(Button btn, boolean isEnable) {
		if (btn == null) {
			if (btn == null) {
				Logger.e("更改Button失败！Button为null");
			}
			return;
		}

		// Only clickability and background change; setEnabled is not touched, so the button keeps
		// its enabled visual state apart from the background.
		if (isEnable) {
			btn.setBackgroundResource(R.drawable.btn_bg);
			btn.setClickable(isEnable);
		} else {
			// The disabled background comes from a different resource class than the enabled one.
			btn.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
			btn.setClickable(isEnable);
		}
	}

}
