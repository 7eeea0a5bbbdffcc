/*
 * Carries what parseMenuData extracts from the bundled menu JSON: the version number, the
 * second-level menu items, the default favorites and the Yue items, which loadMenus writes to
 * separate tables. It is a plain holder with no checks, and both menu lists stay null when the
 * JSON has no menuList.
 */
package com.symetor.menu;

import com.symetor.database.favor.UserFavor;

import java.util.List;

public class MenuData {

    private int version;

    private List<MenuItem2> menuItems;

    private List<UserFavor> favors;

    private List<com.symetor.menu.dao.MenuItem> yueMenus;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;

    }

    public List<MenuItem2> getMenuItems() {

        return menuItems;
    }

    public void setMenuItems(List<MenuItem2> menuItems) {
        this.menuItems = menuItems;
    }

    public List<UserFavor> getFavors() {
        return favors;
    }

    public void setFavors(List<UserFavor> favors) {
        this.favors = favors;
    }

    public List<com.symetor.menu.dao.MenuItem> getYueMenus() {
        return yueMenus;
    }

    public void setYueMenus(List<com.symetor.menu.dao.MenuItem> yueMenus) {
        this.yueMenus = yueMenus;
    }
}
