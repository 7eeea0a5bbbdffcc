/*
 * Contracts between a tab strip and its callers. TabAdapterBase supplies the tab count and views
 * and tells registered IndicatorCallback observers about changes. ScrollListener gets each tab's
 * scroll offset, and ClickListener gets the new and previous selection.
 */
package com.symetor.mpcnewtouch.view.navigate;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashSet;
import java.util.Set;

public interface NavigateTabs {
    abstract class TabAdapterBase {

        /**
         * LinkedHashSet keeps registration order and drops duplicates, so each observer gets one
         * onChanged per notifyChanged, in the order added.
         */
        private Set<IndicatorCallback> observers = new LinkedHashSet(2);

        public abstract int getCount();

        public abstract View getView(int position, View view, ViewGroup container);


        /**
         * An observer that registers or unregisters during onChanged changes the set
         * mid-iteration, and the iterator then throws ConcurrentModificationException.
         */
        public void notifyChanged() {
            for (IndicatorCallback writable : this.observers) {
                writable.onChanged();
            }
        }

        public void registerObserver(IndicatorCallback observer) {
            this.observers.add(observer);
        }

        public void unregisterObserver(IndicatorCallback observer) {
            this.observers.remove(observer);
        }
    }

    interface ScrollListener {
        void onScroll(View view, int tabPosition, float tabPositionOffset);
    }

    interface ClickListener {
        void onItemSelected(View view, int position, int lastPosition);
    }

}
