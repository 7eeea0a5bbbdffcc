/*
 * Shows the share preview for the chosen channel: its label and icon, the share text with a
 * 280-unit limit, and one image slot that can open the camera or the gallery. setContent,
 * setChannel and addImage fill these views, and the activity hands itself to ShareController
 * through bindPreview once the views are found. Both buttons go through onBackPressed, where
 * cancelPending chooses between shareToChannel with the edited text and cancel2. Pictures that are
 * taken or picked come back through handleActivityResult.
 */
package com.symetor.mbs.i_share_core.nt.android.share.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.common.plugin.VerifyPluginRegistry;
import com.symetor.mbs.i_share_core.nt.android.picture.ActivityHolder;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.symetor.mbs.i_share_core.nt.android.util.TextUtil;
import com.symetor.mbs.i_share_core.nt.android.share.ActivityResultListener;
import com.symetor.mbs.i_share_core.nt.android.share.ShareConfig;
import com.symetor.mbs.i_share_core.nt.android.share.api.ShareError;
import com.symetor.mbs.i_share_core.nt.android.share.controller.ShareController;
import com.symetor.mbs.i_share_core.nt.android.share.nt_share_BaseActivity;

/**
 * 分享预览/编辑
 *     - 展示  渠道图标、渠道名称、已选图片、文本
 */
public class nt_share_SharePreviewActivity extends nt_share_BaseActivity implements
        ActivityResultListener {

    private TextView                shareToText;    //哪条渠道分享
    private ImageView               channelLogo;    //渠道图标
    private EditText                contentEdit;    //文本
    private LinearLayout            imagesLayout;   //图片
    /**
     * Set once the add-picture placeholder has been shown. After that, a real picture in the slot
     * stays tappable so it can be replaced.
     */
    private boolean hasAddButton;       //添加图片按钮是否添加了

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Logger.log("nt_share_SharePreviewActivity","onCreate");
        initView();
    }

    private void initView() {

        // Android requires window features to be requested before setContentView, and throws
        // otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil2.getLayoutId("nt_share_preview"));

        View root = findViewById(ResourceUtil2.getViewId("share_preview"));
        VerifyPluginRegistry.getProvider().attach(root, this);

        Button btnShare = (Button)root.findViewById(ResourceUtil2.getViewId("nt_share_btn_share"));
        btnShare.setTypeface(ShareConfig.boldTypeface);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing requires text that is not blank. Clearing cancelPending first makes
                // onBackPressed share instead of cancel.
                if(!"".equals(contentEdit.getText().toString().trim())){
                    cancelPending = false;
                    onBackPressed();
                }else{
                    Toast.makeText(nt_share_SharePreviewActivity.this, ShareError.EMPTY_TEXT.getOriginalMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        Button btnCancel = (Button)root.findViewById(ResourceUtil2.getViewId("nt_share_btn_cancel"));
        btnCancel.setTypeface(ShareConfig.boldTypeface);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPending = true;
                onBackPressed();
            }
        });

        final TextView charLimit = (TextView)root.findViewById(ResourceUtil2.getViewId("nt_share_char_limit"));
        contentEdit = (EditText)root.findViewById(ResourceUtil2.getViewId("nt_share_preview_texts"));

        // Options must already be set, because getOptions() is dereferenced here without a null
        // check.
        if (!ActivityHolder.getInstance().getOptions().isTextEditable()) {
            contentEdit.setKeyListener(null);//如果不允许输入文本，只有所有文本可见，无法编辑
        }

        contentEdit.setTypeface(ShareConfig.regularTypeface);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: a length of 100 shows (280 - 100) / 2 = 90 remaining, while a length of
                // 281 triggers a delete.
                int textLength = TextUtil.getTextLength(s.toString());
                if (textLength > 280) {
                    // Over the limit, the character just before the cursor is removed (the last one
                    // when the cursor is at the start or unset); this edit calls afterTextChanged again.
                    int selStart = contentEdit.getSelectionStart();
                    if (selStart > 0) {
                        s.delete(selStart - 1, contentEdit.getSelectionEnd());
                    } else {
                        s.delete(s.length() - 1, s.length());
                    }
                } else {
                    charLimit.setText(String.valueOf((280 - textLength) / 2));
                }
            }
        });

        shareToText = (TextView)root.findViewById(ResourceUtil2.getViewId("nt_share_tip_share_to"));
        channelLogo = (ImageView)root.findViewById(ResourceUtil2.getViewId("nt_share_share_channel_logo"));
        imagesLayout = (LinearLayout)root.findViewById(ResourceUtil2.getViewId("nt_share_preview_images"));

        // Runs last, after every view field used by setContent, setChannel and addImage has been
        // looked up.
        ShareController.getInstance().bindPreview(this);

    }

    /**
     * 编辑区文本初始化
     *
     * @param content
     */
    public void setContent(String content) {
        contentEdit.setText(content);
    }

    /**
     * 设置分享渠道图标和文字
     *
     * @param channelType
     */
    public void setChannel(ShareConfig.ShareChannelType channelType) {
        shareToText.setText(String.format(getString(ResourceUtil2.getStringId("nt_share_tip_share_to")), channelType.getLabel()));
        channelLogo.setImageResource(channelType.getIconResId());
    }

    /**
     * 添加分享图片
     *
     * @param bitmap
     */
    public void addImage(Bitmap bitmap) {
        // Only one image is ever shown, because each call clears the layout first.
        imagesLayout.removeAllViews();
        ImageView imageView = new ImageView(this);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            if(hasAddButton){//如果第二次添加图片
                bindPictureClick(imageView);
            }
        } else {
            // With no bitmap, the add-picture placeholder appears only when the options allow
            // adding images; otherwise an empty ImageView is added.
            if(ActivityHolder.getInstance().getOptions().isImageAddable()){
                imageView.setImageResource(ResourceUtil2.getDrawableId("nt_share_previewwindow_addpicture"));
                bindPictureClick(imageView);
                hasAddButton = true;
            }
        }
        imagesLayout.addView(imageView);
    }

    /**
     * Defaults to true so a plain back press reports a cancel; only the share button clears it.
     */
    private boolean cancelPending = true;

    private void bindPictureClick(ImageView imageView) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureMenu();
            }

            private void showPictureMenu() {
                new AlertDialog.Builder(nt_share_SharePreviewActivity.this)
                        .setTitle("\u4e0a\u4f20\u7167\u7247")
                        .setItems(new String[]{"\u624b\u673a\u62cd\u7167","\u624b\u673a\u76f8\u518c"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // which follows the order of the two menu items: 0 opens the
                                // camera and 1 opens the gallery.
                                switch (which) {
                                    case 0:         //手机拍照
                                        ShareController.getInstance().openCamera(nt_share_SharePreviewActivity.this);
                                        break;
                                    case 1:         //手机相册
                                        ShareController.getInstance().openGallery(nt_share_SharePreviewActivity.this);
                                        break;
                                }
                            }
                        }).create().show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Logger.log("nt_share_BaseActivity","onBackPressed()");
        super.onBackPressed();
        // The outcome is reported after the base back handling has run, and the share text is read
        // from contentEdit at that point.
        if (!cancelPending) {
            Logger.log("\u9884\u89c8\u754c\u9762","\u5173\u95ed");
            ShareController.getInstance().shareToChannel(contentEdit.getText().toString());
        } else {
            ShareController.getInstance().cancel2();
        }
    }

    @Override
    public boolean handleBack(String dialogString, int position, KeyEvent keyEvent) {
        // cancel2 is reported before the base back handling runs.
        ShareController.getInstance().cancel2();
        return super.handleBack(dialogString, position, keyEvent);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. Code 10 goes to camera handling and 11 to
        // image-pick handling; any other code is ignored.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 10:
                ShareController.getInstance().handleCameraResult(data);
                break;
            case 11:
                ShareController.getInstance().handleImagePick(data);
                break;
        }
    }

}
