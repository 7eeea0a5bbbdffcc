/*
 * Builds one editable input from a page node and adds it to the parent view. The node's attributes
 * set the field's id, initial text, hint, minimum size, length limit and secure keyboard. draw
 * does all the building in one pass. The focus listener and text watcher it installs run later on
 * user events, and the focus listener copies the text into the controller's params when focus
 * leaves. When function is "messageAnchor", the field sits beside a resend button;
 * countdownHandler drives its countdown with one-second delayed messages, and each click re-sends
 * a silent request with the next message index until maxResendCount is reached, after which
 * showCancelDialog asks whether to leave.
 */
package com.symetor.btwapview.ui;

import static com.symetor.common.ui.input.CharLayer.CAP;
import static com.symetor.common.ui.input.CharLayer.DIG;
import static com.symetor.common.ui.input.CharLayer.LOW;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.biz.MainActivity;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.SessionInfo;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.btwapview.util.SessionProxy;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.brinolin.main.R;

import java.util.HashMap;
import java.util.List;

public class InputFieldDrawer2 implements ElementRenderer {
    private Context context;
    private ElementNode node;
    private WapViewController pageData;
    private FormDataResolver textHelper;
    private DomainActionHandler msgSender;
    private CcbSafePasswordEditText inputEdit;
    /**
     * Stays null unless the messageAnchor branch of draw creates it; countdownHandler is only sent
     * messages after that point, and it dereferences this button.
     */
    private Button resendButton = null;
    /**
     * Default countdown length, replaced by the parsed value of msgInfo.getUser() when that is
     * non-empty.
     */
    private int countdownSeconds = 60;
    /**
     * Default resend limit, replaced by the parsed value of msgInfo.getToken() when that is
     * non-empty.
     */
    private int maxResendCount = 3;
    /**
     * Counts accepted resend clicks; once it reaches maxResendCount, a click opens the cancel
     * dialog instead of resending.
     */
    private int resendCount = 0;
    private String timeoutText;
    private String msgIndex;
    private String maxRetryText;
    private SessionInfo msgInfo = null;
    /**
     * Set when the type attribute is "password"; it picks getVisibilitext over getText on focus
     * loss and leaves InputFormatFilter off the filter list.
     */
    private boolean passwordMode = false;
    /**
     * Set by the format character "M"; it lets the password keyboard at the end of the format
     * handling attach even though a format is present.
     */
    private boolean messageMode = false;
    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so the
     * countdown messages run on that thread.
     */
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the seconds left. Starting at 59, the button shows 59, 58 and so on
            // down to 0, one second apart, and the message that follows with -1 re-enables it, so
            // the chain ends by itself.
            int countdown = msg.what;
            if (countdown >= 0) {
                // The next tick is queued before the button is updated; only a value of 0 queues
                // -1, which stops the chain because the else branch queues nothing.
                countdownHandler.sendEmptyMessageDelayed(countdown - 1, 1000);

                resendButton.setText(context.getResources().getString(R.string.text_resend) + countdown + ")");
                resendButton.setClickable(false);
                resendButton.setBackgroundResource(R.drawable.btn_alert_grey);

            } else {

                // The countdown has finished, so the button is restored to its clickable blue
                // state with the resend label.
                resendButton.setBackgroundResource(R.drawable.btn_alert_blue_style);
                resendButton.setClickable(true);
                resendButton.setText(context.getResources().getString(R.string.text_resend_dynamic_password));
            }
        }
    };

    public InputFieldDrawer2(Context context, ElementNode node, WapViewController pageData) {
        this.context = context;
        this.node = node;
        this.pageData = pageData;
    }

    /**
     * Returns null in every case. It draws nothing unless the node has an attribute map with a
     * non-empty name, because the name is both the params key and the source of the view id.
     */
    @Override
    public Object draw(String action, int mode, View parentView, int containerType, Dialog dialog) {
        if (node == null || node.getAttributes() == null)
            return null;
        final HashMap<String, String> attrMap = node.getAttributes();
        final String name = attrMap.get("name");
        if (name == null || name.length() == 0)
            return null;
        // The session proxy holds the name-to-id mapping and the size values registered below for
        // this page.
        SessionProxy pageSession = new SessionProxy(pageData);
        String emptyok = attrMap.get("emptyok");
        String format = attrMap.get("format");
        String maxlength = attrMap.get("maxlength");
        String minlength = attrMap.get("minlength");
        String size = attrMap.get("size");
        String title = attrMap.get("title");
        String type = attrMap.get("type");
        String value = attrMap.get("value");
        String numberkeyboard = attrMap.get("numberkeybord");
        String function = attrMap.get("function");

        String editable = attrMap.get("editable");
        if ("false".equals(editable)) {
        }

        // A new field is made on each call and stored in inputEdit, which the listeners and the
        // resend click handler read later.
        inputEdit = new CcbSafePasswordEditText(context);
        inputEdit.setCursorVisible(true);
        inputEdit.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.microTextSize));
        // The background is cleared for normal rendering and replaced by the single-line input
        // drawable only in dialog mode.
        inputEdit.setBackgroundResource(0);
        if (FormDataResolver.ACTION_DIALOG == mode) {
            inputEdit.setBackgroundResource(R.drawable.input_single);
        }
        inputEdit.setPadding(0, 0, 0, 0);
        inputEdit.setHintTextColor(context.getResources().getColor(R.color.common_gray_color2));
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Switches the text size: the smaller micro size while empty, so the hint shows, and
            // the caption size in black once text is typed.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    inputEdit.setHintTextColor(context.getResources().getColor(R.color.common_gray_color2));
                    inputEdit.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.microTextSize));
                } else {
                    inputEdit.setTextColor(context.getResources().getColor(R.color.black));
                    inputEdit.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.captionTextSize));
                }
            }
        });

        msgSender = new DomainActionHandler(context, pageData);
        textHelper = new FormDataResolver(context, pageData);

        // The view id comes from the name's hash and is made non-negative, so a hash of -5 gives
        // id 5 and a positive hash is kept.
        int id = name.hashCode();
        if (id <= 0) {
            id = -id;
        }
        inputEdit.setId(id);
        // Records the name-to-id mapping in the page session so the field can be found again by
        // name.
        pageSession.putIntEntry(name, id);
        // Prefills from the session data stored under the referrer page, keyed by field name. A
        // non-empty value attribute set just below overrides this, because its setText runs later.
        String referrer = pageSession.getReferrer();
        if (!BtwapUtils.isEmpty(referrer) && pageData != null && pageData
                .getSessionData() != null) {
            HashMap<String, String> sessionData = pageData.getSessionData().get(referrer);
            if (sessionData != null) {
                String nameInfo = sessionData.get(name);
                if (!BtwapUtils.isEmpty(nameInfo)) {
                    inputEdit.setText(nameInfo);
                }
            }
        }
        if (title != null && title.length() != 0) {
            inputEdit.setHint(textHelper.resolvePlaceholders(title));
        }
        if (value != null && value.length() != 0) {
            value = textHelper.resolvePlaceholders(value);
            inputEdit.setText(value);
        }
        // setSizeValues is called first with 0 (emptyok "true") or 1, then again when minlength is
        // present. For example, minlength "6" without emptyok gives a call with 1 and then a call
        // with 6. A non-numeric minlength makes parseInt throw.
        if ("true".equals(emptyok)) {
            pageSession.setSizeValues(id, 0);
        } else {
            pageSession.setSizeValues(id, 1);
        }
        if (minlength != null && minlength.length() > 0) {
            pageSession.setSizeValues(id, Integer.parseInt(minlength));
        }
        // Password fields are masked and marked as safe-password fields on the custom edit text.
        if ("password".equals(type)) {
            passwordMode = true;
            inputEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            inputEdit.setSafePassword(true);
        }
        inputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // When focus leaves, the current text is stored in pageData.params under the field
                // name. Password fields go through getVisibilitext instead of getText.
                if (!hasFocus) {
                    if (pageData != null) {
                        if (passwordMode) {
                            pageData.params.put(name, ((CcbSafePasswordEditText) view).getVisibilitext().toString());
                        } else {
                            pageData.params.put(name, ((EditText) view).getText().toString());
                        }
                    }
                }
                // When focus arrives, the cursor moves to the end of the existing text.
                if (hasFocus) {
                    Selection.setSelection(inputEdit.getText(), inputEdit.getText().length());
                }
            }
        });
        // The format splits into a length part (all but the last character) and a class character
        // (the last one). "6N" gives fp "6" and ch "N", and "*M" gives fp "*" and ch "M". A
        // one-character format leaves both null.
        String fp = null, ch = null;
        InputFilter.LengthFilter lengthFilter = null;
        if (format != null && format.length() >= 2) {
            fp = format.substring(0, format.length() - 1);
            ch = format.substring(format.length() - 1);
        }
        // max stays -1 when no numeric limit applies. With fp null and no maxlength, the filter
        // allows 1024 characters but max is still -1. fp "*" with maxlength "8" gives 8. fp "6"
        // with maxlength "4" gives 4. A non-numeric fp makes parseInt throw.
        int max = -1;
        if (fp == null || "*".equals(fp)) {
            if (maxlength != null && maxlength.matches("\\d+")) {
                max = Integer.parseInt(maxlength);
                lengthFilter = new InputFilter.LengthFilter(max);
            } else {
                lengthFilter = new InputFilter.LengthFilter(1024);
            }
        } else {
            if (maxlength != null && maxlength.matches("\\d+")) {
                max = Math.min(Integer.parseInt(fp), Integer.parseInt(maxlength));
                lengthFilter = new InputFilter.LengthFilter(max);
            } else {
                max = Integer.parseInt(fp);
                lengthFilter = new InputFilter.LengthFilter(max);
            }
        }
        // The numberkeybord attribute takes precedence over any format character and installs only
        // the length filter.
        if ("true".equals(numberkeyboard)) {
            com.symetor.common.ui.input.InputControl control = new com.symetor.common.ui.input.InputControl(max, passwordMode, false, false,
                    true, false, DIG);
            SecureKeyboard.attach(inputEdit, null, control);
            inputEdit.setInputTypeAndSingleLine(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, false);
            InputFilter[] filterArray = {lengthFilter};
            inputEdit.setFilters(filterArray);
        } else if (ch != null) {
            // Each format character picks its own InputControl flags and starting layer. N and n
            // both use the digit layer, and n also allows decimals. X and A start on capitals, x
            // and a on lowercase, and Z on digits with all flags set. M only sets messageMode. Any
            // other character attaches no keyboard here but still gets InputFormatFilter.
            if ("N".equals(ch)) {
                inputEdit.setInputTypeAndSingleLine(InputType.TYPE_CLASS_NUMBER, false);
                InputControl control = new InputControl(max, passwordMode, false, false,
                        true, false, DIG);
                SecureKeyboard.attach(inputEdit, null, control);
            } else if ("n".equals(ch)) {
                InputControl control = new InputControl(max, passwordMode, false, false,
                        true, false, DIG);
                SecureKeyboard.attach(inputEdit, null, control);
                inputEdit.setInputTypeAndSingleLine(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, false);
            } else if ("X".equals(ch)) {
                InputControl control = new InputControl(max, passwordMode, true, false,
                        false, false, CAP);
                SecureKeyboard.attach(inputEdit, null, control);
            } else if ("x".equals(ch)) {
                InputControl control = new InputControl(max, passwordMode, false, true,
                        false, false, LOW);
                SecureKeyboard.attach(inputEdit, null, control);
            } else if ("A".equals(ch)) {
                InputControl control = new InputControl(max, passwordMode, true, false,
                        false, true, CAP);
                SecureKeyboard.attach(inputEdit, null, control);
            } else if ("a".equals(ch)) {
                InputControl control = new InputControl(max, passwordMode, false, true,
                        false, true, LOW);
                SecureKeyboard.attach(inputEdit, null, control);
            } else if ("Z".equals(ch)) {
                InputControl control = new InputControl(max, passwordMode, true, true,
                        true, true, DIG);
                SecureKeyboard.attach(inputEdit, null, control);
            } else if ("M".equals(ch)) {
                messageMode = true;
            }
            // Password fields keep only the length filter; all other formatted fields also get the
            // character filter keyed by ch.
            if (passwordMode) {
                InputFilter[] filterArray = {lengthFilter};
                inputEdit.setFilters(filterArray);
            } else {
                InputFilter[] filterArray = {lengthFilter, new InputFormatFilter(ch, context)};
                inputEdit.setFilters(filterArray);
            }
        } else {
            InputFilter[] filterArray = {lengthFilter};
            inputEdit.setFilters(filterArray);
        }

        // Password fields with no format, or with the "M" format, get the full secure keyboard
        if (!messageMode && !BtwapUtils.isEmpty(format)) {
        } else if ("password".equals(type)) {
            // For a password field with no format, this runs even after the numberkeybord attach
            // above, so attach is called twice on the same field.
            InputControl control = new InputControl(max, passwordMode, true,
                    true, true, true, DIG);
            SecureKeyboard.attach(inputEdit, null, control);
        }

        // width is only used for a plain field; the size attribute is parsed as a raw pixel width,
        // and a non-numeric size makes parseInt throw.
        ViewGroup group = (ViewGroup) parentView;
        int width = ViewGroup.LayoutParams.FILL_PARENT;
        if (size != null && size.length() > 0) {
            width = Integer.parseInt(size);
        }
        // For "messageAnchor", the loop lays out only the first "messageanchor" child that yields
        // message info and then breaks. Other children are skipped.
        if ("messageAnchor".equals(function)) {
            List<ElementNode> nodeList = node.getChildren();
            if (nodeList != null) {
                LinearLayout layout = new LinearLayout(context);
                for (ElementNode itemNode : nodeList) {
                    if (itemNode == null) {
                        continue;
                    }
                    String nodeType = itemNode.getTagName();
                    if ("messageanchor".equals(nodeType)) {
                        // Each messageanchor child is drawn through the factory, and its result is
                        // cast to SessionInfo; that child's draw must return a SessionInfo or
                        // null.
                        msgInfo = (SessionInfo) BTCElementFactory.create(context,
                                itemNode, pageData).draw(action, mode, parentView, containerType,
                                dialog);
                    }
                    if (msgInfo == null) {
                        continue;
                    }
                    // Zero width with weight 1 lets the field take whatever space the fixed-size
                    // button leaves in the row.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.MATCH_PARENT, 1f);
                    layout.setGravity(Gravity.CENTER_VERTICAL);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    // The hint shows the cookie value (the current message index) between the
                    // prefix and suffix resource strings.
                    inputEdit.setHint(context.getResources().getString(R.string.text_code_prefix) + msgInfo.getCookie()
                            + context.getResources().getString(R.string.text_code_suffix));
                    layout.addView(inputEdit, params);
                    resendButton = new Button(context);
                    // The first label uses getUser(), the same value that is parsed below as the
                    // countdown length.
                    resendButton.setText(context.getResources().getString(R.string.text_resend) + msgInfo.getUser() + ")");
                    resendButton.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.smallTextSize));
                    resendButton.setTextColor(LayoutConfig.defaultBackgroundColor);
                    resendButton.setBackgroundResource(R.drawable.btn_alert_blue_style);

                    resendButton.setGravity(Gravity.CENTER);
                    // The button starts disabled, and the handler only makes it clickable once the
                    // countdown passes zero.
                    resendButton.setClickable(false);
                    resendButton.setFocusable(true);

                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutConfig.panelWidth,
                            LayoutConfig.panelHeight);
                    layout.addView(resendButton, params2);

                    // 获取重发按钮信息
                    timeoutText = msgInfo.getUser();
                    // A value of "60" is lowered to 59, so the handler shows 59 down to 0 (sixty
                    // ticks) and re-enables the button after sixty seconds. A non-numeric value
                    // makes parseInt throw.
                    if (!BtwapUtils.isEmpty(timeoutText)) {
                        countdownSeconds = Integer.parseInt(timeoutText);
                        if (countdownSeconds == 60) {
                            countdownSeconds = 59;
                        }
                    }

                    // The message index starts from the cookie and advances on each resend; the
                    // token gives the resend limit.
                    msgIndex = msgInfo.getCookie();
                    maxRetryText = msgInfo.getToken();
                    if (!BtwapUtils.isEmpty(maxRetryText)) {
                        maxResendCount = Integer.parseInt(maxRetryText);
                    }
                    // The first countdown starts as soon as the row is built.
                    countdownHandler.sendEmptyMessage(countdownSeconds);

                    resendButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // With maxResendCount 3, clicks one to three each resend and the
                            // fourth opens the cancel dialog. The countdown restarts and
                            // resendCount rises even when getContext() is null and nothing is
                            // sent.
                            if (resendCount < maxResendCount) {
                                BTCRequest reqInfo = msgInfo.getContext();
                                if (null != reqInfo) {
                                    HashMap<String, String> requestData = reqInfo.getParams();
                                    msgIndex = nextMsgIndex(msgIndex);
                                    inputEdit.setText("");
                                    inputEdit.setHint(context.getResources().getString(R.string.text_code_prefix) + msgIndex
                                            + context.getResources().getString(R.string.text_code_suffix));
                                    requestData.put("msgindex", msgIndex);
                                    reqInfo.setParams(requestData);
                                    msgSender.runSilentAction(reqInfo, FormDataResolver.MODE_CARD);
                                }
                                countdownHandler.sendEmptyMessage(countdownSeconds);
                                resendCount++;
                            } else {
                                showCancelDialog();
                            }
                        }
                    });
                    // Only the first child that yields message info is laid out.
                    break;
                }
                ((ViewGroup) parentView).addView(layout);
            }
        } else {
            // Without messageAnchor, the field is added directly to the parent with the width from
            // size, or full width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            group.addView(inputEdit, params);
        }

        return null;
    }

    /**
     * Returns the next two-digit index: "07" gives "08", "09" gives "10", and "99" wraps to "01".
     * An empty index gives "", and a non-numeric one makes parseInt throw.
     */
    private String nextMsgIndex(String msgIndex) {
        String nextIndex;
        if (BtwapUtils.isEmpty(msgIndex)) {
            return "";
        }
        int count = Integer.parseInt(msgIndex) + 1;
        // Past 99 the index restarts at "01", not "00".
        if (count > 99) {
            nextIndex = "01";
        } else {
            if (count > 9) {
                nextIndex = String.valueOf(count);
            } else {
                nextIndex = "0" + String.valueOf(count);
            }
        }
        return nextIndex;
    }

    /**
     * Shows a non-cancelable warning dialog with two buttons, for when the resend limit is
     * reached.
     */
    private void showCancelDialog() {
        Context cxt = context;

        // When the context is not MainActivity itself, the dialog uses MainActivity.getInstance()
        // only if the top of the getParent() chain is a MainActivity; otherwise it keeps the
        // original context.
        if (!(context instanceof MainActivity)) {
            Activity root = (Activity) context;
            while (root.getParent() != null) {
                root = root.getParent();
            }
            if (root instanceof MainActivity) {
                cxt = MainActivity.getInstance();
            }
        }

        final Dialog cancelDlg = new AlertDialog.Builder(cxt).create();

        // The dialog is shown before its window content is replaced at the end, because
        // AlertDialog builds its own content when first shown and would overwrite a view set
        // earlier.
        cancelDlg.show();
        cancelDlg.setCancelable(false);
        View cancelView = LayoutInflater.from(cxt).inflate(
                R.layout.layout_dialog, null);
        ImageView imageWarn = (ImageView) cancelView.findViewById(R.id.img_warn);
        imageWarn.setPadding(0, 0, LayoutConfig.gapC, 0);
        imageWarn.setImageResource(R.drawable.warn);

        LinearLayout centerLayout = (LinearLayout) cancelView
                .findViewById(R.id.layout_middle);
        // The message text and the buttons are created with the original context, while the layout
        // is inflated from the resolved one.
        TextView text = new TextView(context);
        text.setText(R.string.text_exit_tip);
        text.setTextColor(context.getResources().getColor(LayoutConfig.whiteColorId));
        text.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.summaryTextSize));
        centerLayout.addView(text);
        LinearLayout buttonLayout = (LinearLayout) cancelView
                .findViewById(com.symetor.common.R.id.buttonLayout);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LayoutConfig.tabHeight, 1.0f);

        Button btnCancel = new Button(context);
        btnCancel.setGravity(Gravity.CENTER);
        btnCancel.setText(R.string.text_negative);
        btnCancel.setBackgroundResource(LayoutConfig.secondaryButtonDrawable);
        btnCancel
                .setTextColor(LayoutConfig.highlightColor);
        btnCancel.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.valueTextSize));
        buttonLayout.addView(btnCancel, params);
        // The negative button clears all params (a null name array), reloads the current page and
        // clears the session data. It then dismisses the dialog, even when pageData is null.
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pageData != null && pageData.pageStack != null) {
                    pageData.removeParams((String[]) null);
                    pageData.pageStack.reload();
                    pageData.clearSessionData();
                }
                cancelDlg.dismiss();
            }
        });

        Button btnYes = new Button(context);
        btnYes.setGravity(Gravity.CENTER);
        btnYes.setText(R.string.text_positive);
        btnYes.setBackgroundResource(LayoutConfig.primaryButtonDrawable);
        btnYes
                .setTextColor(LayoutConfig.highlightColor);
        btnYes.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.valueTextSize));
        buttonLayout.addView(btnYes, params);
        // The positive button navigates back through the page stack and then dismisses the dialog.
        btnYes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pageData != null && pageData.pageStack != null) {
                    pageData.pageStack.goBack();
                }
                cancelDlg.dismiss();
            }
        });
        cancelDlg.getWindow().setContentView(cancelView);
    }
}
