/*
 * Single-method action that a group forwards up and the outermost group runs.
 */
package com.symetor.base;

public interface ActionCallback {
    void invoke();
}
