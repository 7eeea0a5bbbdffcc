/*
 * Static helpers for images on Android: decoding image files at reduced size, writing bytes to a
 * temporary cache file, tiling bitmaps into a grid, JPEG-compressing to a byte limit, and guessing
 * a file's type from its leading bytes. The decoding paths first read only the image bounds with
 * inJustDecodeBounds, choose an inSampleSize from them, then decode for real. loadScaledBitmap
 * relies on decodeBitmapSafely for out-of-memory retries and on zoomBitmap for the final fit,
 * while mergeBitmapsInGrid builds its result through repeated overlayBitmap calls.
 * getFileExtension reads the header through readFileHeaderHex and bytesToHexString and looks the
 * hex up in the shared static map.
 */
package com.symetor.mbs.i_share_core.nt.android.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.solvodor.framework.util.Logger;
import com.symetor.mbs.i_share_core.nt.android.util.TextUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public abstract class BitmapUtil {
    // Hex-encoded file header signatures mapped to file extensions
    public static final HashMap<String, String> signatureToExtension = new HashMap<>();

    static {
        signatureToExtension.put("FFD8FF", "jpg");
        signatureToExtension.put("89504E", "png");
        signatureToExtension.put("474946", "gif");
        signatureToExtension.put("49492A00", "tif");
        signatureToExtension.put("424D32", "bmp");
        signatureToExtension.put("41433130", "dwg");
        signatureToExtension.put("38425053", "psd");
        signatureToExtension.put("7B5C727466", "rtf");
        signatureToExtension.put("3C3F786D6C", "xml");
        signatureToExtension.put("68746D6C3E", "html");
        signatureToExtension.put("44656C69766572792D646174653A", "eml");
        signatureToExtension.put("D0CF11E0", "doc");
        signatureToExtension.put("5374616E64617264204A", "mdb");
        signatureToExtension.put("252150532D41646F6265", "ps");
        signatureToExtension.put("255044462D312E", "pdf");
        signatureToExtension.put("504B0304", "zip");
        signatureToExtension.put("52617221", "rar");
        signatureToExtension.put("57415645", "wav");
        signatureToExtension.put("41564920", "avi");
        signatureToExtension.put("2E524D46", "rm");
        // Two different keys map to mpg here, so several headers can share one extension; lookups
        // only go from signature to extension.
        signatureToExtension.put("000001BA", "mpg");
        signatureToExtension.put("000001B3", "mpg");
        signatureToExtension.put("6D6F6F76", "mov");
        signatureToExtension.put("3026B2758E66CF11", "asf");
        signatureToExtension.put("4D546864", "mid");
        signatureToExtension.put("1F8B08", "gz");
        signatureToExtension.put("", "");
        signatureToExtension.put("", "");
    }

    /**
     * Returns null when the path is null or blank, when the file does not exist, or when decoding
     * yields nothing; otherwise it returns a bitmap subsampled toward a 240 by 160 dp box.
     */
    public static Bitmap createThumbnail(String filePath) {
        Bitmap bitmap = null;
        if (filePath != null && filePath.trim().length() != 0) {
            File imagefile = new File(filePath.trim());
            if (!imagefile.exists()) {
                Logger.debug("nt_share_PictureUtils", " 图片文件不存在");
            } else {
                Logger.debug("nt_share_PictureUtils", " 文件长度：" + imagefile.length());
                float w = TextUtil.dpToPx(240.0F);
                float h = TextUtil.dpToPx(160.0F);

                try {
                    BitmapFactory.Options ex = new BitmapFactory.Options();
                    ex.inJustDecodeBounds = true;
                    // This bounds-only pass fills outWidth and outHeight without allocating
                    // pixels, so the sample size can be chosen before the real decode.
                    BitmapFactory.decodeFile(imagefile.getAbsolutePath(), ex);
                    Logger.debug("nt_share_PictureUtils", "宽" + ex.outWidth);
                    Logger.debug("nt_share_PictureUtils", "高" + ex.outHeight);
                    // Integer ratio of width to the box; for example with w 480, h 320 and a 2000
                    // by 1000 image, be starts at 4, and since 1000 * 4 exceeds 320 the height
                    // branch resets it to 1000 / 320 = 3.
                    int be = (int) ((float) ex.outWidth / w);
                    if (be <= 0) {
                        be = 1;
                    }

                    if ((float) (ex.outHeight * be) > h) {
                        be = (int) ((float) ex.outHeight / h);
                    }

                    // The height ratio can also truncate to 0 for images shorter than the box, so
                    // the floor of 1 is applied again before use.
                    if (be <= 0) {
                        be = 1;
                    }

                    ex.inSampleSize = be;
                    // The same Options object is reused, so the bounds flag must be cleared or the
                    // second decode would again return no pixels.
                    ex.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(imagefile.getAbsolutePath(), ex);
                } catch (NullPointerException e) {
                    Logger.error("nt_share_PictureUtils", "Build thumb failed", e);
                }
            }
        }

        return bitmap;
    }

    public static File writeTempImageFile(Context context, byte[] data) {
        File cacheDir = context.getCacheDir();
        File imageFile = null;
        BufferedOutputStream out = null;

        try {
            // The file is created in the app cache directory with a "_share" prefix and a .jpg
            // suffix. On an IOException the method logs the error, deletes any partly written
            // file and returns null.
            imageFile = File.createTempFile("_share", ".jpg", cacheDir);
            out = new BufferedOutputStream(new FileOutputStream(imageFile));
            out.write(data);
            out.flush();
            Logger.info("nt_share_PictureUtils", String.format("Created temp image file[%s].", new Object[]{imageFile.getAbsolutePath()}));
        } catch (IOException e) {
            Logger.debug("nt_share_PictureUtils", "Fail to create the temp image file", e);
            if (imageFile != null) {
                imageFile.delete();
                imageFile = null;
            }
        } finally {
            // Closing in finally releases the stream on both success and failure; a failure while
            // closing is ignored and the already written file is still returned.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }

        }

        return imageFile;
    }

    /**
     * Each grid cell is as large as the widest and the tallest input, and images are placed left
     * to right, then top to bottom, at each cell's top-left corner. A null element throws
     * NullPointerException when its width is read.
     */
    public static Bitmap mergeBitmapsInGrid(int columns, Bitmap... bitmaps) {
        if (columns > 0 && bitmaps != null && bitmaps.length != 0) {
            int bitmapWidth = 0;
            int bitmapHeight = 0;

            for (Bitmap currentBmp : bitmaps) {
                if (bitmapWidth <= currentBmp.getWidth()) {
                    bitmapWidth = currentBmp.getWidth();
                }

                if (bitmapHeight <= currentBmp.getHeight()) {
                    bitmapHeight = currentBmp.getHeight();
                }
            }

            int rows = 1;
            // Rows round up: 5 bitmaps in 3 columns give 5 / 3 = 1 plus 1 for the remainder, so 2
            // rows; with 3 or fewer bitmaps, columns shrink to the bitmap count so the canvas has
            // no empty cells.
            if (columns < bitmaps.length) {
                if (bitmaps.length % columns == 0) {
                    rows = bitmaps.length / columns;
                } else {
                    rows = bitmaps.length / columns + 1;
                }
            } else {
                columns = bitmaps.length;
            }

            Bitmap mergedBitmap = Bitmap.createBitmap(columns * bitmapWidth, rows * bitmapHeight, Bitmap.Config.RGB_565);

            for (int y = 0; y < rows; ++y) {
                for (int x = 0; x < columns; ++x) {
                    int index = y * columns + x;
                    // The last row may be partly filled, and this break stops before indexing past
                    // the array.
                    if (index >= bitmaps.length) {
                        break;
                    }

                    // overlayBitmap returns a new bitmap each time, so the canvas is reallocated
                    // once per input and the result takes that method's pixel config rather than
                    // the initial one.
                    mergedBitmap = overlayBitmap(mergedBitmap, bitmaps[index], new PointF((float) (x * bitmapWidth),
                            (float) (y * bitmapHeight)));
                }
            }

            return mergedBitmap;
        } else {
            throw new IllegalArgumentException("Wrong parameters: columns must > 0 and bitmaps.length must > 0.");
        }
    }

    /**
     * Returns null if any argument is null; otherwise a new bitmap the size of the background with
     * the foreground drawn over it at the given point, where parts beyond the edges are clipped by
     * the canvas.
     */
    public static Bitmap overlayBitmap(Bitmap background, Bitmap foreground, PointF foregroundLocation) {
        Bitmap bitmap = null;
        if (background != null && foreground != null && foregroundLocation != null) {
            bitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(background, 0.0F, 0.0F, null);
            canvas.drawBitmap(foreground, foregroundLocation.x, foregroundLocation.y, null);
            canvas.save(31);
            canvas.restore();
        }

        return bitmap;
    }

    /**
     * A null path throws NullPointerException at trim, and a blank path or a non-positive view
     * size throws a plain Exception. Decode failures surface as IOException.
     */
    public static Bitmap loadScaledBitmap(String filePath, int viewWidth, int viewHeight) throws Exception {
        if (!"".equals(filePath.trim()) && viewWidth > 0 && viewHeight > 0) {
            String realityPath = filePath.trim();
            int nwidth = viewWidth * 2;
            int nheight = viewHeight * 2;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(realityPath, options);
            Logger.debug("nt_share_PictureUtils", "原始宽：" + options.outWidth + " 高：" + options.outHeight);
            int s_index = 0;

            // Find the smallest power-of-two sample size that fits within twice the view size
            while (true) {
                // Picks the smallest power of two that brings both sides strictly under twice the
                // view: for a 4000 by 3000 image and a 500 by 400 view, the limits are 1000 and
                // 800, shifts 0 to 2 fail (1000 is not under 1000), and shift 3 gives 500 by 375,
                // so inSampleSize is 8.
                if (options.outWidth >> s_index < nwidth && options.outHeight >> s_index < nheight) {
                    options.inSampleSize = (int) Math.pow(2.0D, (double) s_index);
                    Logger.debug("nt_share_PictureUtils", " 缩放比：" + options.inSampleSize);
                    options.inJustDecodeBounds = false;
                    Bitmap bs = decodeBitmapSafely(realityPath, options);
                    if (bs == null) {
                        throw new IOException("nt_share_PictureUtils Failed in safeDecodeBitmapFile");
                    }

                    // Integer division is 0 whenever the decoded side exceeds the view side, so
                    // scale below 1 means the bitmap is still too large on at least one axis and
                    // must be shrunk.
                    int widthRatio = viewWidth / bs.getWidth();
                    int heightRatio = viewHeight / bs.getHeight();
                    int scale = widthRatio > heightRatio ? heightRatio : widthRatio;
                    if (scale < 1) {
                        bs = zoomBitmap(bs, viewWidth, viewHeight);
                        if (bs == null) {
                            throw new IOException("nt_share_PictureUtils Failed in zoomImageWithMatrix!");
                        }

                        Logger.debug("nt_share_PictureUtils", "压缩后宽：" + bs.getWidth() + " 高：" + bs.getHeight());
                    } else {
                        Logger.debug("nt_share_PictureUtils", "压缩后宽：" + bs.getWidth() + " 高：" + bs.getHeight());
                    }

                    return bs;
                }

                ++s_index;
            }
        } else {
            throw new Exception("参数异常!");
        }
    }

    /**
     * Uses the smaller of the two axis ratios so the result fits inside the box with its aspect
     * ratio kept: 800 by 600 into 500 by 400 gives min(0.625, 0.667) = 0.625, so 500 by 375.
     * Bitmaps already inside the box are returned unchanged, as it never enlarges.
     */
    private static Bitmap zoomBitmap(Bitmap b, int s_width, int s_height) {
        Logger.debug("nt_share_PictureUtils", " 进入  zoomImageWithMatrix");
        int srcWidth = b.getWidth();
        int srcHeight = b.getHeight();
        float widthScale = (float) s_width / (float) srcWidth;
        float heightScale = (float) s_height / (float) srcHeight;
        float scale = widthScale > heightScale ? heightScale : widthScale;
        if (scale < 1.0F) {
            Logger.debug("nt_share_PictureUtils", " 执行  zoomImageWithMatrix");
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            b = Bitmap.createBitmap(b, 0, 0, srcWidth, srcHeight, matrix, true);
        }

        return b;
    }

    private static Bitmap decodeBitmapSafely(String realityPath, BitmapFactory.Options options) throws Exception {
        if ("".equals(realityPath.trim()) || options == null) {
            throw new Exception("Error parameters!");
        } else {
            Bitmap bitmap = null;

            // Retry with a doubled sample size after each OutOfMemoryError
            for (int i = 0; i < 5; ++i) {
                try {
                    bitmap = BitmapFactory.decodeFile(realityPath, options);
                    Logger.debug("nt_share_PictureUtils", " nt_share_PictureUtils 安全解码！");
                    // The loop also stops when decodeFile returns null without throwing, so an
                    // undecodable file yields null after one attempt.
                    break;
                } catch (OutOfMemoryError e) {
                    Logger.error("nt_share_PictureUtils", e.getMessage());
                    options.inSampleSize *= 2;
                }
            }

            return bitmap;
        }
    }

    /**
     * Tries JPEG qualities 100, 90, down to 0, returning the first encoding whose size is at most
     * max_size bytes; if even quality 0 is too large, the step to -10 returns null. A null bitmap
     * or non-positive limit also yields null.
     */
    public static byte[] compressToMaxSize(Bitmap bitmapSrc, int max_size) {
        if (bitmapSrc != null && max_size > 0) {
            int quality = 100;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmapSrc.compress(Bitmap.CompressFormat.JPEG, quality, baos);

            while (baos.toByteArray().length > max_size) {
                // The stream must be emptied before recompressing, or the new encoding would be
                // appended to the old bytes and the size test would never pass.
                baos.reset();
                quality -= 10;
                if (quality < 0) {
                    return null;
                }

                bitmapSrc.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }

            Logger.info("质量压缩后流大小：", "" + baos.toByteArray().length);
            return baos.toByteArray();
        } else {
            return null;
        }
    }

    public static String getFileExtension(String imagePath) {
        // Returns null when the header cannot be read or its hex is not a key in the map.
        return signatureToExtension.get(readFileHeaderHex(imagePath));
    }

    public static String readFileHeaderHex(String filePath) {
        FileInputStream fileInputStream = null;
        String hexStr = null;

        try {
            fileInputStream = new FileInputStream(filePath);
            // Three bytes give a six-digit key; the read count is not checked, so a file shorter
            // than three bytes leaves the unfilled bytes as 0 and they appear as 00.
            byte[] header = new byte[3];
            fileInputStream.read(header, 0, header.length);
            hexStr = bytesToHexString(header);
        } catch (Exception ignored) {
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ignored) {
                }
            }

        }

        return hexStr;
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        if (bytes == null || bytes.length <= 0) {
            return null;
        } else {
            for (int i = 0; i < bytes.length; ++i) {
                // Masking with 255 turns the signed byte into 0 to 255, so for example byte -1
                // becomes FF rather than a sign-extended value; values below 16 get a leading 0,
                // so 10 becomes 0A.
                int value = bytes[i] & 255;
                String hexStr = Integer.toHexString(value).toUpperCase();
                if (hexStr.length() < 2) {
                    builder.append(0);
                }

                builder.append(hexStr);
            }

            return builder.toString();
        }
    }

    /**
     * Returns -1 for a null or blank path; otherwise the untrimmed path is used, and File.length
     * gives 0 for a file that does not exist.
     */
    public static long getFileSize(String filePath) {
        if (filePath != null && !"".equals(filePath.trim())) {
            File file = new File(filePath);
            return file.length();
        } else {
            return -1L;
        }
    }

    /**
     * Only bounds are decoded, so no pixel memory is allocated; the array holds width then height,
     * and null is returned for a null or blank path.
     */
    public static int[] getImageSize(String realityPath) {
        if (realityPath != null && !"".equals(realityPath.trim())) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(realityPath, options);
            return new int[]{options.outWidth, options.outHeight};
        } else {
            return null;
        }
    }
}
