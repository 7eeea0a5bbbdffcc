/*
 * A drawer activity that shows a menu built from a JSON asset, a greeting, and the user's avatar,
 * with a popup for changing the avatar. onCreate picks the menu asset from the drawerType extra.
 * initViews builds the menu through DrawerManager, and refresh redraws the menu, avatar and
 * greeting. Tapping the avatar while loginModule() is true builds the photo popup. Camera and
 * album picks both return through onActivityResult, pass through a crop step, and the cropped
 * bitmap is uploaded via HeadImgManager. UI updates from those callbacks are posted through the
 * shared handler, and loadAvatar always reads the avatar from a per-user file on disk.
 */
package com.symetor.biz.drawer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.android.yxpush.session.SharedPrefsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonUtils;
import com.symetor.biz.MainActivity;
import com.symetor.biz.home.avatar.HeadImgManager;
import com.symetor.biz.home.avatar.HeadImgManager.HeadImgCallback;
import com.symetor.comm.ui.drawer.DrawerManager;
import com.symetor.common.camera.CameraIntents;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.common.ui.PopupDialog;
import com.symetor.login.LoginLauncher;
import com.symetor.onlinechat.OnlineChatEntry;
import com.symetor.setting.SetMainActivity;
import com.symetor.common.ui.LoadingDialog;
import com.symetor.utils.AppHelper;
import com.symetor.utils.BitmapUtils;
import com.symetor.utils.BitmapUtils2;
import com.symetor.utils.ConfigManager;
import com.solvodor.framework.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DrawerLeft extends CcbBaseAct {

    /**
     * Default menu asset, used for every drawerType other than scan, including a missing extra.
     */
    private final String themesPath = "themes/themes.json";// 资源 相对assets目录
    private final String scanMenuPath = "menu/lvl_one_menu_scan.json";// 资源 相对assets目录
    /**
     * json menu路径
     */
    private String menuPath = null;

    /**
     * Created in initViews only when the menu asset was read; refreshMenu and onDestroy call it
     * directly.
     */
    private DrawerManager drawerMenu;

    private PopupDialog photoPopup;
    private View photoMenuView;
    private View profileView;
    private TextView greetingText;
    /**
     * Last loaded avatar, kept between loadAvatar calls, so a failed file open leaves the previous
     * image in place.
     */
    private Drawable avatarDrawable = null;

    /**
     * Output target for the camera. When the camera returns, the crop step reads from this same
     * URI, so both steps refer to one image file.
     */
    private final Uri photoUri = Uri.parse(SetMainActivity.tempPhotoUri);
    
    /**
     * Built with the activity, so it posts to the looper of the thread that created the activity;
     * progress and avatar updates from the HeadImgManager callbacks go through it.
     */
    Handler handler=new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_drawer);
        greetingText = (TextView)findViewById(R.id.drawer_greeting_tv);

        // Calling equals on the literal tolerates a missing extra (null), which selects the themes
        // menu.
        if ("scan".equals(this.getIntent().getStringExtra("drawerType")))
            menuPath = scanMenuPath;
        else
            menuPath = themesPath;

        // initViews creates drawerMenu, which refreshMenu uses, so it has to run before refresh.
        initViews();
        refresh();

    }

    /**
     * Re-runs initAvatar, which looks up the profile view again, reloads the image file and
     * re-attaches the click listener.
     */
    public void refresh() {
        refreshMenu();
        initAvatar();
        updateGreeting();
    }

    void showLoadingDialog() {
        LoadingDialog.getInstance().show(this);
    }

    /**
     * A non-empty greeting from DrawerManager is shown as is; otherwise one is built from the user
     * name and the hour. For example, with user name U at 09:30 the text is Hi，U，上午好！, and with no
     * name at 12:10 it is Hi，中午好！.
     */
    void updateGreeting() {
        String c = DrawerManager.getGreeting();
        if (c == null || "".equals(c)) {
            StringBuilder greet = new StringBuilder(50);
            greet.append("Hi，");

            String userName = DrawerManager.getUserName();
            if (!(userName == null || "".equals(userName)))
                greet.append(userName + "，");

            // HH formats the 24-hour hour in the default time zone, so parseInt yields a value
            // from 0 to 23.
            SimpleDateFormat sdf = new SimpleDateFormat("HH");
            Date now = new Date();
            int hour = Integer.parseInt(sdf.format(now));

            // Ranges are half-open: 6–7 morning, 8–10 forenoon, 11–12 noon, 13–18 afternoon. Hours
            // 19–23 and 0–5 all fall to the evening greeting, so 5 gives 晚上好！.
            if (6 <= hour && hour < 8)
                greet.append("早上好！");
            else if (8 <= hour && hour < 11)
                greet.append("上午好！");
            else if (11 <= hour && hour < 13)
                greet.append("中午好！");
            else if (13 <= hour && hour < 19)
                greet.append("下午好！");
            else
                greet.append("晚上好！");
            
            
            greetingText.setText(greet.toString());
        } else {
            greetingText.setText(c);
        }
    }

    private void refreshMenu() {
        drawerMenu.refresh();
    }

    /**
     * Sets up the phone-service and online-chat entries, the avatar, and the menu read from
     * menuPath. onCreate must set menuPath before this runs.
     */
    private void initViews() {
    //客服电话
        View reward = findViewById(R.id.drawer_appreciate);
        reward.setVisibility(View.GONE);
        reward.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	
            	// The confirmation dialog is shown on MainActivity's instance rather than this
            	// activity, and the same context places the call.
            	final Context context =MainActivity.getInstance();
            	DialogUtil.showDialog(context, true, null,
                        getResources().getDrawable(R.drawable.warning), "您是否确认拨打示例机构客户服务电话5550100？", "取消",
                        new DialogUtil.DialogButtonListener() {
                            
                            @Override
                            public void onDialogButtonClicked(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }, "确定",
                        new DialogUtil.DialogButtonListener() {
                            
                            @Override
                            public void onDialogButtonClicked(Dialog dialog) {
                              
                                dialog.dismiss();
                                BitmapUtils2.callNumber("5550100", context);
                                
                            }
                        });
            	
            }
        });
        //在线客服
        View reward_onLineChat = findViewById(R.id.drawer_onLineChat);
	      //判断是否在线客服白名单
		Logger.debug("===whitelist_customerservice_main===" + ConfigManager.getInstance().getInt(
				"whitelist_customerservice_main"));
		// A value of 1 shows the online chat entry and hides the phone entry; any other value does
		// the reverse.
		if (1 == ConfigManager.getInstance().getInt(
				"whitelist_customerservice_main")) {
			reward_onLineChat.setVisibility(View.VISIBLE);
			reward.setVisibility(View.GONE);
		} else {
			reward_onLineChat.setVisibility(View.GONE);
			reward.setVisibility(View.VISIBLE);
		}
      reward_onLineChat.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View v) {
        	  // Opens chat on the current foreground activity and passes the isRedDotShowed value
        	  // read through SharedPrefsHelper.
        	  OnlineChatEntry.openChat(CcbApplication.jsonResults().currentActivity, 
						SharedPrefsHelper.getEncryptedInt(CcbApplication.jsonResults().currentActivity,
								"isRedDotShowed"));
              if(parent != null && parent instanceof CategoryActivity){
            	  ((CategoryActivity)getParent()).onTopEntryLoaded();
              }
        	  
          }
      });

        //用户头像
        initAvatar();

        String jsonString = null;
        //菜单， 从外 应该传以一个specific 菜单项文件
        try (InputStream in = CommonUtils.openAsset(menuPath)) {
            jsonString = CommonUtils.readStream(in, null);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error(e.toString());
        }

        if (jsonString != null) {
            drawerMenu = DrawerManager.create(jsonString, (ScrollView)findViewById(R.id.main_scrollview),
                    this);
        }
    }

    /**
     * 初始化头像选择弹出菜单
     */
    private void initPhotoMenu() {
        // Runs on every avatar tap. The head-image check runs only while needsHeadRefresh is set,
        // and the flag is cleared first so later taps skip it. A successful check reloads the
        // avatar from disk.
        if (CcbApplication.jsonResults().needsHeadRefresh()) {
            CcbApplication.jsonResults().setNeedsHeadRefresh(false);

            HeadImgManager.getInstance(this).checkAndUpdateHeadImg(new HeadImgCallback() {
				
				@Override
				public void onFailure() {
				}
				
				@Override
				public void onSuccess() {
					loadAvatar();
				}
			});
        }

        // A new popup and menu view are built on each call, replacing the ones from the previous
        // tap.
        photoPopup = new PopupDialog(LayoutParams.MATCH_PARENT, false);
        photoMenuView = getLayoutInflater().inflate(R.layout.photo_popup_menu, null);

        Button camera = (Button)photoMenuView.findViewById(R.id.photo_popup_btn_top);
        camera.setText("拍照");
        camera.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is dismissed before the camera starts. The capture result comes back
                // to onActivityResult with the image written to photoUri.
                photoPopup.dismiss();
                // 65285: 拍照请求码
                CameraIntents.startCamera(
                        (Activity)mContext, 65285, photoUri);
            }
        });

        Button picture = (Button)photoMenuView.findViewById(R.id.photo_popup_btn_center);
        picture.setText("从相册选择");
        picture.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                photoPopup.dismiss();
                // 65286: 相册请求码
                CameraIntents.startAlbum(
                        (Activity)mContext, 65286);
            }
        });

        Button resumeBtn =(Button)photoMenuView.findViewById(R.id.photo_popup_btn_middle);
        resumeBtn.setText("恢复默认头像");
        resumeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Guards against the popup field being unset before dismissing.
                if (photoPopup != null)
                    photoPopup.dismiss();

                //确认框
                DialogButtonListener cancelResume = new DialogUtil.DialogButtonListener() {
                    public void onDialogButtonClicked(Dialog dlg) {
                        dlg.dismiss();
                    }
                };

                DialogButtonListener onResume = new DialogUtil.DialogButtonListener() {

                    @Override
                    public void onDialogButtonClicked(Dialog dlg) {
                    
                        dlg.dismiss();
                        // Progress is shown before syncHeadImg starts and is hidden in both of its
                        // callbacks.
                        handler.post(new Runnable() {
							
							@Override
							public void run() {
								 // 显示进度条
		                        ToastUtil.showProgress();
							}
						});
                       
                        
                        // On success the profile background is set to the default image, the
                        // stored avatar is reset through AppHelper, and loadAvatar re-reads it. On
                        // failure the progress is hidden and an error dialog is shown.
                        HeadImgManager.getInstance(DrawerLeft.this).syncHeadImg(new HeadImgCallback() {
                            
                            @Override
                            public void onFailure() {
                                handler.post(new Runnable() {
									
									@Override
									public void run() {
										// 隐藏进度条
		                                ToastUtil.hideProgress();
									}
								});
                                // 弹出提示框
                                DialogUtil.showDialog(
                                        CcbApplication.jsonResults().currentActivity,
                                        false,
                                        null,
                                        getResources()
                                                .getDrawable(com.brinolin.main.R.drawable.warm),
                                        "恢复默认头像失败！",
                                        null,
                                        null,
                                        "确定",
                                        new DialogButtonListener() {
                                            @Override
                                            public void onDialogButtonClicked(Dialog dlg) {
                                                dlg.dismiss();
                                            }
                                        });
                            }
                            
                            @Override
                            public void onSuccess() {
                            	handler.post(new Runnable() {
									
									@Override
									public void run() {
										// 隐藏进度条
		                                ToastUtil.hideProgress();
		                                Drawable d = getResources().getDrawable(
		                                        com.brinolin.main.R.drawable.drawer_profile_default);
		                                profileView.setBackgroundDrawable(d);
		                                AppHelper.restoreDefaultAvatar();
		                                loadAvatar();
									}
								});
                            	
                            }
                        });
                        
                    }
                };
                // The confirmation appears on the current foreground activity; only the confirm
                // button starts the restore.
                com.symetor.common.ui.DialogUtil.showDialog(
                        CcbApplication.jsonResults().currentActivity, false, null,
                        getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
                        "是否确认恢复默认头像？", "取消", cancelResume, "确定", onResume);
            }
        });

        Button cancelBtn = (Button)photoMenuView.findViewById(
                R.id.photo_popup_btn_bottom);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPopup.dismiss();
            }
        });
    }

    /**
     * Back is consumed here: it dismisses the photo popup if one has been built and does nothing
     * else.
     */
    @Override
    public void onBackPressed() {
        if (photoPopup != null) {
            photoPopup.dismiss();
        }
    }

    // 请求码: 65285 拍照, 65286 相册, 65287 裁剪
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Photo flow: an album result (65286) or a camera result (65285) starts a crop with 65287,
        // and the crop result is uploaded. Every other request code goes to the superclass.
        if (requestCode == 65285 || requestCode == 65286
                || requestCode == 65287) {
            // A cancelled capture, pick or crop ends the flow before any upload.
            if (resultCode != RESULT_OK) return;

            // The album result carries the picked image URI in data. A null data starts no crop,
            // and the branches below do not match 65286, so the album case ends here.
            if (requestCode == 65286) {
                if (data != null) {
                    // 裁剪图片
                    CameraIntents.startCrop(
                            data.getData(), (Activity)mContext, 65287);
                }
            }

            if (requestCode == 65285) {
                // The camera wrote to photoUri, so the crop reads from that same URI.
                CameraIntents.startCrop(photoUri, (Activity)mContext, 65287);
            } else if (requestCode == 65287) {// 裁剪结束
                if (data != null) {
                    // Final so the upload callbacks below can use the cropped bitmap.
                    final Bitmap cropped = CameraIntents.getCroppedBitmap(data);

                    handler.post(new Runnable() {
						
						@Override
						public void run() {
							// 开启进度条
                            ToastUtil.showProgress();
						}
					});
                    
                    
                    // Progress is posted before the upload and hidden in either callback. Only a
                    // successful upload saves the image files and changes the avatar.
                    HeadImgManager.getInstance(this).uploadHeadImg(cropped, new HeadImgCallback() {
                        
                        @Override
                        public void onFailure() {
                        	
                        	 handler.post(new Runnable() {
        						
        						@Override
        						public void run() {
        							 // 隐藏进度条
                                    ToastUtil.hideProgress();
        						}
        					});
                           
                            // 弹出提示框
                            DialogUtil.showDialog(
                                    CcbApplication.jsonResults().currentActivity,
                                    false,
                                    null,
                                    mContext.getResources()
                                            .getDrawable(com.brinolin.main.R.drawable.warm),
                                    "头像设置失败！",
                                    null,
                                    null,
                                    "确定",
                                    new DialogButtonListener() {
                                        @Override
                                        public void onDialogButtonClicked(Dialog dlg) {
                                            dlg.dismiss();
                                        }
                                    });
                        }
                        
                        @Override
                        public void onSuccess() {
                            // The cropped bitmap is saved as is. A circle-masked copy from
                            // BitmapUtils.toCircle is then saved as the user photo and shown as
                            // the profile background.
                            AppHelper.saveOriginUserHead(cropped);
                            Bitmap u = BitmapUtils.toCircle(cropped);

                            AppHelper.saveUserPhoto(u);

                            final Drawable d = new BitmapDrawable(
                                    mContext.getResources(), u);
                            
                            handler.post(new Runnable() {
								
								@Override
								public void run() {
									// 隐藏进度条
		                            ToastUtil.hideProgress();
		                            profileView.setBackgroundDrawable(d);
								}
							});
                            
                        }
                    });
                }
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更新用户头像
     */
    void initAvatar() {
        // Called from both initViews and refresh; each call replaces the click listener on the
        // profile view.
        profileView = findViewById(R.id.head_menu_bg);
        loadAvatar();
        
        profileView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // When loginModule() is false, the tap opens the login prompt instead of the photo
                // menu.
                if (CcbApplication.loginModule()) {
                    initPhotoMenu();
                    photoPopup.show(profileView, photoMenuView);
                } else {
                    new LoginLauncher(mContext).promptLogin(DrawerLeft.this,false);
                }
            }
        });
    }

    private void loadAvatar() {
        if (CcbApplication.loginModule()) {
            // The file name is built from the login user id; for id 1001 it reads
            // <filesDir>/1001_userphoto.png, which keeps the avatars of different users apart.
            File file = new File(getFilesDir() + "/"
                    + CcbApplication.jsonResults().getLoginUserId() + "_" + "userphoto.png");
            // A missing file falls back to the default profile drawable, the same one used when
            // loginModule() is false.
            if (file.exists()) {
                try {
                    FileInputStream in = new FileInputStream(file);
                    // The inner finally closes the stream even if decoding throws; a failure to
                    // close is only logged.
                    try {
                        Bitmap bmp = BitmapFactory
                                .decodeStream(in);
                        avatarDrawable = new BitmapDrawable(getResources(), bmp);
                    } finally {
                        try {
                            in.close();
                        } catch (IOException e) {
                            Logger.error(e.toString());
                        }
                    }
                } catch (FileNotFoundException e) {
                    Logger.error(e.toString());
                }
            } else {
                avatarDrawable = getResources().getDrawable(
                        com.brinolin.main.R.drawable.drawer_profile_default);
            }
        } else {
            avatarDrawable = getResources().getDrawable(
                    com.brinolin.main.R.drawable.drawer_profile_default);
        }
        
        // avatarDrawable is null here only if the very first load hit FileNotFoundException; the
        // background is then left unchanged.
        if (avatarDrawable != null) {
            profileView.setBackgroundDrawable(avatarDrawable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the menu that initViews created from the JSON asset.
        drawerMenu.release();
    }
}
