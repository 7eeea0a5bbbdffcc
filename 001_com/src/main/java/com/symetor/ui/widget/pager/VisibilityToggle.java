/*
 * A two-method contract for anything that can be shown and hidden on demand.
 */
package com.symetor.ui.widget.pager;

public interface VisibilityToggle {
     void show();
     void hide();

}
