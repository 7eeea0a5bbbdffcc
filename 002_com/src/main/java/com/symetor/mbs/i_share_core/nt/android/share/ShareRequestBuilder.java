/*
 * Turns share parameters into a ShareContent for one share type. The type is a digit code (1 text,
 * 2 picture, 3 link, and their concatenations 12, 13, 23 and 123). build runs fillCommonFields,
 * then the matching fill methods in text, picture, link order. Text and links end up joined in the
 * ShareContent url field, which gets a default when empty and is length-checked last. Invalid
 * input is reported as a ShareFailureException carrying a ShareError.
 */
package com.symetor.mbs.i_share_core.nt.android.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.symetor.mbs.i_share_core.nt.android.picture.BitmapUtil;
import com.symetor.mbs.i_share_core.nt.android.util.TextUtil;
import com.symetor.mbs.i_share_core.nt.android.share.api.ShareContent;
import com.symetor.mbs.i_share_core.nt.android.share.api.ShareError;
import com.symetor.mbs.i_share_core.nt.android.share.api.ShareFailureException;
import com.symetor.mbs.i_share_core.nt.android.share.api.nt_share_ShareParameters;
import com.symetor.mbs.i_share_core.nt.android.share.model.ShareRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 构建包含本次分享数据、图片的ShareContent对象
 */
public class ShareRequestBuilder {



    /**
     * Created once in the constructor and filled by build, so a second build call writes into the
     * same object and tags keep accumulating.
     */
    private final ShareContent shareData;
    /**
     * Stored for the title, picture name and picture description when the matching parameter is
     * absent.
     */
    private final String separator = "　";
    private final Context context;

    public ShareRequestBuilder(Context context) {
        this.context = context;
        this.shareData = new ShareContent();
    }

    /**
     * Null parameters throw EMPTY_SHARE_PARAMETER; an unknown type throws SHARETYPE_NOT_SUPPORT,
     * but only after fillCommonFields has already written to shareData.
     */
    public ShareContent build(int shareType, nt_share_ShareParameters shareParameters) throws ShareFailureException {
        if (shareParameters == null) {
            throw new ShareFailureException(ShareError.EMPTY_SHARE_PARAMETER);
        }
        fillCommonFields(shareType, shareParameters);
        // Example: type 13 runs fillTexts and then fillLinks, so the url field ends up holding the
        // text followed directly by the links.
        switch (shareType) {
            case 1:
                fillTexts(shareParameters);
                break;
            case 2:
                fillPictures(shareParameters);
                break;
            case 3:
                fillLinks(shareParameters);
                break;
            case 12:
                fillTexts(shareParameters);
                fillPictures(shareParameters);
                break;

            case 13:
                fillTexts(shareParameters);
                fillLinks(shareParameters);
                break;
            case 23:
                fillPictures(shareParameters);
                fillLinks(shareParameters);
                break;
            case 123:
                fillTexts(shareParameters);
                fillPictures(shareParameters);
                fillLinks(shareParameters);
                break;
            default:
                throw new ShareFailureException(ShareError.SHARETYPE_NOT_SUPPORT);
        }
        // Reached with an empty value by picture-only types, which set no text or link.
        if (shareData.getUrl() == null || shareData.getUrl().length() == 0) {
            shareData.setUrl("图片");
        }

        // Checked after the default is applied, so it covers the combined text and links; a length
        // above 280, as measured by TextUtil.getTextLength, throws TEXT_TOO_LONG.
        if (TextUtil.getTextLength(shareData.getUrl()) > 280) {
            throw new ShareFailureException(ShareError.TEXT_TOO_LONG);
        }
        return shareData;
    }

    /**
     * Takes each option key out of the texts map with remove and stores it. A missing title or
     * picture field falls back to the separator, a missing from_url falls back to a fixed site
     * address, and editable and uploadable are true only for the exact string "true".
     */
    private void fillCommonFields(int shareType, nt_share_ShareParameters shareParameters) throws ShareFailureException {
        shareData.setShareType(shareType);
        Map<String, String> texts = shareParameters.getTexts();
        String title = texts.remove("title");
        shareData.setTitle(title != null ? title : separator);
        String url = texts.remove("from_url");
        shareData.setText(url != null ? url : "http://www.hongyuan.example");

        // 包含图片的分享类型
        if (shareType == 2 ||
                shareType == 12 ||
                shareType == 23 ||
                shareType == 123) {
            // Exactly the types whose switch branches call fillPictures, which relies on this
            // PictureContent existing.
            shareData.setPicture(new ShareContent.PictureContent());
            String picName = texts.remove("pic_title");
            shareData.getPicture().setName(picName != null ? picName : separator);
            String picDesc = texts.remove("pic_desc");
            shareData.getPicture().setDescription(picDesc != null ? picDesc : separator);
        }
        String editable = texts.remove("editable");
        // Any other value, including null or "TRUE", gives false.
        shareData.setTextEditable("true".equals(editable));

        String uploadable = texts.remove("uploadable");
        shareData.setImageAddable("true".equals(uploadable));
    }

    private void fillLinks(nt_share_ShareParameters shareParameters) throws ShareFailureException {
        StringBuilder builder = new StringBuilder();
        Map<String, String> links = shareParameters.getLinks();
        if (links == null || links.isEmpty()) {
            throw new ShareFailureException(ShareError.EMPTY_LINK);
        } else {
            for (String value : links.values()) {
                if (value == null || (value = value.trim()).length() == 0 || value.startsWith("file:///")) {
                    // 分享的链接不能访问手机上的本地文件资源
                    throw new ShareFailureException(ShareError.INVALID_LINK);
                } else {
                    if (builder.length() > 0) {
                        // 多个连接之间用空格相连
                        builder.append(" ");
                    }
                    shareData.getTags().add(value);
                    builder.append(value);
                }
            }
        }
        if (shareData.getUrl() != null && shareData.getUrl().length() > 0) {
            builder.insert(0, shareData.getUrl());
        }
        shareData.setUrl(builder.toString());
    }

    /**
     * A single picture is used as its raw bytes; several pictures are decoded, merged by
     * BitmapUtil.mergeBitmapsInGrid with 3, and re-encoded as JPEG at quality 100. Either way the
     * bytes are written to a temp file and a thumbnail is built from that file, and each failing
     * step throws its own ShareError.
     */
    private void fillPictures(nt_share_ShareParameters shareParameters) throws ShareFailureException {
        byte[] pictureBytes = null;
        Map<String, byte[]> pictures = shareParameters.getPictures();
        if (pictures == null || pictures.isEmpty()) {
            throw new ShareFailureException(ShareError.EMPTY_PICTURE);
        } else {
            int i = 0;
            int size = pictures.size();
            Bitmap[] bitmaps = new Bitmap[size];
            for (byte[] value : pictures.values()) {
                if (value == null || value.length == 0) {
                    throw new ShareFailureException(ShareError.EMPTY_PICTURE);
                } else if (size == 1) {
                    pictureBytes = value;
                    break;
                } else {
                    bitmaps[i++] = BitmapFactory.decodeByteArray(value, 0, value.length);
                }
            }
            if (size > 1) {
                // 多个图片合并压缩
                Bitmap bitmap = BitmapUtil.mergeBitmapsInGrid(3, bitmaps);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // If compress returns false, FAILED_TO_MERGE_PICTURE is thrown.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
                    pictureBytes = bos.toByteArray();
                    try {
                        bos.close();
                    } catch (IOException ioe) {
                    }
                } else {
                    throw new ShareFailureException(ShareError.FAILED_TO_MERGE_PICTURE);
                }
            }
            File tempFile = BitmapUtil.writeTempImageFile(context, pictureBytes);
            if (tempFile == null) {
                throw new ShareFailureException(ShareError.FAILED_TO_CREATE_TEMP_FILE);
            }
            Bitmap thumb = BitmapUtil.createThumbnail(tempFile.getAbsolutePath());
            if (thumb == null) {
                throw new ShareFailureException(ShareError.FAILED_TO_BUILD_THUMB);
            }
            shareData.getPicture().setFile(tempFile);
            shareData.getPicture().setBitmap(thumb);
        }
    }

    /**
     * Each text value is split on the literal "|()|"; fields without "=" are appended in order
     * with no separator, and key=value fields feed a share-to-user request. A null or empty value,
     * or an empty map, throws EMPTY_TEXT.
     */
    private void fillTexts(nt_share_ShareParameters shareParameters) throws ShareFailureException {
        StringBuilder builder = new StringBuilder();
        Map<String, String> texts = shareParameters.getTexts();
        if (texts == null || texts.isEmpty()) {
            throw new ShareFailureException(ShareError.EMPTY_TEXT);
        }
        for (String value : texts.values()) {
            if (value == null || value.length() == 0) {
                throw new ShareFailureException(ShareError.EMPTY_TEXT);
            } else {
                String[] fields = value.split("\\|\\(\\)\\|");
                Map<String, String> map = new HashMap<String, String>();
                for (int i = 0; i < fields.length; i++) {
                    // split drops trailing empty parts, so "key=" counts as one field and is
                    // appended as text, while fields with two or more "=" are ignored; for
                    // example, "Hello|()|userid=7|()|productid=P1|()|productname=Card" appends
                    // "Hello" and builds a request for user 7.
                    String[] item = fields[i].split("=");
                    if (item.length == 1) {
                        builder.append(item[0]);
                    } else if (item.length == 2) {
                        // 支持分享到用户的参数
                        map.put(item[0].trim(), item[1].trim());
                    }
                }
                if (!map.isEmpty()) {
                    ShareRequest shareRequest = new ShareRequest();
                    shareRequest.setUserId(map.get("userid"));
                    shareRequest.setProductId(map.get("productid"));
                    shareRequest.setProductName(map.get("productname"));
                    // userid must be present, and productid and productname must be present and
                    // non-empty; otherwise the whole value is put into the exception message.
                    if (shareRequest.getUserId() == null || shareRequest.getProductId() == null || shareRequest.getProductName() == null || "".equals(shareRequest.getProductId()) || "".equals(shareRequest.getProductName())) {
                        throw new ShareFailureException("分享到鸿远用户参数非法:" + value, "", "");
                    }
                    shareData.setRequest(shareRequest); // 文字携带request
                    shareData.setAutoClose(true); // 设置分享到用户自动返回
                }
            }
        }
        // Overwrites any url set earlier; because build calls fillTexts before fillLinks,
        // fillLinks then prepends this text to its links.
        shareData.setUrl(builder.toString());
    }

}
