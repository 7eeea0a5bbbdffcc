/*
 * Base type for a menu entry: subclasses supply its name, id, link, source, view and click
 * handling. The shared code here answers favorite questions and defines equality. Default-favorite
 * status comes from FavorDefaultDao for the current menu version, and user-favorite status comes
 * from UserFavorDao.
 */
package com.symetor.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.symetor.database.favor.UserFavor;
import com.symetor.database.favor.UserFavorDao;

public abstract class MenuItem {
    public abstract boolean         isEnabled();
    public abstract String          getName();
    public abstract String          getId();
    public abstract String          getLink();
    public abstract MenuSource      getSource();

    public abstract View createView(Context context, ItemLocation location);
    public abstract View.OnClickListener getOnClickListener(final ItemLocation location);

    public Drawable getIcon() {
        return null;
    }

    public boolean isDefaultFavor() {
        UserFavor favor = new UserFavor(this);
        int menuVersion = MenuSync.getMenuVersion();
        // True only when a row exists for this item and version and that row is visible; each call
        // opens the database twice.
        return FavorDefaultDao.hasFavor(favor, menuVersion) && FavorDefaultDao.hasVisibleFavor(favor, menuVersion);
    }

    /** 菜单代码：即 getId()（子类可覆盖） */
    public String getCode() {
        return getId();
    }

    /** 是否已在用户收藏（我的最爱）中 */
    public boolean isFavor() {
        return UserFavorDao.isFavored(new UserFavor(this));
    }

    @Override
    public boolean equals(Object object) {
        if(!(object instanceof MenuItem)) return false;
        // Ids are compared by their text, so two equal ids held in different String
        // objects still match.
        if(!TextUtils.equals(this.getId(), ((MenuItem) object).getId())) return false;
        // Sources are compared by reference, so equal ids under different sources make different
        // items; name and link play no part.
        if(this.getSource() != ((MenuItem) object).getSource()) return false;
        return true;
    }

    @Override
    public String toString() {
        return "name=" + getName() + "," + "id=" + getId();
    }
}
