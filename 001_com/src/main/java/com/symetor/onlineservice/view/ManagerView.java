/*
 * Fragment showing a staff member's profile for a chat contact: name, gender, phone with a dial
 * button, sub-branch, signature and head portrait. onCreate binds the views and starts
 * loadManagerInfo. That method fills the text from the controller's cached agent header or, when
 * the empId is not cached, from an AccountRequest reply. Both paths then call querySign, which
 * fetches secStr once and passes it to queryHeadPortrait. The portrait reply is kept in imageInfo
 * and decoded by decodeHeadImage into headBitmap and the signature text.
 */
package com.symetor.onlineservice.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.biz.home.bean.UserInfoResponse;
import com.symetor.biz.home.remote.RemoteManager;
import com.symetor.onlinechat.model.ImageUploadRequest;
import com.symetor.onlinechat.network.AccountRequest;
import com.symetor.onlinechat.network.ChatRequestManager;
import com.symetor.onlinechat.network.LoginRequest;
import com.symetor.onlinechat.network.LogoutRequest;
import com.symetor.onlinechat.network.ResponseParser;
import com.symetor.onlineservice.cache.PictureCache;
import com.symetor.onlineservice.chat.ServiceChatController;
import com.symetor.onlineservice.model.ChatContact;
import com.symetor.onlineservice.model.ServiceManagerHeader;
import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.util.Base64Util;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.framework.view.NTLabel;

import java.util.HashMap;
import java.util.Map;

public class ManagerView extends BaseFragment {

    private static final String TAG = ManagerView.class.getSimpleName();

    /**
     * Maps the reply's gender codes to male, female, not provided and unknown gender; a code
     * outside the map yields null.
     */
    private static final Map<String, String> GENDER_LABELS = new HashMap<String, String>() {
        {
            this.put("1000330001", "男");
            this.put("1000330002", "女");
            this.put("1000330003", "未提供");
            this.put("1000330099", "未知性别");
        }
    };

    private Activity activity;

    private final ChatContact info;

    private TextView nameView;
    private TextView sexView;
    private TextView phoneView;
    private View callButton;
    private TextView signView;
    private TextView subBranchView;
    private ImageView headView;
    private volatile String secStr;
    private ImageUploadRequest imageInfo;
    private AccountRequest staffInfo;
    private Bitmap headBitmap;

    public ManagerView(ChatContact info) {
        this.info = info;
        setTag("客户经理信息");
        setLayoutId(R.layout.jst_manager_info);
    }

    @Override
    public void onCreate(Activity activity1) {
        // The click listeners set below read this field, so it must be assigned before either of
        // them can run.
        this.activity = activity1;
        nameView = (TextView) activity1.findViewById(R.id.name);
        sexView = (TextView) activity1.findViewById(R.id.sex);
        phoneView = (TextView) activity1.findViewById(R.id.phone);
        callButton = activity1.findViewById(R.id.btn_call);
        callButton.setOnClickListener(new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM3MzE2");
            }

            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call; showPhone hides this button when there is no number.
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneView.getText())));
            }

        });
        signView = (TextView) activity1.findViewById(R.id.sign);
        subBranchView = (TextView) activity1.findViewById(R.id.subBranch);
        headView = (ImageView) activity1.findViewById(R.id.headPortrait);
        headView.setOnClickListener(new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM3MzE3");
            }

            @Override
            public void onClick(View v) {
                // The picture dialog opens only after decodeHeadImage has produced a bitmap.
                if (headBitmap != null) {
                    PictureDialog.showPictureDialog(activity, headBitmap);
                }
            }

        });
        activity1.findViewById(R.id.btn_title_bar_right).setVisibility(View.INVISIBLE);

        // ToastUtil.dismiss is called once the profile text is filled, in either branch of
        // loadManagerInfo; if the AccountRequest never succeeds, it is not called there.
        ToastUtil.show(activity1);
        loadManagerInfo();
        NTLabel.alignAll((ViewGroup) activity1.getWindow().getDecorView());
    }

    private void loadManagerInfo() {
        // An uncached empId costs a network request. A cached header supplies only the name and
        // phone, so gender and sub-branch stay as laid out.
        if (!ServiceChatController.getInstance().agentsById.containsKey(info.empId)) {
            final LogoutRequest request = new LogoutRequest();
            request.CCB_EMPID = info.empId;
            request.send(new ResponseParser.ReflectiveParser<>(AccountRequest.class), new FrameworkCallbacks.ResponseCallback<AccountRequest>() {
                static {
                    ELibrary.getLibrary().i1("MjY4NDM3MzE4");
                }

                @Override
                protected void onSuccess(AccountRequest resp) {
                    // The full reply is kept in staffInfo, and querySign runs only after the text
                    // fields are set.
                    staffInfo = resp;
                    nameView.setText(resp.USR_NM);
                    sexView.setText(GENDER_LABELS.get(resp.GND_CD));
                    showPhone(resp.TELCTCMOD_MBLPH_NO);
                    subBranchView.setText(resp.CCBINS_CHN_SHRTNM);
                    querySign();
                    ToastUtil.dismiss();
                }
            });
            return;
        } else {
            final ServiceManagerHeader header = ServiceChatController.getInstance().agentsById.get(info.empId);
            nameView.setText(header.name);

            showPhone(header.phone);

            querySign();
            ToastUtil.dismiss();
        }
    }

    private void showPhone(String phone) {
        // A null or empty number shows "-" and hides the call button; INVISIBLE keeps the button's
        // space, so the row does not shift.
        if (TextUtils.isEmpty(phone)) {
            phone = "-";
            callButton.setVisibility(View.INVISIBLE);
        } else
            callButton.setVisibility(View.VISIBLE);
        phoneView.setText(phone);
    }

    private void querySign() {
        try {
            // secStr is fetched once per view; later calls reuse it and go straight to the
            // portrait query.
            if (this.secStr == null) {
                RemoteManager.getInstance().requestSign(new FrameworkCallbacks.ResponseCallback<UserInfoResponse>(true) {
                    static {
                        ELibrary.getLibrary().i1("MjY4NDM3MzE5");
                    }

                    @Override
                    protected void onSuccess(UserInfoResponse resp) {
                        // the sign string comes in the reply's SecStr
                        secStr = resp.getHeadImgUrl();
                        // The portrait query is chained here so that it always carries the fetched
                        // secStr.
                        queryHeadPortrait(info.empId);
                    }

                    protected void onFailure() {
                    }
                });
            } else
                this.queryHeadPortrait(info.empId);
        } catch (Throwable thr) {
            // Only errors thrown while starting the request end up here; they are logged, and no
            // portrait is requested.
            Logger.warn(TAG, "Failed to query sign", thr);
        }
    }

    private void queryHeadPortrait(String managerId) {
        Logger.debug(TAG, "查询经理头像-----PP3004");

        final LoginRequest request = new LoginRequest();
        request.CCB_EMPID = managerId;
        // The session key is sent empty, and UserId repeats the employee id.
        request.SecStr = this.secStr;
        request.SessionKey = "";
        request.UserId = managerId;

        ChatRequestManager.getInstance().sendLoginRequest(request, new FrameworkCallbacks.ResponseCallback<ImageUploadRequest>(true) {
            static {
                ELibrary.getLibrary().i1("MjY4NDM3MzIw");
            }

            @Override
            protected void onSuccess(ImageUploadRequest resp) {
                imageInfo = resp;
                decodeHeadImage();
            }
        });
    }

    private void decodeHeadImage() {
        // The cached picture is removed before the reply is checked, so a reply without an image
        // leaves none cached.
        PictureCache.getInstance().deletePicture(info.empId);
        if (imageInfo != null && !TextUtils.isEmpty(imageInfo.ImgBase64)) {
            try {
                String sign = imageInfo.Sign;
                if (TextUtils.isEmpty(sign))
                    sign = "-";
                // The signature is shown only when the reply holds an image, and an empty one
                // shows "-".
                this.signView.setText(sign);
                byte[] data = Base64Util.decode(imageInfo.ImgBase64, Base64.DEFAULT);
                if (data != null && data.length > 0)
                    PictureCache.getInstance().savePicture2(info.empId, data);

                // Null data fails at data.length below and is caught and logged, so the view keeps
                // its old image.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, only the size is read into opts and no bitmap is
                // allocated.
                BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                opts.inJustDecodeBounds = false;
                Logger.debug(TAG, "原图片高度=" + opts.outHeight + "px");
                Logger.debug(TAG, "原图片字节长度=" + data.length + "B");
                int div = 1;
                // The sample size aims at about 100 px of height. A 450 px image gives 4 and
                // decodes at about 112 px, and images under 200 px give 1. BitmapFactory rounds
                // values that are not powers of two down to one.
                div = (int) (opts.outHeight / 100d);
                if (div < 1)
                    div = 1;
                opts.inSampleSize = div;
                Logger.debug(TAG, "压缩比例=" + div);
                headBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                headView.setBackgroundDrawable(new BitmapDrawable(headBitmap));
            } catch (Exception exc) {
                Logger.error(TAG, "头像生成失败", exc);
            }
        }
    }


}
