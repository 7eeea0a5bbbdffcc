/*
 * Turns taps on wap-view elements into requests that FormDataResolver builds, then resolves each
 * request locally or sends it to the server on a background thread. Worker threads post coded
 * messages to resultHandler, which runs on the looper of the thread that created the instance.
 * There it renders the response through the controller and either opens the page in
 * BTCBankActivity, shows an alert card as a dialog, or prompts login. The two loading dialogs are
 * static, so all instances share them, and a new load of either kind is dropped while its dialog
 * is showing. pendingAction carries the request from prepareCard or fetchOnly into the send step.
 */
package com.symetor.btwapview.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.AnimPresets;
import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.biz.home.HomeActivity;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.QueryResult;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.btwapview.util.SessionProxy;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.brinolin.main.R;
import com.symetor.login.LoginLauncher;

import java.util.List;
import java.util.Map;

/**
 * Handles clicks on wap view elements and loads the pages they point to.
 */
public class DomainActionHandler {
    private Context context;
    private WapViewController bridge;
    private FormDataResolver actionResolver;
    private BTCRequest pendingAction;
    /**
     * Loading dialog for local resolution; pageDialog is the one for server requests. Being
     * static, they are shared by every handler instance and are never reset to null, so only
     * isShowing decides whether a new load may start.
     */
    private static Dialog actionDialog = null;
    private static Dialog pageDialog = null;

    /**
     * Any message, whatever its what value, closes both loading dialogs; being public and static,
     * it lets code outside any instance close them.
     */
    public static Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissDialogs();
        }
    };

    public DomainActionHandler(Context pContext, WapViewController bridge) {
        this.context = pContext;
        this.bridge = bridge;
    }

    /**
     * Only views tagged with a BTCRequest react; an untagged view's click does nothing.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BTCRequest action = null;
            action = (BTCRequest) v.getTag();
            if (action != null) {
                handleAction(action, FormDataResolver.MODE_CARD);
            }
        }
    };

    //item click
    public View.OnClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * Set by bindCloseListener and held per instance, so the dialog bound last is the one
     * dismissDialog closes.
     */
    private Dialog popupDialog = null;

    // Returns the listener for buttons inside the given dialog
    public View.OnClickListener bindCloseListener(Dialog dialog) {
        popupDialog = dialog;
        return dialogClickListener;
    }

    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BTCRequest action = (BTCRequest) v.getTag();
            v.requestFocusFromTouch();

            // Close the dialog, either by broadcast or directly
            boolean tag = bridge.getRememberState();
            // With remember state on, the dialog is closed through a broadcast; otherwise
            // popupDialog is dismissed directly, which needs bindCloseListener to have run first.
            if (tag) {
                android.content.Intent intent = new Intent();
                intent.setAction("com.brinolin.main.CLOSE_DIALOG_ACTIVITY");
                context.sendBroadcast(intent);
            } else {
                popupDialog.dismiss();
            }

            // Buttons whose href is null or empty only close the dialog. The rest run in alert
            // mode, so an empty href after building never reopens the current page.
            if (action != null) {
                if (action.getHref() != null && action.getHref().length() > 0) {
                    handleAction(action, FormDataResolver.MODE_ALERT);
                }
            }
        }
    };

    /**
     * Message codes: 0 is a non-empty local result string, 1 is an empty local result carrying the
     * request back, 200 is a server response map, and 201 is a missing map. Every error branch
     * uses actionResolver, which handleAction, runSilentAction or handleResult must have set.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BTCRequest action = null;
            switch (msg.what) {
                case 0:
                    dismissDialogs();
                    String serverResponse = (String) msg.obj;
                    try {
                        QueryResult queryResult = bridge.loadAndRender(serverResponse);
                        showDomainPage(queryResult);
                    } catch (Exception e) {
                        Logger.error(e.toString());
                        actionResolver.showMessageDialog(context.getResources().getString(R.string.BTW_Server_Error));
                    }
                    break;

                // The local lookup gave nothing, so the same request falls back to the server
                // path, which shows pageDialog.
                case 1:
                    dismissDialogs();
                    action = (BTCRequest) msg.obj;
                    prepareCard(action);
                    break;

                case 200:
                    Map<String, Object> responseMap = null;
                    responseMap = (Map<String, Object>) msg.obj;
                    // RESULT_CODE is compared with string literals, so a value stored as a
                    // non-string type ends in the final system-error branch.
                    if ("200".equals(responseMap.get("RESULT_CODE"))) {
                        AnnuitySmsHelper.keepSessionAlive(context);
                        String responseResult = (String) responseMap.get("RESULT_VALUE");
                        QueryResult queryResult = null;
                        try {
                            queryResult = bridge.loadAndRender(responseResult);
                            showDomainPage(queryResult);
                        } catch (Exception e) {
                            dismissDialogs();
                            Logger.error(e.toString());
                            actionResolver.showMessageDialog(context.getResources().getString(R.string.BTW_Server_Error));
                        }
                    } else if ("702".equals(responseMap.get("RESULT_CODE"))) {
                        // Codes 702 and 701 both clear login state and prompt login with request
                        // code 700, differing only in the boolean flag; the cast needs context to
                        // be an Activity.
                        dismissDialogs();
                        CcbApplication.jsonResults().resetLoginState();
                        new LoginLauncher(context, 700).promptLogin((Activity) context, false);
                    } else if ("701".equals(responseMap.get("RESULT_CODE"))) {
                        dismissDialogs();
                        CcbApplication.jsonResults().resetLoginState();
                        new LoginLauncher(context, 700).promptLogin((Activity) context, true);
                    } else {
                        dismissDialogs();
                        actionResolver.showMessageDialog(context.getResources().getString(R.string.BTW_System_Error));
                    }
                    break;

                // The worker got no response map from sendRequest.
                case 201:
                    dismissDialogs();
                    actionResolver.showMessageDialog(context.getResources().getString(R.string.BTW_System_Error));
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * A fresh FormDataResolver is made on every call and kept for later error dialogs. If
     * buildRequest returns null, nothing happens. An empty href reopens the current page, except
     * in alert mode, where nothing happens.
     */
    public void handleAction(final BTCRequest actionRequest, String mode) {
        actionResolver = new FormDataResolver(context, bridge);
        final BTCRequest drawCard = actionResolver.buildRequest(actionRequest, mode);
        String type = null;
        if (drawCard != null) {
            type = drawCard.getHref();
            if (type == null || type.length() == 0) {
                // No target: reopen the current page
                if (!FormDataResolver.MODE_ALERT.equals(mode)) {
                    // Page data and the controller reach BTCBankActivity through the application
                    // object, not through intent extras.
                    QueryResult queryResult = new SessionProxy(bridge).getPageInfo();
                    bridge.pageStack.ensureRoot();
                    CcbApplication application = (CcbApplication) context.getApplicationContext();
                    application.setQueryResult(queryResult);
                    application.setWapViewController(bridge);
                    Intent intent = new Intent();
                    intent.setClass(context, new BTCBankActivity().getClass());
                    context.startActivity(intent);
                }
            } else {
                dispatchDomain(drawCard);
            }
        }
    }

    // Requests marked "local" are resolved locally, the rest go to the server
    private void dispatchDomain(BTCRequest request) {
        Map<String, String> cardMap = null;
        if (request != null) {
            cardMap = request.getAttributes();
            // The mere presence of a non-null "local" value chooses local resolution, whatever
            // that value is.
            if (cardMap != null && cardMap.get("local") != null) {
                loadAlertAsync(request);
            } else {
                prepareCard(request);
            }
        }
    }

    /**
     * Returns without a trace if a local load is already showing its dialog, so the request is
     * dropped.
     */
    private void loadAlertAsync(BTCRequest alertRequest) {
        if (actionDialog != null) {
            if (actionDialog.isShowing()) {
                return;
            }
        }

        // A MainActivity context is used as is; any other context is resolved through its parent
        // chain.
        final Context mCompat = (context instanceof MainActivity) ? context : getCompatContext(context);

        actionDialog = DialogUtil.showLoadingDialog(mCompat);
        final BTCRequest request = alertRequest;

        new Thread(new Runnable() {
            @Override
            public void run() {
                String strResult = null;
                strResult = bridge.resolveLocal(request, context);
                if (BtwapUtils.isEmpty(strResult)) {
                    Message msg = resultHandler.obtainMessage(1, request);
                    resultHandler.sendMessage(msg);
                } else {
                    Message msg = resultHandler.obtainMessage(0, strResult);
                    resultHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    // Loading dialogs attach to MainActivity when the context is one of its embedded activities
    private static Context getCompatContext(Context ctx) {
        // Assumes an Activity. For an activity embedded under a MainActivity parent, the loop ends
        // at that parent and the MainActivity singleton is returned; otherwise the original
        // context comes back.
        Activity top = (Activity) ctx;
        while (top.getParent() != null) {
            top = top.getParent();
        }
        if (top instanceof MainActivity) {
            return MainActivity.getInstance();
        }
        return ctx;
    }

    private void prepareCard(BTCRequest cardRequest) {
        this.pendingAction = cardRequest;
        requestCardData();
    }

    // Sends the pending request to the server and shows the result
    public void requestCardData() {
        // Registers this handler and action type 2 on the controller before sending; with no
        // pending request it returns before any dialog appears.
        if (pendingAction != null) {
            bridge.setActionListener(this);
            bridge.setActionType(2);
        } else {
            return;
        }

        // While a server load is showing, the call returns, though prepareCard has already
        // replaced pendingAction.
        if (pageDialog != null) {
            if (pageDialog.isShowing()) {
                return;
            }
        }

        final Context mCompat = (context instanceof MainActivity) ? context : getCompatContext(context);

        pageDialog = DialogUtil.showLoadingDialog(mCompat);
        // The worker sends the request captured here when it was started, so a later
        // prepareCard on this instance does not change which request is sent.
        final BTCRequest request = pendingAction;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> responseMap = null;
                // Runs off the UI thread; a null map becomes code 201, any map becomes code 200.
                responseMap = bridge.sendRequest(request, context);
                Message msg = null;
                if (responseMap == null) {
                    msg = resultHandler.obtainMessage(201, null);
                    resultHandler.sendMessage(msg);
                } else {
                    msg = resultHandler.obtainMessage(200, responseMap);
                    resultHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Uses the first element named "card"; a null result or a result with no card shows the
     * server-error message instead.
     */
    private void showDomainPage(QueryResult queryResult) {
        if (queryResult == null) {
            dismissDialogs();
            actionResolver.showMessageDialog(context.getResources().getString(R.string.BTW_Server_Error));
        } else if (queryResult != null) {
            ElementNode card = null;
            List<ElementNode> elements = queryResult.getElements();
            for (ElementNode node : elements) {
                if (node != null) {
                    if ("card".equals(node.getName())) {
                        card = node;
                        break;
                    }
                }
            }
            if (card == null) {
                dismissDialogs();
                actionResolver.showMessageDialog(context.getResources().getString(R.string.BTW_Server_Error));
                return;
            }
            Map<String, String> cardMap = card.getAttributes();

            // Alert cards are drawn as a dialog instead of a new page
            if ("alert".equals(cardMap.get("type"))) {
                // Alert cards never touch the page stack or start an activity.
                dismissDialogs();
                ElementRenderer elementFactory = BTCElementFactory.create(context, card, bridge);
                elementFactory.draw("card", FormDataResolver.ACTION_DIALOG, null, 0, null);
                return;
            }

            Intent intent = new Intent();
            CcbApplication application = (CcbApplication) context.getApplicationContext();
            application.setQueryResult(queryResult);
            application.setWapViewController(bridge);
            intent.setClass(context, new BTCBankActivity().getClass());

            // With no root title yet, the stack gets its root before this card's id is pushed.
            String rootTitle = new SessionProxy(bridge).getPageTitle();
            if (rootTitle == null || "".equals(rootTitle)) {
                bridge.pageStack.ensureRoot();
            }

            // nav="reset" empties the stack and session data and omits the back-button extra. For
            // example, reset with id "X" leaves "X" alone on the stack, unless ensureRoot re-added
            // a root before it.
            if (card.getAttributes() != null
                    && "reset".equals(card.getAttributes().get("nav"))) {
                bridge.pageStack.reset();
                bridge.clearSessionData();
            } else {
                intent.putExtra("haveBackButton", "true");
            }

            Map<String, String> cardMap1 = card.getAttributes();
            if (cardMap1 != null) {
                String id = cardMap1.get("id");
                // Only a non-empty id is pushed.
                if (!BtwapUtils.isEmpty(id))
                    bridge.pageStack.push(id);
            }

            // True when the context's class is HomeActivity or one of its supertypes. The intent
            // is then parked in the static CategoryActivity.pageIntent and CategoryActivity is
            // opened through MainActivity with a slide animation.
            if (context.getClass().isAssignableFrom(HomeActivity.class)) {
                CategoryActivity.pageIntent = intent;
                MainActivity.getInstance().startActivityWithAnimation(CategoryActivity.class, null, AnimPresets.slideInAnim);
            } else {
                context.startActivity(intent);
            }
        }
    }

    // Sends the request without waiting for or showing a result
    public void runSilentAction(BTCRequest actionRequest, String mode) {
        // Unlike handleAction, an empty href does nothing here, and local requests also go to the
        // server.
        actionResolver = new FormDataResolver(context, bridge);
        final BTCRequest drawCard = actionResolver.buildRequest(actionRequest, mode);
        String type = null;
        if (drawCard != null) {
            type = drawCard.getHref();
            if (!BtwapUtils.isEmpty(type))
                fetchOnly(drawCard);
        }
    }

    /**
     * Overwrites pendingAction, so a later requestCardData on this instance would send this
     * request.
     */
    private void fetchOnly(BTCRequest formRequest) {
        pendingAction = formRequest;
        sendPendingAction();
    }

    private void sendPendingAction() {
        if (pendingAction == null) {
            return;
        }

        final BTCRequest request = pendingAction;
        // The response is discarded and no loading dialog is shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                bridge.sendRequest(request, context);
            }
        }).start();
    }

    /**
     * Unlike handleAction, the built request is always dispatched, even with an empty href.
     */
    public void handleResult(BTCRequest actionRequest, String mode) {
        actionResolver = new FormDataResolver(context, bridge);
        final BTCRequest drawCard = actionResolver.buildRequest(actionRequest, mode);
        if (drawCard != null) {
            dispatchDomain(drawCard);
        }
    }

    // Closes the loading dialogs; the local one after a short delay
    private static void dismissDialogs() {
        if (actionDialog != null) {
            // The Handler posts to the calling thread's looper, and the runnable reads the static
            // actionDialog when it runs 300 ms later, not when it is posted.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    actionDialog.dismiss();
                    actionDialog.cancel();
                }
            }, 300);
        }

        // The server-load dialog closes at once, with no delay.
        if (pageDialog != null) {
            pageDialog.dismiss();
            pageDialog.cancel();
        }

    }
}
