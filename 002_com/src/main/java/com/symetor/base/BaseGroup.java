/*
 * Hosts a stack of child activities inside one activity and shows each child's decor view either
 * inside the container frame or as the window content. startChildActivity starts a child through
 * the LocalActivityManager, records it as a PageInfo on backStack and shows its view. After the
 * show animation ends, or at once when there is none, a handler message reports the top entry,
 * removes any ids queued by a clear-below page, and tells the shown child it is visible. Groups
 * nest: each takes its parent group in onCreate. Activity starts, back-key dispatch and actions
 * climb to the outermost group, while back handling, results and activity results are routed down
 * to the current child. Removing the last entry of a nested group removes that group from its
 * parent, and at the outermost level it finishes the activity.
 */
package com.symetor.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.common.listener.ResponseListener;
import com.symetor.common.listener.SessionManager;
import com.symetor.common.log.Logger;
import com.symetor.shake_everyday.lottery.ShakeHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONObject;

public abstract class  BaseGroup extends ActivityGroup {
    /**
     * Id under which the parent started this group, read from the launching intent in onCreate;
     * null when the intent carries none.
     */
    protected String activityId;
    protected final String tag = this.getClass().getSimpleName();
    /**
     * Enclosing group, or null at the outermost level; many methods branch on that null to decide
     * whether to handle an event here or forward it up.
     */
    protected BaseGroup parentGroup;
    /**
     * When non-null, child views are stacked in this frame; when null, each child's view replaces
     * the window content.
     */
    protected FrameLayout container;
    protected LocalActivityManager localManager;
    /**
     * Decor view of the child last shown; it stays null until the first show, which is how the
     * show methods tell a first load from a transition.
     */
    protected View currentView;

    /**
     * Children in start order with the newest on top; ids stay unique because startChildActivity
     * drops any older entry with the same id.
     */
    protected Stack<PageInfo> backStack;
    /**
     * One-shot flag copied into the next PageInfo as its clear-below mark, then reset.
     */
    private boolean clearOnNextStart = false;
    protected Context context;
    /**
     * Filled in showActivityView and drained by the handler only after the new page has finished
     * showing, so lower pages go away behind it.
     */
    private List<String> pendingIds; // removeActivity()函数会移除这些Id

    /**
     * Package-private, so subclasses outside this package cannot call it.
     */
    BaseGroup() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // The cast assumes any parent activity is itself a BaseGroup; a top-level group gets null
        // here.
        parentGroup = (BaseGroup) this.getParent();
        localManager = this.getLocalActivityManager();
        activityId = getIntent().getStringExtra(PageInfo.ACTIVITY_ID_KEY);
        // The stack exists only from here on, so methods that touch backStack directly must not
        // run before onCreate.
        backStack = new Stack<PageInfo>();
        Logger.verbose(tag+" onCreate,id="+activityId + ",parent="+ parentGroup);
    }

    @Override
    protected void onResume() {
        Logger.verbose(tag+" onResume");
        super.onResume();
    }

    /**
     * Calls clear on every entry before emptying the stack.
     */
    @Override
    protected void onDestroy() {
        Logger.verbose(tag+" onDestroy, id="+activityId);
        super.onDestroy();
        if(backStack != null){
            for(int i= 0,size=backStack.size(); i < size ; ++i) {
                backStack.get(i).clear();
            }
            backStack.clear();
        }
    }

    /**
     * A current child gets the touch event; the group's own handling runs only when no child is
     * current.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.verbose(tag+",收到 onTouchEvent");
        boolean result;
        Activity currChild = localManager.getCurrentActivity();

        if (currChild != null) {
            Logger.verbose(tag+",传递给child="+currChild.getClass().getSimpleName());
            result = currChild.onTouchEvent(event);
        } else {
            Logger.verbose(tag+",null child,传递给parent="
                    + (parentGroup == null ? null : parentGroup.getClass().getSimpleName()));
            result = super.onTouchEvent(event);
        }
        return result;
    }

    /**
     * 描述：拦截系统Back事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; every other key gets the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ShakeHelper.hideAllDialogs();
                // The outermost group routes the key down with its own id and consumes it, while a
                // nested group hands the event to its current child and returns that child's
                // answer.
                if (parentGroup == null) {
                    // 最外层Group,自己处理
                    handleBackKey(activityId, keyCode, event);
                } else {
                    // 传递给child处理
                    String currId = localManager.getCurrentId();
                    Activity currAct = localManager.getActivity(currId);
                    Logger.verbose(tag + ",返回键:向下传递,currId=" + currId);
                    return currAct.onKeyDown(keyCode, event);
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Maps currentView back to its activity by scanning backStack for the entry holding that exact
     * view; returns null before the first show or when no entry holds the view.
     */
    protected Activity getCurrentChildActivity() {
        if (currentView == null) return null;
        if (backStack != null) {
            for (PageInfo entry : backStack) {
                if (entry.getView() == currentView) {
                    return localManager.getActivity(entry.getId());
                }
            }
        }
        return null;
    }

    /**
     * Climbs to the outermost group so that the top-level activity, not a nested one, starts the
     * new activity.
     */
    public void forwardStartActivity(Intent intent) {
        if (parentGroup == null ) {
            // 最外层group
            super.startActivity(intent);
        } else {
            parentGroup.forwardStartActivity(intent);
        }
    }

    /**
     * A nested group passes its own activityId up instead of the id it received, so the outermost
     * group ends up with the id of its direct child that contains the sender.
     */
    public void dispatchBackKey(String id, int keyCode, KeyEvent event) {
        if (parentGroup == null ) {
            handleBackKey(id, keyCode, event);  // 最外层group
        } else {
            parentGroup.dispatchBackKey(activityId, keyCode, event);
        }
    }

    /**
     * Descends through current children: nested groups recurse, the first BaseActivity2 reached
     * runs handleBack with the original id, and anything else is only logged.
     */
    public void handleBackKey(String id, int keyCode, KeyEvent event){
        String currId = localManager.getCurrentId();
        Activity currAct = localManager.getActivity(currId);
        if (currAct instanceof BaseGroup) {
            ((BaseGroup) currAct).handleBackKey(id, keyCode, event);
        } else if (currAct instanceof BaseActivity2) {
            ((BaseActivity2) currAct).handleBack(id, keyCode, event);
        } else {
            Logger.verbose(tag+",派送返回键，无child可以处理");
        }
    }

    /**
     * Returns null for a missing or empty stack instead of letting Stack.peek throw
     * EmptyStackException.
     */
    public PageInfo peekBackEntry() {
        if (backStack != null && backStack.size() > 0) {
            return backStack.peek();
        }
        return null;
    }

    /**
     * Marks only the next child started by startChildActivity as clear-below.
     */
    public void setClearOnNextStart() {
        clearOnNextStart = true;
    }

    /**
     * A null id gets a fresh one from IdGenerator, and the id is put into the intent so the child,
     * or a child group's onCreate, can read it back.
     */
    public void startChildActivity(Intent intent, String id, Animation hideAnim, Animation showAnim) {
        Logger.verbose(tag+",startAct,hideAnim="+hideAnim+",showAnim="+showAnim);
        String actId = id == null? IdGenerator.next() : id;
        intent.putExtra(PageInfo.ACTIVITY_ID_KEY, actId);
        // 推入栈的过程中,新的child activity会走 onCreate\onStart等生命周期

        Window w = this.localManager.startActivity(actId, intent);
        // A null window is handled by purging the id from the manager through destroyLocalActivity
        // and starting it once more.
        if (w == null) {
            this.destroyLocalActivity(actId);
            w = this.localManager.startActivity(actId, intent);
        }
        View newView = w.getDecorView();
        PageInfo pageInfo = new PageInfo(actId, newView, intent, hideAnim, showAnim, clearOnNextStart);
        clearOnNextStart = false; // reset

        // An older entry with the same id is dropped before the push, which moves a restarted page
        // to the top; for example, restarting a on stack [a,b] gives [b,a].
        PageInfo oldEntry = findEntryById(actId);
        if (oldEntry != null)  {
            Logger.verbose("移除重复");
            this.backStack.remove(oldEntry);
        }
        this.backStack.add(pageInfo);
        Logger.info("入栈:id="+actId+",栈主="+tag);
        logBackStack();
        // A CcbBaseAct child only gets calledOnCreate here and this method does not show its view;
        // any other child is shown immediately with the given animations.
        Activity currChild = this.localManager.getActivity(actId);
        if (currChild instanceof CcbBaseAct) {
            Logger.verbose(tag + "::startAct::调用ccbBaseAct.onStartConn()");
            ((CcbBaseAct)currChild).calledOnCreate();
        } else {
            // 非ccbBaseAct,不需要挂起，直接start
            Logger.verbose(tag + "::startAct:: 非CcbBaseAct, 直接启动");
            showActivityView(hideAnim, showAnim, newView, actId);
        }
    }

    private void showActivityView(Animation hideAnim, Animation showAnim, View newView, String actId) {
        Logger.verbose(tag+",showViewInWindow");
        Logger.verbose("准备清除底层");
        // For a clear-below page with at least one entry under it, the ids of all entries except
        // the topmost are queued for removal after the show; for example, stack [a,b,c] with c
        // marked queues a and b.
        PageInfo pageInfo = findEntryById(actId);
        if (pageInfo != null && pageInfo.isClearBelow()) {
            if (pageInfo.isClearBelow()) {
                int index = backStack.size();
                if (index < 2) {
                    // 当前页面是清除底层的页面
                } else {
                    if (pendingIds == null) {
                        pendingIds = new ArrayList<String>();
                    }
                    for(int i = 0; i < index -1; ++i) {
                        PageInfo tempPageInfo = backStack.get(i);
                        pendingIds.add(tempPageInfo.getId());
                    }
                }
            } else {
                if (pendingIds != null) {
                    pendingIds.clear();
                }
            }
        }
        // Container mode stacks views in the frame; otherwise the window content is swapped.
        if (container != null) {
            addViewToContainer(hideAnim, showAnim, newView);
        } else {
            setViewInWindow(hideAnim, showAnim, newView);
        }
        // On a transition with two or more entries, the entry just below the top gets calledOnStop
        // once the show animation's duration has passed, so the covered page stops after it is
        // hidden.
        if (currentView != null && backStack.size() >= 2) {
            PageInfo info = backStack.get(backStack.size() - 2);
            if (info != null) {
                Logger.debug("curr id====" + info.getId());
                final Activity activity = localManager.getActivity(info.getId());
                // For example, a 300 ms show animation delays the stop call by 300 ms, and no
                // animation posts it with zero delay.
                long delayMillis = showAnim == null ? 0 : showAnim.getDuration();
                if (activity != null && activity instanceof CcbBaseAct) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(activity.getClass().getSimpleName() + "is calledOnStop");
                            ((CcbBaseAct) activity).calledOnStop();
                        }
                    }, delayMillis);
                }
            }
        }
    }

    /**
     * Subclass hook, called from the handler with the top entry each time a page finishes showing;
     * it does nothing by default.
     */
    protected void onEntryLoaded(PageInfo info) {

    }

    /**
     * Reports the top of backStack, which can differ from the view just shown when showActivity
     * brought up a lower page.
     */
    private void onTopEntryLoaded() {
        PageInfo info = peekBackEntry();
        Logger.verbose(tag + ",当前成功加载:" + info.toString());
        onEntryLoaded(info);
    }

    private void addViewToContainer(Animation hideAnim, Animation showAnim, View newView) {
        Logger.verbose("有容器，加载到容器中");
        // On a first load the view is only added: no animation runs and no loaded message is sent,
        // so onEntryLoaded, pendingIds removal and onPageShow do not run for the first page.
        if (currentView == null) {
            // 如果是初次加载,则无 页面间动画
            Logger.verbose("首次加载页面时 无页面间动画");
            container.addView(newView);
        } else {
            //  非首次 页面进入动画
            if (hideAnim != null) {
                currentView.startAnimation(hideAnim);
            }
            // A view already in the container is brought to the front and made visible, which is
            // how a lower page is shown again; a view under another parent is moved into the
            // container.
            ViewParent parent = newView.getParent();
            if (parent != null) {
                if (container == parent) {
                    //已经存在于容器中了
                    parent.bringChildToFront(newView);
                    newView.setVisibility(View.VISIBLE);
                } else {
                    Logger.error("不正常情形:视图已经存在于 其他容器中???");
                    ((ViewGroup)parent).removeView(newView);
                    container.addView(newView);
                }
            } else {
                container.addView(newView);
            }
            // The loaded message goes out when the show animation ends, or straight away when
            // there is none.
            if (showAnim != null) {
                showAnim.setAnimationListener(animationListener);
                newView.startAnimation(showAnim);
            } else {
                handler.sendEmptyMessage(0);
            }
            // Only the top two children stay visible, so the outgoing view can still animate; with
            // five children, indexes 0 to 2 are set GONE and 3 and 4 are left alone.
            int childViewCount = container.getChildCount();
            if (childViewCount > 2) {
                for (int i = 0; i < childViewCount - 2; i++) {
                    View child = container.getChildAt(i);
                    if (child.getVisibility() != View.GONE) {
                        child.setVisibility(View.GONE);
                    }
                }
            }
        }
        currentView = newView;
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the group, the
     * main thread for an activity; it does the after-show work in order: report the top entry,
     * remove queued ids, then notify the visible child.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Exceptions from these steps are only logged, so they do not propagate out of
            // handleMessage.
            try {
                onTopEntryLoaded();
                if (pendingIds != null && !pendingIds.isEmpty()) {
                    int size = pendingIds.size();
                    for(int i = 0; i < size; ++i) {
                        String id = pendingIds.get(i);
                        // Each queued id goes through removeActivity without animations.
                        removeActivity(id, null, null);
                    }
                    pendingIds.clear();
                }
                // The notified child is the one whose view is currentView, found by
                // getCurrentChildActivity.
                Activity currentChildActivity = getCurrentChildActivity();
                if (currentChildActivity instanceof BaseActivity2) {
                    ((BaseActivity2) currentChildActivity).onPageShow();
                }
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        };
    };

    /**
     * Shared by every show animation; its end callback sends the same loaded message as the
     * no-animation path.
     */
    private final Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            handler.sendEmptyMessage(0);
        }
    };


    /**
     * 加载到窗口中来
     */
    private void setViewInWindow(Animation hideAnim, Animation showAnim, View newView) {
        Logger.verbose("无容器，加载到窗口");
        // The same first-load rule as the container path applies: the first view is set with no
        // animation and no loaded message.
        if (currentView == null) {
            // 如果是初次加载,则无 页面间动画
            this.setContentView(newView);
            Logger.verbose("首次加载页面时 无页面间动画");
        } else {
            //  非首次 页面进入动画
            if (hideAnim != null) {
                currentView.startAnimation(hideAnim);
            }
            this.setContentView(newView);
            if (showAnim != null) {
                showAnim.setAnimationListener(animationListener);
                newView.startAnimation(showAnim);
            } else {
                handler.sendEmptyMessage(0);
            }
        }
        currentView = newView;
    }
    /**
     * 切换页面
     */
    public void showActivity(String id) {
        Logger.verbose(tag + ", showActivity, id="+id);
        // A null id is rejected, as is an id that is not on the stack.
        if (id == null) {
            throw new IllegalArgumentException(tag + "::showActivity,id=null");
        }
        // Find out which entry this is
        logBackStack();
        PageInfo info = null;
        // The scan does not stop at a match, so the last matching entry would win;
        // startChildActivity keeps ids unique.
        for (PageInfo e : backStack) {
            if (id.equals(e.getId())) {
                info = e;
            }
        }
        if (info == null) {
            throw new IllegalStateException(tag + "::showActivity,couldn't find activity with id=" + id);
        }
        // A clear-below page that is a CcbBaseAct gets setTitleLeftDrawer before it is shown.
        if (info.isClearBelow()) {
            final Activity activity = localManager.getActivity(id);
            if (activity instanceof CcbBaseAct) {
                ((CcbBaseAct)activity).setTitleLeftDrawer();
            }
        }
        View incomingView = info.getView();
        // The entry's own stored animations are reused, and the stack order is not changed.
        showActivityView(info.getHideAnim(), info.getShowAnim(), incomingView, id);
    }


    /**
     * An unknown id is logged and ignored, the only remaining entry closes this group through
     * finishGroup, and otherwise the entry is popped and then torn down.
     */
    public void removeActivity(String id, Animation hideAnim, Animation showAnim) {
        if (backStack == null || backStack.size() == 0) {
            Logger.error("empty backStack");
            return;
        }
        PageInfo removeEntry = findEntryById(id);
        if (removeEntry == null) {
            Logger.error(tag+" 没有该Id对应的activity");
        } else if (backStack.size() == 1) {
            // 最后一个child,检查里面是否又group,需要递归销毁
            finishGroup(hideAnim, showAnim);
        } else {
            Logger.verbose(tag+" 多于一个child");
            // The entry must leave backStack before removeEntry runs, because removeEntry peeks
            // the stack for the new top.
            backStack.remove(removeEntry);
            removeEntry(removeEntry, hideAnim, showAnim);
        }
    }


    /**
     * 递归调用 finish group
     */
    private void finishGroup(Animation hideAnim, Animation showAnim) {
        // 移除的是最后一个item
        if (parentGroup == null) {
            // 最顶层group
            Logger.verbose(tag + " 最后一个Activity,parent = null,销毁整个group结构");
            // With no parent, the whole activity finishes.
            finish();
        } else {
            Logger.verbose(tag + " 最后一个Activity,销毁一个子group结构,parent=" + parentGroup);
            // A nested group asks its parent to remove it by activityId; if the parent also holds
            // only this entry, the same path repeats one level up.
            parentGroup.removeActivity(this.activityId, hideAnim, showAnim);
        }
    }


    /**
     * Tears down an entry already popped from backStack in one of three cases: its view is the one
     * shown, it is the manager's current activity but its view is not shown, or it sits lower
     * down.
     */
    private void removeEntry(PageInfo removeEntry, Animation hideAnim, Animation showAnim) {
        // 容器中移除view,重新展示top entry
        if (removeEntry.getView() == currentView) {
            // 移除的当前正在显示的item,重新展示top item
            Logger.verbose(tag + " 移除顶层,需注意动画");
            PageInfo newTopEntry = backStack.peek(); //stack最上层的Entry
            // Calling startActivity with the new top's existing id and intent brings that activity
            // back as the manager's current one.
            this.localManager.startActivity(newTopEntry.getId(), newTopEntry.getIntent());//打开这个Entry
            if (hideAnim != null) {
                currentView.startAnimation(hideAnim);
            }
            if (container != null) {
                // The one or two views just below the removed view are made visible again, undoing
                // the GONE set in addViewToContainer; a removed view at index 4 reveals indexes 3
                // and 2, and at index 1 it reveals only index 0.
                int childViewCount = container.getChildCount();
                int currIndex= container.indexOfChild(currentView);
                int index = currIndex - 1;
                int start = index - 1 >=0? index-1 : 0;
                while(index >= start) {
                    View view = container.getChildAt(index);
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                    --index;
                }
                container.removeView(currentView);
            } else {
                setContentView(newTopEntry.getView());
            }
            currentView = newTopEntry.getView();
            if (showAnim != null) {
                currentView.startAnimation(showAnim);
            }
            // The removed activity is destroyed only after its view has left the container or the
            // window.
            this.localManager.destroyActivity(removeEntry.getId(), true);
        } else if (localManager.getCurrentId().equals(removeEntry.getId())) {
            Logger.verbose(tag + " 移除顶层，但是该顶层视图未加载");
            if (this.container != null) {
                container.removeView(removeEntry.getView());
            }
            this.localManager.destroyActivity(removeEntry.getId(), true);
            PageInfo newTopEntry = backStack.peek();
            this.localManager.startActivity(newTopEntry.getId(), newTopEntry.getIntent());
        } else {
            // 不是移除最后一个,容器里直接remove掉就可以了
            if (this.container != null) {
                // A lower entry loses only its view and activity, and the shown page does not
                // change.
                container.removeView(removeEntry.getView());
            }
            this.localManager.destroyActivity(removeEntry.getId(), true);
        }
    }


    /**
     * The top entry is removed first, so the result is delivered to the page that is current
     * afterwards.
     */
    public void finishWithResult(Object result, Animation hideAnim, Animation showAnim) {
        PageInfo entry = backStack.peek();
        removeActivity(entry.getId(), hideAnim, showAnim);
        deliverResult(result);
    }

    /**
     * Walks down through nested groups to the current CcbBaseAct and calls onResult there; any
     * other child type only gets an error log.
     */
    public void deliverResult(Object result) {
        Activity currAct = localManager.getCurrentActivity();
        if (currAct instanceof CcbBaseAct) {
            ((CcbBaseAct) currAct).onResult(result);
        } else if (currAct instanceof BaseGroup) {
            ((BaseGroup) currAct).deliverResult(result);
        } else {
            Logger.error(tag+",onResult: currAct is not CcbBaseAct or BaseGroup_V1");
        }
    }


    /**
     * 根据id查找对应的pageInfo
     */
    protected PageInfo findEntryById(String id) {
        // Linear scan returning the first match or null; calling getId on each entry assumes no
        // entry has a null id.
        for (PageInfo e : backStack) {
            if (e.getId().equals(id)) {
                return e;
            }
        }
        Logger.verbose(tag + ",::findActById::not found: id="+id);
        return null;
    }

    /**
     * 根据pageInfo id 移除页面
     */
    protected void removeEntryById(String activityId) {
        // Unlike removeActivity, this drops the entry and its container view and calls clear on
        // it, but it does not destroy the activity in the manager or change currentView.
        if (backStack == null || backStack.size() == 0) {
            return;
        }
        int findIndex = -1;
        for(int i = 0; i < backStack.size(); ++i) {
            if (activityId.equals(backStack.get(i).getId())) {
                findIndex = i;
                break;
            }
        }
        if (findIndex != -1) { // 找到
            PageInfo entry = backStack.remove(findIndex);
            if (this.container != null) {
                container.removeView(entry.getView());
            }
            entry.clear();
        }
    }

    /**
     * Results for activities started by the outermost group arrive here; two request codes are
     * handled as login returns, and all other results are passed down to the current child.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        Logger.verbose(tag + "::onActivityResult::requestCode=" + requestCode+",responseCode"+responseCode);

        CcbApplication.jsonResults();

        if (CcbApplication.loginModule()) {
            Logger.debug("snackBar : showMessage at BaseGroup_V1");
        }

        // On RESULT_OK, a pending AnnuityLoginListener is notified and cleared; without one, a
        // session is started through SessionManager, and the root connection is ended whether that
        // succeeds or fails.
        if (requestCode == 65525) {
            if (responseCode == Activity.RESULT_OK) {
                /*回调*/
                AnnuityLoginListener listener = AnnuitySmsHelper.getPendingTransfer();
                if (listener != null) {
                    listener.loginSuccess();
                    AnnuitySmsHelper.clearPendingTransfer();
                } else {
                    SessionManager.startSessionWithFlag(this.context, new ResponseListener() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            Logger.debug("----------------免登录成功不重发交易------------");
                            notifyRootConnOver();
                        }

                        @Override
                        public void onError(Context context, Exception e) {
                            notifyRootConnOver();
                        }
                    }, true);
                }

            } else { // 登录取消
                Logger.verbose("登录失败，关闭可能的Activity");
                notifyRootConnOver();
            }
        } else if (requestCode == 65280
                && CcbApplication.jsonResults().pendingRequest != null) {// 登录界面返回，且需要重发交易
            // A successful login resubmits the pending request once to RequestQueue and clears it,
            // so a later result cannot send it again.
            Logger.info("条件:登录返回并且需要重发交易");
            if (responseCode == Activity.RESULT_OK) {
                Logger.verbose("登录成功，重发交易");
                RequestInfo pendingReq = CcbApplication.jsonResults().pendingRequest;
                RequestQueue.getInstance().submit((Object) pendingReq);
                CcbApplication.jsonResults().pendingRequest = null;
            } else {
                // 登录取消
                Logger.verbose("登录失败，关闭可能的Activity");
                notifyRootConnOver();
            }
        } else {
            // This also covers request code 65280 when no request is pending; the current child
            // gets the result first, recursing through nested groups, and then the default
            // handling runs.
            Activity child = localManager.getCurrentActivity();
            if (child instanceof BaseActivity2) {
                ((BaseActivity2) child).onActivityResult(requestCode, responseCode, intent);
            } else if (child instanceof BaseGroup) {
                ((BaseGroup) child).onActivityResult(requestCode, responseCode, intent);
            }
            super.onActivityResult(requestCode, responseCode, intent);
        }
    }

    /**
     * 可能是根 activity 挂起了；可以通知结束连接了
     */
    protected void notifyRootConnOver() {

        // Acts only when exactly one CcbBaseAct is on the application's stack, calling
        // onConnOver(false) on it; with zero or several it does nothing.
        Stack<CcbBaseAct> baseActStack = CcbApplication.jsonResults().baseActStack;
        if (baseActStack.size() == 1) {
            CcbBaseAct topBaseAct = baseActStack.peek();
            topBaseAct.onConnOver(false);
        }
    }

    /**
     * Forwarded to the outermost group so that its onActivityResult receives the result and can
     * route it down.
     */
    @Override
    public void startActivityForResult(Intent intent, int i) {
        Logger.verbose(tag+",  startActivityForResult");
        if(parentGroup != null) {
            parentGroup.startActivityForResult(intent, i);
        } else {
            super.startActivityForResult(intent, i);
        }
    }


    /**
     * Logs the ids from bottom to top plus the manager's current id; an empty stack logs an error
     * and stops.
     */
    private void logBackStack() {
        if (backStack == null || backStack.size() == 0) {
            Logger.error(tag + ",printBackStack, empty backstack");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for(int i = 0, size = backStack.size(); i < size; ++i) {
            sb.append("\n    id="+backStack.get(i).getId());
        }
        sb.append("\n    currActId="+ localManager.getCurrentId());
        Logger.verbose(tag+",backStack = " + sb.toString());
    }

    /**
     * Recurses through forwardAction until the outermost group, which runs the action; a null
     * action is logged and dropped at whatever level it arrives.
     */
    public void sendUpAction(ActionCallback action){
        if (action == null) {
            Logger.verbose(tag + ", upSendAction");
            return;
        }
        if (parentGroup != null) {
            parentGroup.forwardAction(action);
        } else {
            action.invoke();
        }
    }

    /**
     * Entry point used by a child group; it behaves the same as sendUpAction on this group.
     */
    public void forwardAction(ActionCallback action) {
        sendUpAction(action);
    }

    /**
     * 销毁LocalActivity Window对象.
     *
     * @param name 需要销毁的window对象名
     */
    public boolean destroyLocalActivity(String name) {
        // After destroyActivity, the name is also deleted by reflection from the manager's private
        // activity map and list, so the retry in startChildActivity with the same id starts from a
        // fresh record.
        boolean bDone = false;
        LocalActivityManager localManager = this.getLocalActivityManager();
        if (localManager != null) {
            localManager.destroyActivity(name, false);

            // 销毁之后需要将保存的Activity和保存的ArrayList清空

            try {
                Field fieldActivities = LocalActivityManager.class.getDeclaredField("mActivities");
                if (fieldActivities != null) {
                    fieldActivities.setAccessible(true);
                    Map<String, ?> mActivities = (Map<String, ?>) fieldActivities.get(localManager);
                    if (mActivities != null) {
                        if (mActivities.containsKey(name)) {
                            mActivities.remove(name);
                        }
                    }
                }

                Field fieldArray = LocalActivityManager.class.getDeclaredField("mActivityArray");
                if (fieldArray != null) {
                    fieldArray.setAccessible(true);
                    ArrayList<?> mActivityArray = (ArrayList<?>) fieldArray.get(localManager);
                    if (mActivityArray != null) {
                        // List entries are matched through their private id field, and the loop
                        // breaks right after removing, so the for-each never continues over the
                        // modified list.
                        for (Object ref : mActivityArray) {
                            Field fId = ref.getClass().getDeclaredField("id");
                            if (fId != null) {
                                fId.setAccessible(true);
                                String id = (String) fId.get(ref);
                                if (name.equals(id)) {
                                    mActivityArray.remove(ref);
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Reflection failures are only printed and the method still returns true, so the
                // result only tells whether a manager existed.
                e.printStackTrace();
            }

            bDone = true;
        }
        return bDone;
    }


    /**
     * 判断中间子页面是否可以自由切入
     */
    public boolean canClose() {
        // Returns false as soon as any entry's id is not closable according to the application's
        // results object; a missing or empty stack counts as closable.
        if (backStack != null && backStack.size() > 0) {
            for (PageInfo pageInfo : backStack) {
                String id = pageInfo.getId();
                if (!CcbApplication.jsonResults().isClosablePage(id)) {
                    return false;
                }
            }
        }
        return true;
    }
}
