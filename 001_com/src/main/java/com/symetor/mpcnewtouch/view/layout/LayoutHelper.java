/*
 * Pairs one target ViewGroup with a holder type that carries thirteen layout attributes covering
 * position, size, margins and three paddings. Each attribute is a weight plus an enabled flag. The
 * static methods take TypedArray or AttributeSet input. The instance methods act on children of
 * the stored parent. Every per-child method receives that child's holder as an argument instead of
 * reading shared state. The outer class and its holder each make their own ELibrary initialization
 * call when first loaded.
 */
package com.symetor.mpcnewtouch.view.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.edog.ELibrary;

import java.lang.reflect.InvocationTargetException;

public class LayoutHelper {

	/**
	 * The parent is fixed for the helper's lifetime, and every instance method works against this
	 * one ViewGroup.
	 */
	public LayoutHelper(ViewGroup target) {
		this.parent = target;
	}

	public static void applyAttributes(ViewGroup.LayoutParams lp, TypedArray a, int srcLeft, int srcTop) {
	}

	public static LayoutParamsHolder parseAttributes(Context context, AttributeSet a) {
		return null;
	}

	private static LayoutParamsHolder.LayoutAttribute readAttribute(TypedArray a, int srcIdx, boolean relative) {
		return null;
	}

	private static LayoutParamsHolder copyHolder(LayoutParamsHolder other) {
		return null;
	}

	private static LayoutParamsHolder.LayoutAttribute parseValue(String value, boolean relative) {
		return null;
	}

	public void setOffset(int left, int top) {
	}

	public void reset() {
	}

	public boolean needsLayout() {
		return false;
	}

	private void measureChild(int parentWidthMeasureSpec, int parentHeightMeasureSpec, View child, LayoutParamsHolder holder) {
	}

	private static boolean isChildVisible(View child, LayoutParamsHolder holder) {
		return false;
	}

	private static boolean isChildFixed(View view, LayoutParamsHolder holder) {
		return false;
	}

	private void layoutChild(int layoutWidth, int layoutHeight, View child, LayoutParamsHolder holder) {
	}

	/**
	 * The signature declares the checked reflection exceptions, so a caller must handle a failed
	 * method lookup, an inaccessible method or an exception thrown inside the invoked method.
	 */
	private void invokeLayout(String methodName, int v, int total, View child, Class<?> methodParamClazz, LayoutParamsHolder.LayoutAttribute param)
			throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
	}

	private final ViewGroup parent;

	static {
		// Runs once, when the class is first initialized, before any constructor or static method
		// of it completes.
		ELibrary.getLibrary().i1("MjY4NDM3MTI0");
	}

	public static interface LayoutSource {

		public abstract LayoutParamsHolder getParams();
	}

	/**
	 * The fields are public and mutable, and any attribute that is never assigned stays null.
	 * There is no bottom padding field, so only three paddings can be held.
	 */
	public static class LayoutParamsHolder {

		public LayoutAttribute left;
		public LayoutAttribute top;
		public LayoutAttribute right;
		public LayoutAttribute bottom;
		public LayoutAttribute width;
		public LayoutAttribute height;
		public LayoutAttribute marginLeft;
		public LayoutAttribute marginTop;
		public LayoutAttribute marginRight;
		public LayoutAttribute marginBottom;
		public LayoutAttribute paddingLeft;
		public LayoutAttribute paddingTop;
		public LayoutAttribute paddingRight;
		/**
		 * Each holder gets its own MarginLayoutParams, created once with zero width and height, so
		 * no two holders share it.
		 */
		final ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(0, 0);
		static {
			// This is separate from the outer class's initializer and runs only when the nested
			// holder class is first initialized.
			ELibrary.getLibrary().i1("MjY4NDM3MTIz");
		}

		public void applyLayout(ViewGroup.LayoutParams lp, int width, int height) {
		}

		public void applyMargins(ViewGroup.MarginLayoutParams margin, int width, int height) {
		}

		public void fillMargins(ViewGroup.MarginLayoutParams params) {
		}

		public void fillParams(ViewGroup.LayoutParams params) {
		}

		@Override
		public String toString() {
			return null;
		}

		/**
		 * With the no-argument constructor, weight is -1 (the unset default) and enabled stays
		 * false.
		 */
		public static class LayoutAttribute {

			public float weight;
			public boolean enabled;

			public LayoutAttribute() {
				weight = -1F;
			}

			/**
			 * weight is set to -1 and then overwritten, so the final value is simply the argument.
			 * For example, (0.5F, true) gives weight 0.5 and enabled true.
			 */
			public LayoutAttribute(float intialWeight, boolean viewSource) {
				weight = -1F;
				weight = intialWeight;
				enabled = viewSource;
			}
		}
	}

}
