/*
 * Decodes images from content URIs, files, paths and drawable resources, makes downscaled,
 * upright, re-encoded JPEG copies of photos, and grabs video thumbnails. The main path is
 * compressImage: compressImageBySize subsamples the decode toward a target width, getBitmapDegree
 * and rotateBitmapByDegree turn the pixels upright, and saveBitmap2JPG writes a JPEG. The JPEG
 * quality comes from getFitQualitySize, which maps the source file size to a quality value.
 * saveBitmap2JPG, createScaledBitmap and rotateBitmapByDegree recycle the bitmap handed to them,
 * so callers must not reuse it afterwards. Most decode failures are logged and end in a null
 * result rather than an exception.
 */
package com.fendatro.base.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.base.helper.BitmapHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 类描述：Bitmap加载相关方法
 */
public class BitmapUtils {

    /** 图片默认分辨率大图的宽 */
    public static final int IMAGE_RESOLUTION_BIG_WIDTH = 720;
    /** 图片默认分辨率大图的高 */
    public static final int IMAGE_RESOLUTION_BIG_HEIGHT = 720;
    /** 图片默认分辨率小图的宽 */
    public static final int IMAGE_RESOLUTION_SMALL_WIDTH = 120;
    /** 图片默认分辨率小图的高 */
    public static final int IMAGE_RESOLUTION_SMALL_HEIGHT = 120;

    /**
     * Any exception while opening the URI is logged and gives null; decodeStream also returns null
     * for bytes it cannot decode.
     */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(context.getContentResolver()
                    .openInputStream(uri));
        } catch (Exception e) {
            L.e(e.toString());
        }
        return bitmap;
    }

    /**
     * A missing file, an open failure or undecodable content all lead to a null result.
     */
    public static Bitmap decodeFileAsBitmap(File file) {
        Bitmap bitmap = null;
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(fis);
            } catch (Exception e) {
                L.e(e.toString());
            }
        }
        return bitmap;
    }

    /**
     * An empty or null path returns null without touching the file system; decodeFile itself
     * returns null for a missing or unreadable file.
     */
    public static Bitmap decodePathAsBitmap(String filePath) {
        Bitmap bitmap = null;
        if (!AbStrUtil.isEmpty(filePath))
            bitmap = BitmapFactory.decodeFile(filePath);

        return bitmap;
    }

    /**
     * Reads the MediaStore DATA column of the first row to turn a content URI into a file path.
     * When the query gives no cursor or no rows, it falls back to the URI's own path component. A
     * null URI yields null. A row set without a DATA column makes getColumnIndexOrThrow throw
     * IllegalArgumentException out of this method.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String fileRealPath = null;
        if (null != contentUri) {
            String imgUriPath = contentUri.getPath();
            Cursor cursor = context.getContentResolver().query(contentUri, null, null, null,
                    null);// 实例化Cursor
            if (null != cursor && cursor.moveToFirst()) {; // 判断是否数据为空，是否能移到第一个位置
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // getColumnIndexOrThrow(String str)
                // 返回给定列名的从0开始的索引值，如果不存在，则抛一个IllegalArgumentException异常
                fileRealPath = cursor.getString(column_index);

            } else {
                fileRealPath = imgUriPath;
            }
            if (null != cursor)
                cursor.close(); // 关闭连接
        }
        return fileRealPath; // 返回图片路径
    }

    /** 根据URL重命名图片文件 */
    public static boolean changeImageFileWithUrl(File file, String fullUrl) {
        String newPath = "";
        boolean result = false;
        // The new name is the directory constant with BitmapHelper's MD5 name appended directly,
        // so any path separator has to be part of the constant.
        newPath = FendatroConstant.DEFAULT_IMAGE_FULL_PATH;
        String md5Name = BitmapHelper.getInstance().getMd5Name(fullUrl);
        newPath += md5Name;
        File newNameFile = new File(newPath);
        // renameTo reports failure by returning false rather than throwing; the outcome is only
        // logged and returned.
        if (file.renameTo(newNameFile)) {
            result = true;
            L.d("修改文件成功 " + "new :" + md5Name);

        } else {
            result = false;
            L.d("修改文件失败 " + "new :" + md5Name);
        }

        return result;
    }

    /**
     * 压缩图像大小保存为新图片
     * 
     * @param srcPath
     *            源图片路径
     * @param destPath
     *            目标图片路径
     * @return 返回新图片地址
     */
    public static File compressRotateImage(String srcPath, String destPath) {
        File newFile = null;
        if (AbStrUtil.isEmpty(srcPath) || AbStrUtil.isEmpty(destPath)) {
            L.e("Can not compress a image with null path.");
        } else {
            File srcFile = new File(srcPath);
            if (!srcFile.exists()) {
                L.e("Can not compress a image can not found.");
            } else {
                // Quality is chosen from the source size in kilobytes. For example, a
                // 2,500,000-byte file is 2441 KB, which getFitQualitySize maps to 85.
                int quality = getFitQualitySize((int) (srcFile.length() / 1024));
                newFile = compressRotateImage(srcPath, destPath, quality);
            }
        }
        return newFile;
    }

    /** 旋转和压缩 */
    public static File compressRotateImage(String srcPath, String destPath, int q) {
        // Height 0 means only the 720-pixel width drives subsampling, and EXIF rotation is always
        // applied.
        return compressImage(srcPath, destPath, IMAGE_RESOLUTION_BIG_WIDTH, 0, q, true);
    }

    /** 是否需要旋转压缩 */
    public static File compressImage(String srcPath, String destPath, boolean isRotate) {
        File newFile = null;
        if (AbStrUtil.isEmpty(srcPath) || AbStrUtil.isEmpty(destPath)) {
            L.e("Can not compress a image with null path.");
        } else {
            File srcFile = new File(srcPath);
            if (!srcFile.exists()) {
                L.e("Can not compress a image can not found.");
            } else {
                // This is the same path as the two-argument overload, but here the caller decides
                // whether EXIF rotation is applied.
                int quality = getFitQualitySize((int) (srcFile.length() / 1024));
                newFile = compressImage(srcPath, destPath, IMAGE_RESOLUTION_BIG_WIDTH, 0, quality, isRotate);
            }
        }
        return newFile;
    }

    // srcPath :源图片路径
    // destPath:目标图片路径
    // width :压缩的宽
    // height: 压缩的高
    // quality 压缩生成的文件的质量
    // isRotate 是否照片中带有偏转度，对偏转图进行旋转处理
    public static File compressImage(String srcPath, String destPath, int width, int height, int quality, boolean isRotate) {
        // Steps run in a fixed order: subsampled decode, then rotation, then JPEG encoding.
        // Rotation has to happen before saving because the re-encoded JPEG does not keep the
        // source's EXIF orientation tag. Null paths or an undecodable source give null.
        File newFile = null;
        if (AbStrUtil.isEmpty(srcPath) || AbStrUtil.isEmpty(destPath)) {
            L.e("Can not compress a image with null path.");
        } else {
            // 压缩图片像素
            Bitmap bm = compressImageBySize(srcPath, width, height);
            // 压缩旋转照片,文件被旋转到角度
            if (bm != null && isRotate) {
                // The angle is read from the source file's EXIF, not from the decoded bitmap.
                int degree = getBitmapDegree(srcPath);
                if (degree != 0) {
                    bm = rotateBitmapByDegree(bm, degree);
                }
            }
            // 压缩图片质量
            if (bm != null) {
                File olderPath = new File(srcPath);
                L.d("image size: compress - " + "olderSize:" + olderPath.length() / 1024 + " kb");
                newFile = saveBitmap2JPG(bm, destPath, quality);
                File newPath = new File(destPath);
                L.d("image size: compress - " + "newSize:" + newPath.length() / 1024 + "  kb");
                // saveBitmap2JPG has already recycled bm, so this call does nothing then, because
                // recycle skips recycled bitmaps.
                recycle(bm);
            }
        }
        return newFile;
    }

    public static File saveBitmap2JPG(Bitmap bitmap, String destPath) {
        // Quality 100 keeps the most detail JPEG allows.
        return saveBitmap2JPG(bitmap, destPath, 100);
    }

    /**
     * 保存bitmap到jpg文件。
     * 
     * @param destPath
     *            要保存的文件路径以及文件名。
     */
    public static File saveBitmap2JPG(Bitmap bitmap, String destPath, int quality) {
        // An empty path returns null. Otherwise the File object is returned even when writing
        // failed, so callers must check its existence or length.
        File newFile = null;
        if (AbStrUtil.isEmpty(destPath)) {
            return newFile;
        }

        newFile = new File(destPath);
        if (newFile.exists()) {
            // Any existing file at the destination is deleted first, so the stream writes into a
            // fresh file.
            newFile.delete();
        }
        try {
            FileOutputStream outStream = new FileOutputStream(newFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outStream);
            // The bitmap is recycled right after encoding, which makes the caller's reference
            // unusable.
            recycle(bitmap);
            outStream.flush();
            outStream.close();
        } catch (FileNotFoundException e) {
            L.v("saveBitmap.FileNotFoundException: " + e.toString());
        } catch (IOException e) {
            L.v("saveBitmap.IOException: " + e.toString());
        }
        L.d("image size: save - " + newFile.length() / 1024 + " kb");

        return newFile;
    }

    /**
     * 按比例缩放图片 避免OOM
     * 
     * @param srcPath
     * @param width
     * @param height
     * @return
     */
    public static Bitmap compressImageBySize(String srcPath, int width, int height) {
        // A first pass with inJustDecodeBounds reads only the dimensions, and a zero size there
        // means the file is unreadable. The sample size is the larger of the integer
        // source-to-target ratios, and a target of 0 ignores that dimension. For example, a
        // 2448-pixel-wide photo with width 720 gives ratio 3; that odd value is lowered to 2,
        // which decodes about 1224 pixels wide.
        if (AbStrUtil.isEmpty(srcPath)) {
            return null;
        }

        // 压缩图片像素
        File file = new File(srcPath);
        L.d("image size: compress before - " + file.length() / 1024 + " kb");

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth == 0 || options.outHeight == 0) {
            return null;
        }

        // 计算缩放比
        int intWidth = 0;
        if (width != 0) {
            intWidth = options.outWidth / width;
        }
        int intHeight = 0;
        if (height != 0) {
            intHeight = options.outHeight / height;
        }
        if (intWidth > intHeight) {
            options.inSampleSize = intWidth;
        } else {
            options.inSampleSize = intHeight;
        }
        // A ratio of 0 occurs when the source is smaller than the target or both targets are 0. It
        // becomes 1 and takes the plain full decode, which keeps the default ARGB_8888 config.
        if (options.inSampleSize == 0) {
            options.inSampleSize = 1;
        } else if (options.inSampleSize % 2 != 0 && options.inSampleSize > 1) {
            options.inSampleSize--;
        }
        if (options.inSampleSize == 1) {
            return decodePathAsBitmap(srcPath);
        }

        // 缩放到合适大小
        options.inJustDecodeBounds = false;

        // 优化内存(inInputShareable、inPurgeable)
        options.inInputShareable = true;
        options.inPurgeable = true;

        // inPreferredConfig的默认值为Bitmap.Config.ARGB_8888，这个属性用来决定bitmap的像素具体占多少个字节。
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops transparency, halving memory for
        // the subsampled decode.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);

        return bitmap;
    }

    /**
     * 根据文件大小返回压缩比，压缩比率100表明质量不发生变化
     * 
     * @param size
     * @return
     */
    public static int getFitQualitySize(int size) {
        // Size is in kilobytes. Quality starts at 100 below 1000 KB and drops by 5 for each
        // further 600 KB step, down to 70 at 4000 KB and above. For example, 1599 gives 95 and
        // 1600 gives 90.
        if (size < 1000) {
            return 100;
        } else if (size < 1600) {
            return 95;
        } else if (size < 2200) {
            return 90;
        } else if (size < 2800) {
            return 85;
        } else if (size < 3400) {
            return 80;
        } else if (size < 4000) {
            return 75;
        } else {
            return 70;
        }
    }

    /**
     * 压缩图片质量
     * 
     * @param bitmap
     *            源图片
     * @param quality
     * @return 图片
     */
    public static Bitmap compressImageByQuality(Bitmap bitmap, int quality) {
        // Encodes to JPEG in memory at the given quality and decodes the bytes back. The result
        // keeps the dimensions but carries the JPEG artifacts. Unlike the other helpers, this
        // method does not recycle the input bitmap.
        Bitmap bm = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            bm = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }

    /**
     * 重新生成缩放后的Bitmap对象。 在这个函数内，会将作为参数传入的Bitmap对象进行回收。
     * 
     * @param temp
     *            需要缩放的原始的Bitmap对象
     * @param dstWidth
     *            缩放后的图片宽度，单位为像素
     * @param dstHeight
     *            缩放后的图片高度，单位为像素
     * @param filter
     *            是否使用过滤
     * @return 缩放后新生成的Bitmap对象
     */
    public static Bitmap createScaledBitmap(Bitmap temp, int dstWidth, int dstHeight, boolean filter) {
        // 生成新的的经过缩放处理后的Bitmap对象
        Bitmap temp2 = Bitmap.createScaledBitmap(temp, dstWidth, dstHeight, filter);
        // 将原来的Bitmap对象回收
        recycle(temp);
        // Callers must use only the returned bitmap, since temp is recycled.
        return temp2;
    }

    /**
     * 读取照片转成Bitmap时照片的角度
     * 
     * @param path
     * @return 旋转角度
     */
    public static int getBitmapDegree(String path) {
        // Only the three pure rotation tags map to an angle. Normal, mirrored or missing
        // orientation, and an IOException while reading, all give 0.
        int degree = 0;
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 将Bitmap旋转到某一角度
     * 
     * @param bm
     *            旋转图像
     * @param degree
     *            旋转角度
     * @return bitmap.
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        // If createBitmap runs out of memory, the original bitmap is returned unrotated. The
        // source is recycled only when a distinct bitmap was produced, so the returned bitmap is
        // always live.
        Bitmap returnBm = null;
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (returnBm == null) {
            returnBm = bm;
        }
        if (bm != returnBm) {
            recycle(bm);
        }
        return returnBm;
    }

    /**
     * 释放bitmap
     */
    public static void recycle(Bitmap bm) {
        // Null and already-recycled bitmaps are tolerated, so repeated calls on the same bitmap
        // are harmless.
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
    }

    /**
     * Processe bitmaps from Resources
     * 
     * @return bitmap
     * */

    public static Bitmap getBitmapFromRes(Context context, String name) {
        // The name is looked up among drawables of the app's own package.
        int resID = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return BitmapFactory.decodeResource(context.getResources(), resID);
    }

    /**
     * Empty or nonexistent paths return null. getFrameAtTime takes microseconds, so 3L asks for a
     * frame at the very start of the video. The retriever is released in finally after a
     * successful or failed read.
     */
    public static Bitmap createVideoThumbnail(String path) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        if (TextUtils.isEmpty(path)) {
            return bitmap;
        }
        File file = new File(path);
        if (!file.exists()) {
            return bitmap;
        }

        try {
            retriever.setDataSource(path);
            bitmap = retriever.getFrameAtTime(3L);
        } catch (IllegalArgumentException ex) {
            bitmap = null;
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            bitmap = null;
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    public static Bitmap createVideoThumbnail(String path, int width, int height) {
        Bitmap bitmap = createVideoThumbnail(path);
        if (bitmap == null) {
            return null;
        }
        // Scales to exactly width by height with filtering, without keeping the aspect ratio.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
