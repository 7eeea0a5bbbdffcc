/*
 * Runs one share or follow operation at a time through a single shared controller. start4 or
 * startFollow claims the inProgress flag, setupShare records the activity and builds the
 * ShareHandler, and the user then picks a channel from popups, dialogs or the preview activity.
 * The actual send runs on a worker thread (doShare or startShareThread), which obtains a channel
 * token, reports progress by sending numbered messages to the handler, and ends through
 * finishShare. finishShare clears inProgress only on its first call per operation, notifies the
 * result listener and sends message 9999; the handler then calls release to dismiss dialogs, clear
 * contacts and delete temporary images.
 */
package com.symetor.mbs.i_share_core.nt.android.share.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.symetor.mbs.i_share_core.nt.android.account.AccountInfo;
import com.symetor.mbs.i_share_core.nt.android.picture.ActivityHolder;
import com.symetor.mbs.i_share_core.nt.android.picture.BitmapUtil;
import com.symetor.mbs.i_share_core.nt.android.util.DeviceProfile;
import com.solvodor.framework.util.Logger;
import com.symetor.mbs.i_share_core.nt.android.picture.MediaPathUtil;
import com.solvodor.framework.util.ResourceUtil2;
import com.symetor.mbs.i_share_core.nt.android.util.TextUtil;
import com.symetor.mbs.i_share_core.nt.android.share.ShareConfig;
import com.symetor.mbs.i_share_core.nt.android.share.ShareConfig.ShareChannelType;
import com.symetor.mbs.i_share_core.nt.android.share.ShareDialog;
import com.symetor.mbs.i_share_core.nt.android.share.ShareChannel;
import com.symetor.mbs.i_share_core.nt.android.share.ShareChannelFactory;
import com.symetor.mbs.i_share_core.nt.android.share.ShareRequestBuilder;
import com.symetor.mbs.i_share_core.nt.android.share.api.DetailedShareException;
import com.symetor.mbs.i_share_core.nt.android.share.api.ShareContent;
import com.symetor.mbs.i_share_core.nt.android.share.api.ShareError;
import com.symetor.mbs.i_share_core.nt.android.share.api.ShareException;
import com.symetor.mbs.i_share_core.nt.android.share.api.ShareFailureException;
import com.symetor.mbs.i_share_core.nt.android.share.api.nt_share_ShareParameters;
import com.symetor.mbs.i_share_core.nt.android.share.api.nt_share_ShareResultListener;
import com.symetor.mbs.i_share_core.nt.android.share.auth.TokenCache;
import com.symetor.mbs.i_share_core.nt.android.share.auth.ValueHolder;
import com.symetor.mbs.i_share_core.nt.android.share.model.ContactInfo;
import com.symetor.mbs.i_share_core.nt.android.share.model.ShareRequest;
import com.symetor.mbs.i_share_core.nt.android.share.service.ShareService;
import com.symetor.mbs.i_share_core.nt.android.share.service.ShareServiceImpl;
import com.symetor.mbs.i_share_core.nt.android.share.view.ContactPickerWindow;
import com.symetor.mbs.i_share_core.nt.android.share.view.PayeeSelectorWindow;
import com.symetor.mbs.i_share_core.nt.android.share.view.SavePictureDialog;
import com.symetor.mbs.i_share_core.nt.android.share.view.ShareChannelDialog;
import com.symetor.mbs.i_share_core.nt.android.share.view.SharePreviewDialog;
import com.symetor.mbs.i_share_core.nt.android.share.view.ShareChannelPopup;
import com.symetor.mbs.i_share_core.nt.android.share.view.nt_share_SharePreviewActivity;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.exception.BusinessException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The single instance's fields are read and written by worker threads, the handler's thread and
 * caller threads; the share state and mode flags are marked volatile.
 */
public class ShareController
{
  /**
   * Created lazily by getInstance under the class lock.
   */
  private static ShareController instance = null;
  /**
   * Selected channel type, set by selectChannel or startShareThread and read by obtainToken and
   * getResultPrefix.
   */
  private volatile ShareChannelType channel = null;
  /**
   * Resolved from ShareChannelFactory inside obtainToken; onPause and handleIntent check it for
   * null because it stays null until a token is first requested.
   */
  private volatile ShareChannel shareChannel = null;
  /**
   * Built by startShare; doShare, bindPreview, updateImage and fetchContacts dereference it, so
   * they need start4 to have built it first.
   */
  private volatile ShareContent shareRequest = null;
  private volatile nt_share_ShareResultListener resultListener = null;

  /**
   * Claimed under the instance lock by start4 or startFollow; finishShare clears it and skips all
   * work when it is already clear, so a late second finish (for example a timeout after success)
   * does nothing.
   */
  private volatile boolean inProgress = false;
  /**
   * Chooses the success and failure texts and the token prompt prefix; finishShare and release
   * both reset it.
   */
  private volatile boolean followMode = false;
  /**
   * Set by the save-QR path of startShareThread; inside follow mode it switches the result texts
   * to the QR-image texts.
   */
  private volatile boolean saveQrMode = false;
  private Activity activity;
  private nt_share_SharePreviewActivity previewActivity;
  private SharePreviewDialog qrDialog;
  private ShareChannelPopup menuDialog;
  private ShareHandler handler;

  /**
   * Extensions accepted for file-scheme gallery picks, matched exactly by List.contains against
   * what BitmapUtil.getFileExtension returns.
   */
  private final ArrayList<String> imageSuffixes = new ArrayList<String>() {
    private static final long serialVersionUID = 1L;
    {
        add("png");
        add("jpg");
        add("gif");
    }
  };
  private ShareService dataService = new ShareServiceImpl();
  /**
   * Recipients for a server share, filled by addContact or insertContact, joined into the request
   * by doShare and emptied by release.
   */
  private List<ContactInfo> contacts = new ArrayList<>();
  /**
   * Becomes the request's anonymity flag in doShare: true gives "Y", false gives "N".
   */
  private boolean fromServer;
  /**
   * Only touched through the accessors; onWeChatCancel clears it.
   */
  private boolean pending;

  private ShareController() {}

  /**
   * Synchronized so concurrent first calls still create only one controller.
   */
  public static synchronized ShareController getInstance()
  {
    if (instance == null) {
      instance = new ShareController();
    }

    return instance;
  }

  /**
   * Runs on the worker thread started by shareToChannel. The SERVER channel fills the request from
   * the contacts and submits it to the service; every other channel obtains a token, validates any
   * picture, then sends through the channel. Each path ends in finishShare.
   */
  private void doShare()
  {
    if (this.channel == ShareChannelType.SERVER) {
      Logger.debug("nt_share_ShareController", "分享到建行用户。。。");
      ShareRequest request = this.shareRequest.getRequest();

      request.setIsAnonymous(this.fromServer ? "Y" : "N");
      request.setContent(this.shareRequest.getUrl());
      // Timestamp has 14 digits, year through seconds.
      String timeStr = TextUtil.formatDate(new Date(), "yyyyMMddHHmmss");
      request.setTime(timeStr);
      StringBuilder names = new StringBuilder();
      StringBuilder mobiles = new StringBuilder();
      StringBuilder accounts = new StringBuilder();
      // Joins the three contact fields with the separator "|(&)|", writing a single space for a
      // null field so entries stay aligned across the three strings; two contacts A and B, where A
      // has no mobile, give names "A|(&)|B" and mobiles " |(&)|" followed by B's number.
      for (int i = 0; i < this.contacts.size(); i++) {
        names.append(this.contacts.get(i).getName() == null ? " " : this.contacts.get(i).getName());
        mobiles.append(this.contacts.get(i).getMobile() == null ? " " : this.contacts.get(i).getMobile());
        accounts.append(this.contacts.get(i).getAccount() == null ? " " : this.contacts.get(i).getAccount());
        // Skips the separator after the last entry, so no trailing separator is written.
        if (i == this.contacts.size() - 1)
          continue;
        names.append("|(&)|");
        mobiles.append("|(&)|");
        accounts.append("|(&)|");
      }

      request.setToWhoCode(accounts.toString());
      request.setToWhoMobile(mobiles.toString());
      request.setToWhoName(names.toString());
      // The recipient count is sent as a decimal string, for example "2".
      request.setToWhoNum(this.contacts.size() + "");
      // 2004 shows the validating loading dialog; the dismiss that handling 9999 performs closes
      // it.
      this.handler.sendMessage(this.handler.obtainMessage(2004));
      submitRequest(this.shareRequest.getRequest()); return;
    }
    // obtainToken has already called finishShare on every path that returns null, so returning
    // here is enough.
    ValueHolder token = obtainToken();
    if (token == null) {
      Logger.debug("nt_share_ShareController", "授权不正确");
      return;
    }
    Logger.debug("nt_share_ShareController", "授权正确");

    // Messages 2005 and -2005 show and then close a picture-check loading dialog around the
    // channel's isAvailable test on the picture file.
    if (this.shareRequest.getPicture() != null) {
      this.handler.sendMessage(this.handler.obtainMessage(2005));
      boolean isOK = this.shareChannel.isAvailable(this.shareRequest.getPicture().getFile().getAbsolutePath());
      this.handler.sendMessage(this.handler.obtainMessage(-2005));
      if (!isOK) {
        finishShare(new DetailedShareException(ShareError.ILLEGAL_PICTURE, ShareError.ILLEGAL_PICTURE.getOriginalMessage()));
        return;
      }
    }

    try
    {
      Message message = this.handler.obtainMessage();
      message.what = 2000;
      // arg1 = 1 (channel not installed) makes the handler arm a 60-second timeout; arg2 stays 0,
      // which selects the sharing text.
      if (this.shareChannel.isInstalled())
        message.arg1 = 0;
      else {
        message.arg1 = 1;
      }
      this.handler.sendMessage(message);

      // Without a picture only the URL is sent; shareToChannel has already replaced that URL with
      // the path it was given.
      if (this.shareRequest.getPicture() == null)
        this.shareChannel.sendTo(token, this.shareRequest.getUrl());
      else {
        this.shareChannel.shareWithTitle(token, this.shareRequest.getUrl(), this.shareRequest.getPicture().getFile().getAbsolutePath());
      }
      // Reaching here after the send call returns counts as success.
      finishShare(null); return;
    } catch (IOException e) {
      // An IOException is reported with the network-not-available code and display text, keeping
      // the exception's own message as the detail.
      finishShare(new DetailedShareException(ShareError.NETWORK_NOT_AVAILABLE.getCode(), e.getMessage(), ShareError.NETWORK_NOT_AVAILABLE.getDisplayMessage()));
    }
    catch (BusinessException e) {
      // A BusinessException ends the share with that error.
      finishShare(e);
      return;
    } catch (Throwable throwable) {
      finishShare(throwable);
    }
  }

  /**
   * Synchronous on the caller's worker thread; a normal return counts as success and any exception
   * ends the share with that error.
   */
  private void submitRequest(ShareRequest request)
  {
    try {
      this.dataService.sendShare(request);
      finishShare(null);
    } catch (Exception e) {
      Logger.exception("nt_share_ShareController", e.getMessage(), e);
      finishShare(e);
    }
  }

  /**
   * Prepares the environment, builds the content for the share type and publishes it to
   * ActivityHolder, then shows the channel popup. A build failure ends the share through
   * finishShare, which also releases the inProgress claim made by start4.
   */
  private void startShare(Activity activity, int shareType, nt_share_ShareParameters params)
  {
    setupShare(activity);
    try {
      this.shareRequest = new ShareRequestBuilder(activity).build(shareType, params);

      ActivityHolder.getInstance().setShareContent(shareRequest);
    } catch (ShareFailureException e) {
      finishShare(e);
      return;
    }
    showMenu();
  }

  /**
   * Must run before any handler use. A new ShareHandler is created for each operation with
   * Handler's no-argument constructor, so it binds to the calling thread's Looper; start4 and
   * startFollow therefore need a Looper thread.
   */
  private void setupShare(Activity activity) {
    this.activity = activity;
    ActivityHolder.getInstance().setActivity(activity);

    ShareConfig.densityDpi = activity.getResources().getDisplayMetrics().densityDpi;

    Logger.debug("nt_share_ShareController", "3.51");
    ActivityHolder.getInstance().setVersion("3.51");
    // Device info has the form "MANUFACTURER,PRODUCT,MODEL"; OS info has the form
    // "MANUFACTURER,Android,RELEASE".
    ActivityHolder.getInstance().setDeviceInfo(String.format("%s,%s,%s", new Object[] { Build.MANUFACTURER, Build.PRODUCT, Build.MODEL }));
    ActivityHolder.getInstance().setOsInfo(String.format("%s,Android,%s", new Object[] { Build.MANUFACTURER, Build.VERSION.RELEASE }));

    ShareChannelFactory.getInstance().initialize(activity);

    this.handler = new ShareHandler(activity);
  }

  /**
   * Single exit point for every operation. The check and clear of inProgress happen together under
   * the lock, so when a worker and the timeout both finish, only the first one notifies the
   * listener and sends 9999.
   */
  private void finishShare(Throwable err) {
    synchronized (this) {
      if (!this.inProgress)
        return;
      this.inProgress = false;
    }

    if (err == null)
      Logger.info("nt_share_ShareController", "Finished without error.");
    else {
      Logger.exception("nt_share_ShareController", "Finished with error", err);
    }

    // 2003 removes any pending timeout callback before the result is handled.
    this.handler.sendEmptyMessage(2003);
    DeviceProfile.clear();
    // 9999 carries the text to show in obj and the result kind in arg2: 3 means success and 4
    // means failure, which the handler's showResult maps to the success or warning dialog.
    Message msg = new Message();
    msg.what = 9999;
    if (err == null)
    {
      msg.arg2 = 3;
      if (this.followMode)
      {
        // Success text: QR-save text in follow mode with saveQrMode set, follow text in other
        // follow mode, share text otherwise.
        if(this.saveQrMode){msg.obj = "保存二维码图片成功！";}else{
        msg.obj = "关注成功！";}
      } else
        msg.obj = "分享成功！";
      if (this.resultListener != null) {
        Logger.debug("nt_share_ShareController", "Notifying onSuccess()...");
        try {
          this.resultListener.onSuccess();
        } catch (Throwable e) {
          Logger.exception("nt_share_ShareController", "Failed to notify onSuccess", e);
        }
      }
    }
    else
    {
      // Errors that are not ShareException are reported with code "5555" and the mode-based
      // failure text.
      String msgCode = "5555";
      String msgStr = null;
      if ((err instanceof ShareException)) {
        ShareException e = (ShareException)err;
        msgCode = e.getCode();
        msgStr = e.getDetail();
        // A detail that is the literal string "null" is replaced by the mode-based failure text.
        if ("null".equals(msgStr))
          msgStr = getResultMessage();
      }
      else
      {
        msgStr = getResultMessage();
      }
      msg.obj = msgStr;
      msg.arg2 = 4;
      if (this.resultListener != null)
      {
        // A ShareFailureException reaches onError with its message; every other error reaches
        // onFailed with its code. A listener that throws is only logged, so the finish still
        // completes.
        if ((err instanceof ShareFailureException)) {
          Logger.debug("nt_share_ShareController", "Notifying onError(" + err.getMessage() + ")...");
          try {
            this.resultListener.onError(err.getMessage());
          } catch (Throwable e) {
            Logger.exception("nt_share_ShareController", "Failed to notify onError", e);
          }
        } else {
          Logger.debug("nt_share_ShareController", "Notifying onFailed(" + msgCode + ")...");
          try {
            this.resultListener.onFailed(msgCode);
          } catch (Throwable e) {
            Logger.exception("nt_share_ShareController", "Failed to notify onFailed", e);
          }
        }
      }
    }

    // Modes are reset only after getResultMessage has read them; release resets them again when
    // 9999 is handled.
    this.saveQrMode = false;
    this.followMode = false;

    // Sent last, so the handler dismisses dialogs, calls release and shows the result after the
    // listener has been notified.
    this.handler.sendMessage(msg);
  }

  private String getResultMessage()
  {
    // Failure text depends on the mode: follow mode saving the QR image reports the QR save
    // failure, other follow mode reports follow failure, otherwise share failure.
    return this.followMode ? this.saveQrMode ? "保存二维码图片失败！" : "关注失败！" : "分享失败！";
  }

  /**
   * Ends the operation as cancelled; does nothing if no operation is in progress.
   */
  public void cancel2()
  {
Logger.info("nt_share_ShareController", "cancel()..");

    finishShare(new ShareException(ShareError.OPERATION_CANCELLED));
  }

  public Activity getActivity() {
    return this.activity;
  }

  /**
   * Anchor view for every bottom popup; needs setupShare to have stored the activity.
   */
  private View getDecorView() {
    return this.activity.getWindow().getDecorView();
  }

  /**
   * Resets the channel only when it reports itself installed.
   */
  public void onPause()
  {
    if ((this.shareChannel != null) && (this.shareChannel.isInstalled())) {
      this.shareChannel.reset();
    }
  }

  /**
   * Forwards the intent to the current channel; onWeChatCancel passes null here.
   */
  public void handleIntent(Intent intent) {
    if (this.shareChannel != null)
      this.shareChannel.handleIntent(intent);
  }

  /**
   * Called by the handler's 60-second timer; reports the timeout code with the
   * network-not-available display text.
   */
  public void onTimeout()
  {
    Logger.warn("nt_share_ShareController", "onTimeout()..");

    finishShare(new DetailedShareException(ShareError.OPERATION_TIMEOUT, ShareError.NETWORK_NOT_AVAILABLE.getDisplayMessage()));
  }

  /**
   * Called by the handler when it handles 9999; clears each flag under the instance lock, then
   * drops contacts, the preview reference, both dialogs and the temporary picture.
   */
  public void release()
  {
    Logger.debug("nt_share_ShareController", "release() ..");
    synchronized (this) {
      this.inProgress = false;
    }
    synchronized (this) {
      this.followMode = false;
    }
    synchronized (this) {
      this.saveQrMode = false;
    }
    this.contacts.clear();

    if (this.previewActivity != null) {
      this.previewActivity = null;
    }

    if (this.qrDialog != null) {
      if (this.qrDialog.isShowing())
        this.qrDialog.dismiss();
      this.qrDialog = null;
    }

    if (this.menuDialog != null) {
      if (this.menuDialog.isShowing())
        this.menuDialog.dismiss();
      this.menuDialog = null;
    }

    // Deletes the picture file only when its name starts with "_share", so files picked from the
    // gallery or camera are kept; the picture's file reference is cleared either way.
    if ((this.shareRequest != null) && (this.shareRequest.getPicture() != null) && (this.shareRequest.getPicture().getFile() != null) && (this.shareRequest.getPicture().getFile().exists()))
    {
      if ((this.shareRequest.getPicture().getFile().getName().startsWith("_share")) && (!this.shareRequest.getPicture().getFile().delete())) {
        Logger.warn("nt_share_ShareController", String.format("Can't delete the temp image file[%s],\nplease delete it manually", new Object[] { this.shareRequest.getPicture().getFile().getAbsolutePath() }));
      }

      this.shareRequest.getPicture().setFile(null);
    }

    // remove stale files from the temp directory
    try
    {
      // Deletes files in the temp directory last modified more than 1,440,000 ms (24 minutes) ago;
      // any exception, including iterating a null result from listFiles, is swallowed.
      File[] tmpfiles = ActivityHolder.getInstance().getTempDir().listFiles();
      for (File file : tmpfiles)
        if (System.currentTimeMillis() - file.lastModified() > 1440000L)
          file.delete();
    } catch (Exception ignored) {
    }
  }

  /**
   * A call while another operation is in progress returns silently, and its listener is never
   * notified.
   */
  public void start4(Activity activity, int shareType, nt_share_ShareParameters params, nt_share_ShareResultListener resultListener)
  {
    synchronized (this) {
      if (this.inProgress) {
        return;
      }

      this.inProgress = true;
    }
    this.resultListener = resultListener;
    startShare(activity, shareType, params);
  }

  /**
   * Called once the user confirms a channel: notifies onConfirm (logging a listener failure),
   * replaces the content URL with the given path, then runs doShare off the calling thread.
   */
  public void shareToChannel(String imagePath)
  {
    Logger.debug("nt_share_ShareController", "分享到选定的频道");
    if (this.resultListener != null) {
      Logger.debug("nt_share_ShareController", "Notifying onConfirm()...");
      try {
        this.resultListener.onConfirm();
      } catch (Throwable e) {
        Logger.exception("nt_share_ShareController", "Failed to notify onConfirm", e);
      }
    }
    this.shareRequest.setUrl(imagePath);
    new Thread()
    {
      @Override
      public void run()
      {
        ShareController.this.doShare();
      }
    }
    .start();
  }

  /**
   * -1 cancels. Otherwise the position indexes a filtered list of channel types: disabled types
   * are skipped, every type is skipped when the share type is 2, and SERVER is kept only when
   * ActivityHolder options exist and enable server share. With types [A, SERVER, B] and server
   * share off, position 1 selects B.
   */
  public void selectChannel(int channelPosition)
  {
    if (channelPosition == -1) {
      cancel2();
    }
    else {
      boolean imageOnly = (this.shareRequest != null) && (this.shareRequest.getShareType() == 2);

      List allChannels = new ArrayList();
      for (ShareChannelType type : ShareChannelType.values())
      {
        if ((!type.isEnabled()) || (imageOnly) || ((type == ShareChannelType.SERVER) && ((ActivityHolder.getInstance().getOptions() == null) || (!ActivityHolder.getInstance().getOptions().isServerShareEnabled())))) {
          continue;
        }
        allChannels.add(type);
      }

      this.channel = ((ShareChannelType)allChannels.get(channelPosition));
      // SERVER opens the preview dialog at the bottom (80 is Gravity.BOTTOM); other channels
      // launch the preview activity, which is expected to call bindPreview.
      if (this.channel == ShareChannelType.SERVER)
      {
        this.qrDialog = new SharePreviewDialog(this);
        this.qrDialog.setContent(this.shareRequest.getUrl());
        this.qrDialog.setChannel(this.channel);
        this.qrDialog.showAtLocation(getDecorView(), 80, 0, 0);
      }
      else {
        Intent intent = new Intent(this.activity, nt_share_SharePreviewActivity.class);
        this.activity.startActivity(intent);
      }
    }
  }

  /**
   * Fills the preview activity with the URL, the channel and the current picture's bitmap, or null
   * when there is no picture.
   */
  public void bindPreview(nt_share_SharePreviewActivity previewActivity) {
    this.previewActivity = previewActivity;
    this.previewActivity.setContent(this.shareRequest.getUrl());
    this.previewActivity.setChannel(this.channel);
    this.previewActivity.addImage(this.shareRequest.getPicture() == null ? null : this.shareRequest.getPicture().getBitmap());
  }

  /**
   * Reuses the popup while it exists; release sets it to null, so the next share builds a new one.
   */
  public void showMenu()
  {
    if (this.menuDialog == null)
      this.menuDialog = new ShareChannelPopup(this);
    if (!this.menuDialog.isShowing())
      this.menuDialog.showAtLocation(getDecorView(), 80, 0, 0);
  }

  /**
   * Ignores the intent and takes the most recent image path from MediaPathUtil; nothing happens
   * when that path is null.
   */
  public void handleCameraResult(Intent intent)
  {
    String capturedImagePath = MediaPathUtil.getLastImagePath(this.activity);
    if (capturedImagePath != null)
      handleCapturedPicture(capturedImagePath);
  }

  public void handleImagePick(Intent intent)
  {
    if ((intent != null) && (intent.getData() != null)) {
      Uri selectedImage = intent.getData();
      String imagePath = null;

      if ("file".equals(selectedImage.getScheme())) {
        String file = selectedImage.toString();
        // If decoding fails the path stays empty, and the extension check then decides whether it
        // is dropped.
        imagePath = "";
        try {
          imagePath = URLDecoder.decode(file, "UTF-8").substring("file://".length());
        }
        catch (UnsupportedEncodingException unsupportedEncodingException)
        {
        }
        String suffix = BitmapUtil.getFileExtension(imagePath);
        if ((suffix == null) || (!this.imageSuffixes.contains(suffix)))
          imagePath = null;
      }
      else if ("content".equals(selectedImage.getScheme())) {
        imagePath = MediaPathUtil.getImagePathFromUri(this.activity, selectedImage);
      }
      if (imagePath != null)
        handleCapturedPicture(imagePath);
    }
  }

  /**
   * Needs previewActivity to be bound, since the thumbnail goes straight to it.
   */
  private void handleCapturedPicture(String imagePath)
  {
    if (imagePath != null) {
      Logger.debug("nt_share_ShareController", " camera picture path=" + imagePath);

      updateImage(imagePath);

      Bitmap bitmap = BitmapUtil.createThumbnail(imagePath);

      this.previewActivity.addImage(bitmap);
    }
  }

  /**
   * Attaches the file as the picture and moves the share type to its with-picture code: 1 becomes
   * 12, 3 becomes 23 and 13 becomes 123. Any other value, including 12 itself, is kept, so a
   * second picture does not change the type again.
   */
  private void updateImage(String imagePath)
  {
    File bmpFile = new File(imagePath);
    ShareContent.PictureContent picture = new ShareContent.PictureContent();
    picture.setName("图片");
    picture.setDescription("图片描述");
    picture.setFile(bmpFile);
    this.shareRequest.setPicture(picture);
    int shareType = this.shareRequest.getShareType();
    switch (shareType) {
    case 1:
      shareType = 12;
      break;
    case 3:
      shareType = 23;
      break;
    case 13:
      shareType = 123;
      break;
    default:
      break;
    }
    this.shareRequest.setShareType(shareType);

    // Republishes the content so ActivityHolder holds the updated picture and type.
    ActivityHolder.getInstance().setShareContent(this.shareRequest);
  }

  /**
   * Request code 10 marks the camera result; when no app handles the intent, a toast is shown on
   * the controller's stored activity rather than on act.
   */
  public void openCamera(Activity act)
  {
    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
    try {
      act.startActivityForResult(intent, 10);
    } catch (ActivityNotFoundException e) {
      Logger.error("nt_share_ShareController", e.getMessage());
      Toast.makeText(this.activity, "没有应用程序可执行此操作！", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Request code 11 marks the gallery result; opening is limited to openable image content.
   */
  public void openGallery(Activity act) {
    Intent intent = new Intent("android.intent.action.GET_CONTENT");
    intent.addCategory("android.intent.category.OPENABLE");
    intent.setType("image/*");
    intent.putExtra("return-data", true);
    try {
      act.startActivityForResult(intent, 11);
    } catch (ActivityNotFoundException e) {
      Logger.error("nt_share_ShareController", e.getMessage());
      Toast.makeText(this.activity, "没有应用程序可执行此操作！", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Claims inProgress like start4 but sets no listener and builds no share content, then shows the
   * follow-channel dialog.
   */
  public void startFollow(Activity activity) {
    synchronized (this) {
      if (this.inProgress) {
        return;
      }

      this.inProgress = true;
    }
    this.followMode = true;
    setupShare(activity);
    showQrDialog();
  }

  /**
   * Mode 1 shows the save-QR dialog; 2 and 3 follow through the SINA or TENCENT channel using the
   * account name from the config; any other mode does nothing. Everything runs on a new thread.
   */
  public void startShareThread(final int mode)
  {
    new Thread()
    {
      // Account name passed to shareText for the follow.
      String channelToken = null;

      @Override
      public void run() {
        switch (mode) {
        case 1:
          showSaveQrDialog();
          break;
        case 2:
          ShareController.this.channel = ShareChannelType.SINA;
          this.channelToken = com.symetor.mbs.i_share_core.nt.android.share.config.ShareConfig.getInstance().getAccounts().get("SINA").getAccountName();
          shareImageWithToken();
          break;
        case 3:
          ShareController.this.channel = ShareChannelType.TENCENT;
          this.channelToken = com.symetor.mbs.i_share_core.nt.android.share.config.ShareConfig.getInstance().getAccounts().get("TENCENT").getAccountName();
          shareImageWithToken();
          break;
        default:
          break;
        }
      }

      // Sets saveQrMode before the dialog so later result texts refer to the QR image; the dialog
      // is shown through the handler so it is created on the handler's thread.
      private void showSaveQrDialog() {
        ShareController.this.saveQrMode = true;

        ShareController.this.handler.post(new Runnable()
        {
          @Override
          public void run()
          {
            new SavePictureDialog(ShareController.instance).showAtLocation(ShareController.this.getDecorView(), 80, 0, 0);
          }
        });
      }

      // arg2 = 1 selects the following text for the loading dialog; a null token means obtainToken
      // has already finished the operation.
      private void shareImageWithToken()
      {
        ValueHolder tokenValue = ShareController.this.obtainToken();
        if (tokenValue != null) {
          Message message = ShareController.this.handler.obtainMessage();
          message.what = 2000;
          if (ShareController.this.shareChannel.isInstalled())
            message.arg1 = 0;
          else {
            message.arg1 = 1;
          }
          message.arg2 = 1;
          ShareController.this.handler.sendMessage(message);
          try {
            ShareController.this.shareChannel.shareText(tokenValue, this.channelToken);
            ShareController.this.finishShare(null);
          } catch (Exception e) {
            ShareController.this.finishShare(e);
          }
        }
      }
    }
    .start();
  }

  private void showQrDialog() {
    new ShareChannelDialog(this).showAtLocation(getDecorView(), 80, 0, 0);
  }

  /**
   * Resolves the channel and returns a usable token or null. A missing channel, missing network,
   * failed login parsing or a null new token each call finishShare before null is returned. A
   * cached token is checked with canShare between the 2004 and -2004 dialogs; when it is missing
   * or rejected, a new one is parsed with the mode prefix and cached.
   */
  private ValueHolder obtainToken() {
    ValueHolder result = null;
    ValueHolder tokenValue = null;
    Logger.debug("nt_share_ShareController", "Share to channel[" + this.channel.name() + "]");

    ActivityHolder.getInstance().setChannelType(this.channel);

    this.shareChannel = ShareChannelFactory.getInstance().getChannel(this.channel);
    Logger.debug("nt_share_ShareController", "[" + this.shareChannel + "]");
    if (this.shareChannel == null) {
      ShareError error = ShareError.SHARECHANNLE_NOT_AVAILABLE;
      // The not-available display message is a format string that receives the channel label.
      finishShare(new ShareException(error.getCode(), String.format(error.getDisplayMessage(), new Object[] { this.channel.getLabel() })));
    }
    else if ((!this.shareChannel.isLoggedIn()) || (DeviceProfile.isNetworkAvailable(this.activity)))
    {
      tokenValue = TokenCache.getInstance().getToken(this.channel);
      boolean tokenOK = false;

      if (tokenValue != null) {
        Logger.debug("nt_share_ShareController", "toke不为空。。。");
        this.handler.sendMessage(this.handler.obtainMessage(2004));

        tokenOK = this.shareChannel.canShare(tokenValue);

        this.handler.sendMessage(this.handler.obtainMessage(-2004));
      }
      if ((tokenValue == null) || (!tokenOK)) {
        // Getting a new token needs the network when the channel is logged in, so that case ends
        // with the network error.
        if ((this.shareChannel.isLoggedIn()) && (!DeviceProfile.isNetworkAvailable(this.activity))) {
          finishShare(new DetailedShareException(ShareError.NETWORK_NOT_AVAILABLE, ShareError.NETWORK_NOT_AVAILABLE.getDisplayMessage()));
          return result;
        }
        try {
          tokenValue = this.shareChannel.parseTarget(getResultPrefix());
          if (tokenValue != null)
            TokenCache.getInstance().saveToken(this.channel, tokenValue);
        }
        catch (Exception e) {
          finishShare(e);
          return result;
        }
      }
      // No token after parsing is reported as a user cancel.
      if (tokenValue == null)
        finishShare(new ShareException(ShareError.USER_CANCEL));
      else
        result = tokenValue;
    }
    else
    {
      finishShare(new DetailedShareException(ShareError.NETWORK_NOT_AVAILABLE, ShareError.NETWORK_NOT_AVAILABLE.getDisplayMessage()));
    }

    return result;
  }

  /**
   * The follow or share prefix directly followed by the channel label.
   */
  private String getResultPrefix() {
    return (this.followMode ? "关注" : "分享到") + this.channel.getLabel();
  }

  /**
   * Decodes the bundled QR drawable, inserts it into MediaStore with an empty title and
   * description, and asks the media scanner to index the resolved file. If insertImage returns
   * null, Uri.parse throws and the catch reports failure.
   */
  public void saveQrImage() {
    Bitmap map = BitmapFactory.decodeResource(this.activity.getResources(), ResourceUtil2.getDrawableId("nt_share_ccb_two_dimensional_code_weixin"));
    try
    {
      String url = MediaStore.Images.Media.insertImage(this.activity.getContentResolver(), map, "", "");

      // The scan broadcast path is the file path behind the content URI that insertImage returned.
      String path = MediaPathUtil.getImagePathFromUri(this.activity, Uri.parse(url));
      if (path != null)
        this.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(path))));

      finishShare(null);
    } catch (Exception e) {
      finishShare(e);
    }
  }

  /**
   * Rejects a mobile already in the list with an alert; otherwise appends "mobile," to the preview
   * dialog's text and adds the contact at the end, which needs the SERVER preview dialog to exist.
   */
  public void addContact(ContactInfo info)
  {
    if (info != null) {
      String mobile = info.getMobile();
      if (!containsPhone(mobile)) {
        this.qrDialog.appendPhone(mobile + ",");

        insertContact(info, -1);
      }
      else {
        ShareDialog.showAlert("已存在相同的手机号码！");
      }
    }
  }

  /**
   * -1 appends; an index from 0 to size inserts at that place; any other index is ignored without
   * notice.
   */
  public void insertContact(ContactInfo info, int index) {
    if (index == -1)
      this.contacts.add(info);
    else if (index <= this.contacts.size())
      this.contacts.add(index, info);
  }

  /**
   * Out-of-range indexes are ignored.
   */
  public void removeContact(int index)
  {
    if ((index >= 0) && (index < this.contacts.size()))
      this.contacts.remove(index);
  }

  /**
   * Code 1 opens the contact picker window, code 2 loads contacts from the service, and other
   * codes do nothing.
   */
  public void showPanel(int code)
  {
    if (code == 1) {
      new ContactPickerWindow(this).showAtLocation(getDecorView(), 80, 0, 0);
    } else if (code == 2) {
      loadContacts();
    }
  }

  /**
   * Shows the loading dialog on the calling thread, then queries on a worker thread.
   */
  private void loadContacts() {
    ShareDialog.showLoading(getActivity().getResources().getString(ResourceUtil2.getStringId("nt_share_tip_loading")), null);

    new Thread(new Runnable() {
      @Override
      public void run() {
        ShareController.this.fetchContacts();
      }
    }).start();
  }

  /**
   * Success sends 2006 with the list. A BusinessException moves to the handler's thread, closes
   * the loading dialog, runs SSO login and retries on a new thread once login reports logged in.
   * Any other error sends 2007 with its message for an alert.
   */
  private void fetchContacts()
  {
    try {
      List<ContactInfo> list = this.dataService.queryContacts(this.shareRequest.getRequest().getUserId());
      this.handler.sendMessage(this.handler.obtainMessage(2006, list));
    } catch (final Exception e) {
      if ((e instanceof BusinessException))
        this.handler.post(new Runnable()
        {
          @Override
          public void run() {
            ShareController.this.handler.sendMessage(ShareController.this.handler.obtainMessage(-2004));

            BusinessException businessException = (BusinessException)e;

            SsoController.getInstance().login(businessException.getErrorInfo(), new SsoController.LoginCallback()
            {
              @Override
              public void onComplete() {
                if (SsoController.getInstance().isLoggedIn())
                  new Thread(new Runnable() {
                    @Override
                    public void run() {
                      ShareController.this.fetchContacts();
                    }
                  }).start();
              }
            });
          }
        });
      else {
        Logger.exception("nt_share_ShareController", e.getMessage(), e);
        this.handler.sendMessage(this.handler.obtainMessage(2007, e.getMessage()));
      }
    }
  }

  public void setFromServer(boolean fromServer)
  {
    this.fromServer = fromServer;
  }

  /**
   * Null or empty results show nothing.
   */
  public void showContacts(Object obj) {
    if (obj != null) {
      List list = (List)obj;
      if ((list != null) && (list.size() > 0))
        new PayeeSelectorWindow(this, list).showAtLocation(getDecorView(), 80, 0, 0);
    }
  }

  /**
   * Uses mobile.equals, so the argument must not be null; contacts whose mobile is null never
   * match.
   */
  public boolean containsPhone(String mobile) {
    boolean exist = false;
    for (int i = 0; i < this.contacts.size(); i++)
      if (mobile.equals(this.contacts.get(i).getMobile())) {
        exist = true;
        break;
      }
    return exist;
  }

  public Handler getHandler()
  {
    return this.handler;
  }

  public boolean isPending() {
    return this.pending;
  }

  public void setPending(boolean pending) {
    this.pending = pending;
  }

  /**
   * Same value as isPending.
   */
  public boolean hasPendingShare() {
    return isPending();
  }

  /**
   * Delegates to onWeChatCancel.
   */
  public void clearPendingShare() {
    onWeChatCancel();
  }

  /**
   * Drops the pending flag and, after 200 ms, passes a null intent to the channel so it sees the
   * WeChat cancel. A missing handler is caught as NullPointerException and logged; 2008 is sent only
   * when a handler exists.
   */
  public void onWeChatCancel() {
    setPending(false);
    try {
      getHandler().postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          Logger.debug("nt_share_ShareController", "从微信取消");
          ShareController.this.handleIntent(null);
        }
      }, 200L);
    } catch (NullPointerException e) {
      Logger.exception("nt_share_ShareController", "内存不足！退出i分享", e);
      if (getHandler() != null)
        getHandler().sendMessage(getHandler().obtainMessage(2008));
    }
  }

  /**
   * Static nested handler that reaches the controller through getInstance. It shows or closes
   * loading dialogs, runs the timeout, and turns 9999 into release plus the result dialog.
   */
  private static class ShareHandler extends Handler {
    private final Activity activity;

    /**
     * The back key in a loading dialog resets the channel; returning false leaves the dialog's own
     * back handling in place.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener()
    {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
      {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          ShareController.getInstance().onPause();
        }
        return false;
      }
    };
    /**
     * At most one timeout is pending, since each arm removes the previous one first.
     */
    private Runnable timeoutTask = null;

    private ShareHandler(Activity activity) {
      this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
      switch (msg.what) {
      case 2000:
        // Arms a 60,000 ms timer that calls onTimeout; 2003, sent by finishShare, removes it.
        if (msg.arg1 == 1) {
          if (this.timeoutTask != null)
            removeCallbacks(this.timeoutTask);
          this.timeoutTask = new Runnable()
          {
            @Override
            public void run() {
              ShareController.getInstance().onTimeout();
            }
          };
          postDelayed(this.timeoutTask, 60000L);
        }
        // arg2 0 selects the sharing text and 1 the following text; other values show no loading
        // dialog.
        if (msg.arg2 == 0)
          ShareDialog.showLoading(this.activity.getString(ResourceUtil2.getStringId("nt_share_tip_sharing")), this.keyListener);
        if (msg.arg2 == 1)
          ShareDialog.showLoading(this.activity.getString(ResourceUtil2.getStringId("nt_share_tip_attending")), this.keyListener);
        break;
      case 2005:
        ShareDialog.showLoading(this.activity.getString(ResourceUtil2.getStringId("nt_share_tip_valid_picture")), this.keyListener);
        break;
      // Negative codes close the dialog that the matching positive code opened.
      case -2005:
        ShareDialog.dismissDialog();
        break;
      case 2004:
        ShareDialog.showLoading(this.activity.getString(ResourceUtil2.getStringId("nt_share_tip_validating")), this.keyListener);
        break;
      case -2004:
        ShareDialog.dismissDialog();
        break;
      case 2006:
        ShareDialog.dismissDialog();
        ShareController.getInstance().showContacts(msg.obj);
        break;
      case 2007:
        ShareDialog.dismissDialog();
        ShareDialog.showAlert((String)msg.obj);
        break;
      case 2008:
        ShareDialog.dismissDialog();
        ShareDialog.showInfo("内存不足!");
        break;
      // Closes any dialog, runs release, and shows the result only when the text is non-empty.
      case 9999:
        Logger.debug("nt_share_ShareController", "exit_share_code");
        Logger.debug("nt_share_ShareController", "(String) msg.obj=" + (String)msg.obj);
        ShareDialog.dismissDialog();
        ShareController.getInstance().release();

        if ((msg.obj != null) && (!"".equals((String)msg.obj)))
          showResult((String)msg.obj, msg.arg2);
        break;
      case 2003:
        if (this.timeoutTask != null) {
          removeCallbacks(this.timeoutTask);
          Logger.debug("nt_share_ShareController", "Cancelled timeout callback.");
        }
        break;
      default:
        super.handleMessage(msg);
      }
    }

    /**
     * 3 shows a success dialog, 4 a warning dialog, and any other code shows nothing.
     */
    private void showResult(String message, int code) {
      switch (code) {
      case 3:
        ShareDialog.showSuccess(message);
        break;
      case 4:
        ShareDialog.showWarning(message);
        break;
      default:
        break;
      }
    }
  }
}
