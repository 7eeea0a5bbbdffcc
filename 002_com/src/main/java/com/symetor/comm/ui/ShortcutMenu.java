package com.symetor.comm.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.net.CommonUtils;
import com.symetor.common.log.CcbLog;
import com.symetor.newfalsh.FlashManager;
import com.symetor.newfalsh.FlashKey;
import com.symetor.setting.ThemeManager;
import com.symetor.utils.ConfigManager;
import com.brinolin.main.R;
import com.solvodor.framework.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home title bar whose login and more buttons take their drawables from a JSON theme table; names
 * read from the table are resolved to R.drawable ids by reflection.
 */
public class ShortcutMenu
{

    private View rootView;
    private TextView titleText;
    private View loginButton;
    private View moreButton;
    private View settingsView;
    private View anchorView;
    private View redDotView;

    private View moreMenuView;
    private PopupWindow moreMenuPopup;
    private Context appContext;

    private int unreadCount;
    private View moreUnreadDot = null;
    private View moreUnreadCount = null;
    private View homeMsgBadge = null;
    private View newMsgBadge = null;
    private View onlineDot = null;
    private View themedBackground = null;
    private View themedButton = null;

    private String loginThemeName;
    private String logoutThemeName;
    private String pressedThemeName;
    private String normalThemeName;
    private String wyThemeName;
    private String moreClickedThemeName;
    private String moreNormalThemeName;
    private Field loginThemeField;
    private Field logoutThemeField;
    private Field pressedThemeField;
    private Field normalThemeField;
    private Field wyThemeField;
    private Field moreClickedField;
    private Field moreNormalField;
    /**
     * Order matters: entries are read by position, 0 login, 1 logged-in, 2 pressed, 3 normal, 4
     * the wy state, 5 more pressed, 6 more normal.
     */
    private String themeKeys[] = { "home_title_login", "home_title_login_zb",
            "home_title_login_clicked", "home_title_login_normal",
            "home_title_login_wy", "home_title_more_clicked",
            "home_title_more_normal" };
    /**
     * Static, so every instance shares the last table loaded; it is reloaded by each constructor.
     */
    private static JSONObject themesConfig = null;
    private int themeIndex = 0;

    private OnClickListener clickListener;

    private ItemClickListener menuItemClickListener;

    /**
     * Any missing key, a theme id outside the array, or a drawable name with no matching
     * R.drawable field makes construction throw.
     */
    public ShortcutMenu(Context appContext) throws Exception
    {
        this.rootView = LayoutInflater.from(appContext).inflate(
                R.layout.start_home_title, null);
        this.appContext = appContext;

        this.titleText = (TextView) this.rootView
                .findViewById(R.id.home_title_text);
        this.loginButton = this.rootView.findViewById(R.id.home_title_login);
        this.themedBackground = this.rootView
                .findViewById(R.id.home_title_login_theme);
        this.themedButton = this.rootView.findViewById(R.id.home_title_more_bt);
        this.moreButton = this.rootView.findViewById(R.id.home_title_more);
        this.settingsView = this.rootView.findViewById(R.id.home_title_setting);
        this.anchorView = this.rootView
                .findViewById(R.id.home_title_more_anchor);
        this.redDotView = this.rootView.findViewById(R.id.home_title_red_dot);

        // The theme id is used directly as an index into the "themes" array, so it must be between
        // 0 and the array length minus one.
        this.themeIndex = ThemeManager.getInstance().getThemeId();

        // loadThemesJson returns null when the asset cannot be read or parsed, and the next line
        // then fails with a NullPointerException.
        themesConfig = loadThemesJson("themes/themes.json");
        JSONArray themesArray = themesConfig.getJSONArray("themes");
        this.loginThemeName = themesArray.getJSONObject(themeIndex).getString(
                themeKeys[0]);
        this.logoutThemeName = themesArray.getJSONObject(themeIndex)
                .getString(themeKeys[1]);
        this.pressedThemeName = themesArray.getJSONObject(themeIndex)
                .getString(themeKeys[2]);
        this.normalThemeName = themesArray.getJSONObject(themeIndex)
                .getString(themeKeys[3]);
        this.wyThemeName = themesArray.getJSONObject(themeIndex).getString(
                themeKeys[4]);
        this.moreClickedThemeName = themesArray.getJSONObject(themeIndex)
                .getString(themeKeys[5]);
        this.moreNormalThemeName = themesArray.getJSONObject(themeIndex)
                .getString(themeKeys[6]);
        // getField is looked up by the name in the table, so drawable names in themes.json must
        // match resource names exactly.
        this.loginThemeField = R.drawable.class.getField(loginThemeName);
        this.logoutThemeField = R.drawable.class.getField(logoutThemeName);
        this.pressedThemeField = R.drawable.class.getField(pressedThemeName);
        this.normalThemeField = R.drawable.class.getField(normalThemeName);
        this.wyThemeField = R.drawable.class.getField(wyThemeName);
        this.moreClickedField = R.drawable.class.getField(moreClickedThemeName);
        this.moreNormalField = R.drawable.class.getField(moreNormalThemeName);

        bindListeners();
    }

    public View getView()
    {
        if (this.rootView != null)
        {
            return this.rootView;
        }
        else
        {
            return null;
        }
    }

    /**
     * 标题栏上的未读小红点
     */
    public View getRedDotView()
    {
        return this.redDotView;
    }

    public View getSettingsView()
    {
        if (this.settingsView != null)
        {
            return this.settingsView;
        }
        else
        {
            return null;
        }
    }

    /**
     * Re-reads the theme id each time, so a theme change takes effect at the next login state
     * update without rebuilding the view.
     */
    public void setLoggedIn(boolean loggedIn) throws Exception
    {
        this.themeIndex = ThemeManager.getInstance().getThemeId();
        JSONArray themesArray = themesConfig.getJSONArray("themes");
        if (loggedIn)
        {
            this.titleText.setText("退出登录");
            this.logoutThemeName = themesArray.getJSONObject(themeIndex)
                    .getString(themeKeys[1]);
            this.logoutThemeField = R.drawable.class
                    .getField(logoutThemeName);
            // getInt(null) reads a static field, which works because R.drawable fields are static
            // ints.
            this.themedBackground.setBackgroundResource(logoutThemeField
                    .getInt(null));
        }
        else
        {
            this.titleText.setText(" 登录");
            this.loginThemeName = themesArray.getJSONObject(themeIndex)
                    .getString(themeKeys[0]);
            this.loginThemeField = R.drawable.class
                    .getField(loginThemeName);
            this.themedBackground.setBackgroundResource(loginThemeField
                    .getInt(null));
        }
    }

    /**
     * Shared by the login and more buttons; the pressed and released looks are chosen from the
     * current theme on every touch.
     */
    private OnTouchListener touchListener = new OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // The theme is looked up at each touch, so a theme switched while the bar is shown
            // applies at the next press.
            themeIndex = ThemeManager.getInstance().getThemeId();

            JSONArray themesArray = null;
            try
            {
                // If this fails themesArray stays null and the getJSONObject calls below throw a
                // NullPointerException, which these catch blocks do not catch.
                themesArray = themesConfig.getJSONArray("themes");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // On press, one drawable is used when loginModule() is true and the wy
                    // drawable when it is false.
                    if (CcbApplication.loginModule())
                    {
                        if (v.getId() == loginButton.getId())
                        {
                            try
                            {
                                pressedThemeName = themesArray.getJSONObject(
                                        themeIndex).getString(themeKeys[2]);
                                pressedThemeField = R.drawable.class
                                        .getField(pressedThemeName);

                                themedBackground.setBackgroundResource(pressedThemeField
                                        .getInt(null));

                            }
                            catch (IllegalArgumentException e)
                            {
                                e.printStackTrace();
                            }
                            catch (IllegalAccessException e)
                            {
                                e.printStackTrace();
                            }
                            catch (NoSuchFieldException e)
                            {
                                e.printStackTrace();
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }

                        }
                    }
                    else
                    {
                        if (v.getId() == loginButton.getId())
                        {
                            try
                            {
                                wyThemeName = themesArray.getJSONObject(
                                        themeIndex).getString(themeKeys[4]);
                                wyThemeField = R.drawable.class
                                        .getField(wyThemeName);
                                themedBackground.setBackgroundResource(wyThemeField
                                        .getInt(null));
                            }
                            catch (IllegalArgumentException e)
                            {
                                e.printStackTrace();
                            }
                            catch (IllegalAccessException e)
                            {
                                e.printStackTrace();
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                            catch (NoSuchFieldException e)
                            {
                                e.printStackTrace();
                            }

                        }
                    }
                    // 换主题之后，更多按钮也随之而更换
                    if (v.getId() == moreButton.getId())
                    {
                        try
                        {
                            moreClickedThemeName = themesArray
                                    .getJSONObject(themeIndex).getString(
                                            themeKeys[5]);
                            moreClickedField = R.drawable.class
                                    .getField(moreClickedThemeName);
                            themedButton.setBackgroundResource(moreClickedField
                                    .getInt(null));
                        }
                        catch (IllegalArgumentException e)
                        {
                            e.printStackTrace();
                        }
                        catch (IllegalAccessException e)
                        {
                            e.printStackTrace();
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        catch (NoSuchFieldException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // On release the same split applies: the normal drawable when loginModule() is
                    // true, the login drawable when it is false.
                    if (CcbApplication.loginModule())
                    {
                        if (v.getId() == loginButton.getId())
                        {
                            try
                            {
                                normalThemeName = themesArray.getJSONObject(
                                        themeIndex).getString(themeKeys[3]);
                                normalThemeField = R.drawable.class
                                        .getField(normalThemeName);
                                themedBackground.setBackgroundResource(normalThemeField
                                        .getInt(null));

                            }
                            catch (IllegalArgumentException e)
                            {
                                e.printStackTrace();
                            }
                            catch (IllegalAccessException e)
                            {
                                e.printStackTrace();
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                            catch (NoSuchFieldException e)
                            {
                                e.printStackTrace();
                            }

                        }
                    }
                    else
                    {
                        if (v.getId() == loginButton.getId())
                        {
                            try
                            {
                                loginThemeName = themesArray.getJSONObject(
                                        themeIndex).getString(themeKeys[0]);
                                loginThemeField = R.drawable.class
                                        .getField(loginThemeName);
                                themedBackground.setBackgroundResource(loginThemeField
                                        .getInt(null));
                            }
                            catch (IllegalArgumentException e)
                            {
                                e.printStackTrace();
                            }
                            catch (IllegalAccessException e)
                            {
                                e.printStackTrace();
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                            catch (NoSuchFieldException e)
                            {
                                e.printStackTrace();
                            }

                        }
                    }
                    // 换主题之后，更多按钮也随之而更换
                    if (v.getId() == moreButton.getId())
                    {
                        try
                        {
                            moreNormalThemeName = themesArray
                                    .getJSONObject(themeIndex).getString(
                                            themeKeys[6]);
                            moreNormalField = R.drawable.class
                                    .getField(moreNormalThemeName);
                            themedButton
                                    .setBackgroundResource(moreNormalField
                                            .getInt(null));
                        }
                        catch (IllegalArgumentException e)
                        {
                            e.printStackTrace();
                        }
                        catch (IllegalAccessException e)
                        {
                            e.printStackTrace();
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        catch (NoSuchFieldException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            // Returning false lets the click listeners set in bindListeners still get the click
            // after the look is changed.
            return false;
        }
    };

    private void bindListeners()
    {
        this.loginButton.setOnTouchListener(touchListener);

        this.loginButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (clickListener != null)
                {
                    // The login button is passed on, not the view given to onClick, though here
                    // both are the same view.
                    clickListener.onClick(loginButton);
                }
            }
        });

        this.moreButton.setOnTouchListener(touchListener);

        this.moreButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                showMoreMenu();
            }

        });
    }

    public void setAvatarClickListener(OnClickListener listener)
    {
        this.clickListener = listener;
    }

    private void showMoreMenu()
    {
        // Menu views are inflated once and reused, so badge lookups happen only on the first open.
        if (this.moreMenuView == null)
        {
            this.moreMenuView = LayoutInflater.from(appContext).inflate(
                    R.layout.start_home_more, null);
            this.moreUnreadDot = this.moreMenuView
                    .findViewById(R.id.home_more_unread_dot);
            this.moreUnreadCount = this.moreMenuView
                    .findViewById(R.id.home_more_unread_count);
            this.homeMsgBadge = this.moreMenuView
                    .findViewById(R.id.home_msg_badge);
            this.newMsgBadge = this.moreMenuView
                    .findViewById(R.id.more_new_msg_badge);
            this.onlineDot = this.moreMenuView
                    .findViewById(R.id.more_online_dot);
            refresh();
        }

        // Detaching from any old parent is required; the view may still be held by the last popup,
        // and adding a view that has a parent throws.
        ViewGroup pendingParent = (ViewGroup) this.moreMenuView.getParent();
        if (pendingParent != null)
        {
            pendingParent.removeView(this.moreMenuView);
        }

        // Menu items are set up again on every open, so each opening adds fresh touch listeners
        // and resets items to their normal look.
        setupMoreMenuItems();

        this.moreMenuPopup = new PopupWindow(this.moreMenuView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.moreMenuPopup.setFocusable(true);
        this.moreMenuPopup.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup and the back key can
        // close it.
        this.moreMenuPopup.setBackgroundDrawable(new BitmapDrawable());
        this.moreMenuPopup.setAnimationStyle(R.style.anim_home_more_menu);
        this.moreMenuPopup.showAsDropDown(this.anchorView);

    }

    /**
     * Badge visibility depends on flash state and on unreadCount; call after setUnreadCount, since
     * that setter does not refresh by itself.
     */
    public void refresh()
    {
        if (this.homeMsgBadge != null)
        {
            if (FlashManager.hasFlash(FlashKey.TYPE_NEWMSG)
                    || this.unreadCount > 0 || FlashManager.hasPending())
            {
                this.homeMsgBadge.setVisibility(View.VISIBLE);
            }
            else
            {
                this.homeMsgBadge.setVisibility(View.INVISIBLE);
            }
        }

        if (this.onlineDot != null)
        {
            // A queryFlash result of 0 shows the online dot; any other value hides it.
            if (0 == FlashManager
                    .queryFlash(FlashKey.TYPE_ONLINE.toString()))
            {
                // 设置在线客服新消息角标显示
                this.onlineDot.setVisibility(View.VISIBLE);
            }
            else
            {
                // 设置在线客服新消息角标不显示
                this.onlineDot.setVisibility(View.INVISIBLE);
            }
        }

        if (this.moreUnreadDot != null)
        {
            if (this.unreadCount > 0 || FlashManager.hasPending())
            {
                this.moreUnreadDot.setVisibility(View.VISIBLE);
            }
            else
            {
                this.moreUnreadDot.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setupMoreMenuItems()
    {
        int[] menuItemIds = new int[] { R.id.more_menu_exit,
                R.id.more_menu_notitle, R.id.more_menu_newmsg,
				R.id.more_menu_msgservice, R.id.more_menu_rateious,
                R.id.more_menu_office, R.id.more_menu_minemsg,
                R.id.more_menu_recomm, R.id.more_menu_titleman };
        final View titlemanMenu = this.moreMenuView
                .findViewById(R.id.more_menu_titleman);
        // The view with this literal id is hidden on each open, as is the titleman item below.
        this.moreMenuView.findViewById(R.id.more_menu_extra).setVisibility(View.GONE);
        titlemanMenu.setVisibility(View.GONE);

        final View serviceMenu = this.moreMenuView
                .findViewById(R.id.more_menu_office);// 留言客服
        final ImageView serviceNewIcon = (ImageView) this.moreMenuView
                .findViewById(R.id.home_more_content_more_msgservice_new_msg_icon);

        serviceMenu.setVisibility(View.VISIBLE);
        serviceNewIcon.setVisibility(View.VISIBLE);

        CcbApplication.jsonResults();
        Logger.print("HomeMore2", "是否登录：" + CcbApplication.loginModule());
        Logger.print("HomeMore2",
                "白名单权限 = "
                        + ConfigManager.getInstance().checkPermission(
                                "whitelist_customerservice_main"));
        // The service entry shows only when checkPermission returns exactly 1; any other value
        // hides it.
        if (1 != ConfigManager.getInstance().checkPermission(
                "whitelist_customerservice_main"))
        {
            serviceMenu.setVisibility(View.GONE);
            serviceNewIcon.setVisibility(View.GONE);
        }
        else
        {
            serviceMenu.setVisibility(View.VISIBLE);
            serviceNewIcon.setVisibility(View.VISIBLE);
        }

        int menuItemIdCount = menuItemIds.length;
        for (int i = 0; i < menuItemIdCount; i++)
        {
            // The position passed to the listener is the index in menuItemIds, not a screen order;
            // hidden items still keep their index.
            final int positionInt = i;
            // Each id must exist in the menu layout and contain both the normal and pressed
            // children, or the next lines throw.
            final View item = this.moreMenuView.findViewById(menuItemIds[i]);

            // 设置默认情况下显示的是正常状态下的小部件
            final View btnNormal = item
                    .findViewById(R.id.home_more_content_menu_normal);
            final View btnPressed = item
                    .findViewById(R.id.home_more_content_menu_pressed);
            btnNormal.setVisibility(View.VISIBLE);
            btnPressed.setVisibility(View.GONE);

            item.setOnTouchListener(new OnTouchListener()
            {

                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (newMsgBadge != null)
                    {
                        if (FlashManager.hasFlash(FlashKey.TYPE_NEWMSG))
                        {
                            newMsgBadge.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            newMsgBadge.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (moreUnreadCount != null)
                    {
                        if (unreadCount > 0)
                        {
                            moreUnreadCount.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            moreUnreadCount.setVisibility(View.INVISIBLE);
                        }
                    }
                    // Any touch on any menu item clears the online dot.
                    if (onlineDot != null
                            && onlineDot.getVisibility() == View.VISIBLE)
                    {
                        onlineDot.setVisibility(View.INVISIBLE);
                    }
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            btnNormal.setVisibility(View.GONE);
                            btnPressed.setVisibility(View.VISIBLE);
                            // A null tag means the touch is still inside the item; MOVE sets it to
                            // false once the finger leaves, so the following UP is not a click.
                            item.setTag(null);
                            break;
                        case MotionEvent.ACTION_UP:
                            if (item.getTag() == null)
                            {
                                // The popup is closed before the callback, so the listener may
                                // open new UI without the menu in the way.
                                moreMenuPopup.dismiss();
                                if (menuItemClickListener != null)
                                {
                                    menuItemClickListener.onClick(item,
                                            positionInt);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int x = (int) event.getX();
                            int y = (int) event.getY();
                            // Coordinates are relative to the item, so leaving its bounds on any
                            // side cancels the press.
                            if (x < 0 || x > v.getWidth() || y < 0
                                    || y > v.getHeight())
                            {
                                btnNormal.setVisibility(View.VISIBLE);
                                btnPressed.setVisibility(View.GONE);
                                item.setTag(false);
                                // Returning false here passes further events on; the tag stays
                                // false, so a later UP cannot fire a click.
                                return false;
                            }
                            break;
                    }
                    return true;
                }

            });
        }
    }

    public void setItemClickListener(ItemClickListener listener)
    {
        this.menuItemClickListener = listener;
    }

    /**
     * Only stores the count; badges update at the next refresh or item touch.
     */
    public void setUnreadCount(int count)
    {
        this.unreadCount = count;
    }

    // 解析json资源
    private static JSONObject loadThemesJson(String filepath)
    {
        InputStream inputStream = CommonUtils.openAsset(filepath);
        String jsonStr = null;
        try
        {
            jsonStr = CommonUtils.readStream(inputStream, null);
        }
        catch (IOException e)
        {
            CcbLog.error("--------" + filepath + " maybe is null?----------");
            try
            {
                inputStream.close();
            }
            catch (IOException e2)
            {
                CcbLog.error(e2.toString());
            }
        }

        JSONObject jsonObject = null;

        // The stream is closed here when the read gave a string, and above after an IOException.
        if (jsonStr != null)
        {
            try
            {
                jsonObject = new JSONObject(jsonStr.toString());
            }
            catch (JSONException e)
            {
                CcbLog.error("format json failed");
            }
            finally
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    CcbLog.error(e.toString());
                }
            }
        }
        return jsonObject;
    }

    /**
     * 弹出更多菜单项点击事件回调
     */
    public interface ItemClickListener
    {
        public void onClick(View itemView, int position);
    }
}
