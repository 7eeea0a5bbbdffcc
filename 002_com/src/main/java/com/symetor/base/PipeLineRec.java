/*
 * Tracks the pages opened within one module so they can be closed in groups. When built with a
 * CcbActGroup, it records string IDs in idStack and closes pages by passing those IDs to the
 * group. When built without one, it keeps soft references to Activity objects in activityStack, in
 * push order, and finishes them itself. The constructor creates exactly one of the two lists, so
 * pushId does nothing in the second mode and pushActivity does nothing in the first. In both lists
 * index 0 is the module's base page and the last entry is the top.
 */
package com.symetor.base;

import android.app.Activity;

import com.symetor.common.log.Logger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/*
* 模块管道记录
* */
public class PipeLineRec {
    final String modName;                       //模块名称
    private CcbActGroup actGroup;                   //活动组
    private List<String> idStack;               //框架内，以活动组为单位，分别存储ID(管道ID) 方便对于活动Activity的销毁
    /**
     * Soft references let the garbage collector reclaim an activity under memory pressure, so each
     * get() may return null; every loop below checks for that before calling finish.
     */
    private List<SoftReference<Activity>> activityStack;//框架外，分别存储活动Activity   （顺序记录）
    /**
     * Returns false in the activity mode, where idStack is null.
     */
    public boolean containsId(String id) {
        if (idStack != null) {
            return idStack.contains(id);
        }
        return false;
    }
    /**
     * 有活动组时按ID记录，否则直接记录Activity
     *
     * @param modName 模块名称
     * @param group   活动组，可为null
     */
    public PipeLineRec(String modName, CcbActGroup group) {
        this.modName = modName;
        this.actGroup = group;
        if (group != null) {
            idStack = new ArrayList<String>();
        } else //框架外交易，由本类控制activity销毁
        {
            Logger.info("~~~~非框架内栈结构~~~~~");
            activityStack = new ArrayList<SoftReference<Activity>>();
        }

    }
    public void pushId(String id) {
        if (idStack != null) {
            Logger.verbose(modName + "加入id:" + id);
            idStack.add(id);
        }
    }
    /**
     * 加入记录
     *
     * @param activity
     */
    public void pushActivity(Activity activity) {
        if (activityStack != null) {
            Logger.verbose(modName + "加入id:" + activity.getClass().getSimpleName());
            activityStack.add(new SoftReference<Activity>(activity));
        }
    }

    /**
     * 销毁栈中倒数第二个记录
     */
    public void destroyPrevious() {
        if (idStack != null) {   //框架内调用
            int size = idStack.size();
            if (size < 2) {//仅1个Id
                Logger.error("ModuleRec::destroyPrevious 栈中仅有1个Id ,Previous = null !");
            } else { //获得前一个ID
                // With IDs [a, b, c], size 3 gives index 1, so b, the entry just under the top, is
                // destroyed.
                String id = idStack.get(size - 2);
                // destroyById only acts on IDs still in idStack, so it runs before the ID leaves
                // idStack. This removes by value, so a duplicate ID is removed at its first
                // occurrence.
                destroyById(id);
                idStack.remove(id);
            }
        } else if (activityStack != null) {
            int size = activityStack.size();
            if (size < 2) {//仅1个Id
                Logger.error("ModuleRec::destroyPrevious 栈中仅有1个Id ,Previous = null !");
            } else { //获得前一个ID
                // This branch only finishes the activity; its reference stays in activityStack,
                // whereas the ID branch also removes the entry.
                Activity ac = activityStack.get(size - 2).get();
                if (ac != null && !ac.isFinishing()) {
                    ac.finish();
                }
            }
        }
    }

    /**
     * 销毁当前活动组的指定Activity实例
     *
     * @param id
     */
    public void destroyById(String id) {
        // Checks actGroup rather than idStack; the constructor creates idStack only when a group
        // is given, so the two are non-null together.
        if (actGroup != null) {   //框架内调用
            if (!idStack.contains(id)) {
                Logger.error("ModuleRec::destroyActById 该ID不存在与栈中!");
            } else {
                actGroup.destroyActivity(id, false);
            }
        }
    }
    /**
     * 移除栈中的指定活动
     *
     * @param ids
     */
    public void removeIds(List<String> ids) {
        // The IDs leave idStack before the group is asked to destroy them; removeAll drops every
        // occurrence of each listed ID.
        idStack.removeAll(ids);
        if (actGroup != null) {
            actGroup.destroyActivities(ids, false);
        }
    }
    public void destroyAll(boolean immediate) {
        if (actGroup != null) {
            // Passes idStack itself and leaves its entries in place, so the record still lists the
            // destroyed IDs afterwards.
            actGroup.destroyActivities(idStack, immediate);
        } else //框架外交易
        {
            for (SoftReference<Activity> softAt : activityStack) {
                Activity ac = softAt.get();
                if (ac != null
                        && !ac.isFinishing()) {
                    ac.finish();
                    Logger.verbose(modName + "销毁:"
                            + ac.getClass().getSimpleName());
                }
            }
        }
    }
    /**
     * 销毁之前业务 只保留模块首页
     */
    public void destroyAboveBase() {
        if (actGroup != null) {   //框架内调用
            ArrayList<String> idlst = new ArrayList<String>();
            int size = idStack.size();
            // Starting at 1 keeps index 0, the module base page; with [a, b, c] it collects b and
            // c.
            for (int i = 1; i < size; i++) {
                idlst.add(idStack.get(i));
            }
            idStack.removeAll(idlst);
            actGroup.destroyActivities(idlst, false);

        } else //框架外交易
        {
            int size = activityStack.size();
            for (int i = 1; i < size; i++) {
                Activity ac = activityStack.get(i).get();
                if (ac != null && !ac.isFinishing()) {
                    ac.finish();
                    Logger.verbose(modName + "销毁:" + ac.getClass().getSimpleName());
                }
            }
        }
    }
    /**
     * 销毁当前界面之前的所有页面 ，只保留当前界面
     */
    public void destroyBelowTop() {
        if (actGroup != null) {   //框架内调用
            ArrayList<String> idlst = new ArrayList<String>();
            int size = idStack.size();
            // Size 0 is skipped, and size 1 collects nothing because the loop stops before the
            // last index; with [a, b, c] it collects a and b, keeping c on top.
            if (size >= 1) {
                for (int i = 0; i < size - 1; i++) {
                    idlst.add(idStack.get(i));
                }
                idStack.removeAll(idlst);
                actGroup.destroyActivities(idlst, false);
            }
        } else //框架外交易
        {
            int size = activityStack.size();
            if (size >= 1) {
                for (int i = 0; i < size - 1; i++) {
                    Activity ac = activityStack.get(i).get();
                    if (ac != null && !ac.isFinishing()) {
                        ac.finish();
                        Logger.verbose(modName + "销毁:"
                                + ac.getClass().getSimpleName());
                    }
                }
            }
        }
    }
    /**
     * 销毁当前活动组内的前一个活动Activity
     */
    public void destroyPreviousInGroup() {
        if (actGroup != null) {   //框架内调用
            int size = idStack.size();
            if (size >= 2) {
                // Unlike destroyPrevious, this removes by position and skips the membership check;
                // it does nothing outside a group or with fewer than two IDs.
                String id = idStack.remove(size - 2);
                actGroup.destroyActivity(id, false);
            }
        }
    }
    /**
     * 销毁activity集合之外的activity
     *
     * @param ids 需保留的ID
     */
    public void destroyExcept(List<String> ids) {
        if (actGroup != null) {
            ArrayList<String> idList = new ArrayList<String>();
            int size = idStack.size();
            for (int i = 0; i < size; i++) {
                String id = idStack.get(i);
                // ids must not be null; an ID listed in ids is kept and every other one is removed
                // and destroyed, so with idStack [a, b, c] and ids [b], a and c go.
                if (!ids.contains(id))
                    idList.add(id);
            }
            idStack.removeAll(idList);
            actGroup.destroyActivities(idList, false);
        }
    }
    public List<String> getIdList() {
        // Returns the live list, or null in the activity mode, so changes made by the caller alter
        // this record.
        return this.idStack;
    }
    public String getModName() {
        return modName;
    }
    public CcbActGroup getActGroup() {
        return actGroup;
    }
    @Override
    public String toString() {
        return "PipeLineRec [modName=" + modName + "]";
    }

}
