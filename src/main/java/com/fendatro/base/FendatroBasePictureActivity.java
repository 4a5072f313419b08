/*
 * Lets a subclass get one image from the gallery or the camera, optionally send it to a crop
 * activity, and receive the final file path through onResultWithPicSelected. A
 * showDialogToSelectPic or selectPicForm* call first fills the shared fields picName, fullPicPath,
 * isCrop and the crop aspect values, then launches an external activity with request code 999
 * (album) or 998 (camera). onActivityResult reads those same fields through getTargetPath to find
 * or name the output file. A crop chains a second launch with code 997, whose result comes back
 * into onActivityResult again. The fields are saved and restored across recreation so a result can
 * still be matched to its target path.
 */
package com.fendatro.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.base.utils.BitmapUtils;
import com.fendatro.base.utils.ChooseImageUtil;
import com.fendatro.lib.R;

import java.io.File;
import java.util.UUID;

/**
 * 选择图片的基类
 */
public abstract class FendatroBasePictureActivity extends FendatroBaseActivity implements OnPictureSelectResultListener {
    // 图片名称
    private String picName;
    // 图片全路径
    private String fullPicPath;
    // 是否需要裁剪
    private boolean isCrop = false;
    // 裁剪比例
    private int cropAspectX = 1;
    /**
     * The 1:1 defaults hold until a showDialogToSelectPic overload overwrites them; only
     * cropImageUri reads them, as the crop intent's aspectX and aspectY extras.
     */
    private int cropAspectY = 1;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The activity can be destroyed while the camera or picker is in front; without these
        // entries the restored fields would be reset, and getTargetPath would invent a new random
        // path instead of the file the camera wrote.
        super.onSaveInstanceState(outState);
        outState.putBoolean("isCrop", isCrop);
        outState.putString("picName", picName);
        outState.putString("fullPicPath", fullPicPath);
        outState.putInt("cropAspectX", cropAspectX);
        outState.putInt("cropAspectY", cropAspectY);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            isCrop = savedInstanceState.getBoolean("isCrop");
            picName = savedInstanceState.getString("picName");
            fullPicPath = savedInstanceState.getString("fullPicPath");
            cropAspectX = savedInstanceState.getInt("cropAspectX");
            cropAspectY = savedInstanceState.getInt("cropAspectY");
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Results that are not RESULT_OK, or carry an unknown request code, skip every branch and
        // only reach the superclass call at the end.
        if (requestCode == 998/*拍照*/ && resultCode == RESULT_OK) {
            // The camera wrote straight to fullPicPath, given as EXTRA_OUTPUT in
            // selectPicFormCamera, so the result intent's data is not needed here.
            String realPath = getTargetPath();
            // 判断是否是正确的照片
            if (!isImage(realPath)) {
                showToast("请选择正确的照片");
                return;
            }
            // 裁剪照片
            if (isCrop && cropImageUri(Uri.fromFile(new File(realPath)),
                    720, 720, 997)) {
                // When the crop activity launched, the result is delivered later through request
                // code 997. If no crop activity resolves, cropImageUri returns false and the
                // uncropped photo continues below.
                return;
            }
            // 纠正旋转并压缩图片
            BitmapUtils.compressRotateImage(realPath, realPath);
            // Source and destination are the same path, so the camera file is compressed and
            // rotated in place.
            onResultWithPicSelected(realPath);
        } else if (requestCode == 999/*从相册获取*/ && resultCode == RESULT_OK) {
            // If the picker returns no URI, the general external images content URI is used as the
            // source instead.
            Uri selectedImage = (data == null || data.getData() == null) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : data.getData();
            String realPath = ChooseImageUtil.getPath(this, selectedImage);
            // 判断是否是正确的照片
            if (!isImage(realPath)) {
                showToast("请选择正确的照片");
                return;
            }
            // 裁剪照片
            if (isCrop && cropImageUri(Uri.fromFile(new File(realPath)),
                    720, 720, 997)) {
                return;
            }

            // 压缩后的目标文件路径
            String sdPath = getTargetPath();
            // 纠正旋转并压缩图片
            BitmapUtils.compressRotateImage(realPath, sdPath);
            // Gallery images are written to a new target file rather than compressed in place, so
            // the user's original picture is left untouched.
            onResultWithPicSelected(sdPath);
        } else if (requestCode == 997/*裁剪照片*/ && resultCode == RESULT_OK) {
            // 裁剪后的文件路径
            String cropPath = getTargetPath();
            // 判断是否是正确的照片
            if (!isImage(cropPath)) {
                showToast("请选择正确的照片");
                return;
            }
            // 裁剪后的文件大小
            long fileSize = (new File(cropPath)).length() / 1024;
            // Size is in kilobytes: a 300000-byte crop gives 292 and is compressed, while a
            // 150000-byte crop gives 146 and is delivered as is.
            if (fileSize > 200L) {
                //压缩修正图片角度
                BitmapUtils.compressRotateImage(cropPath, cropPath);
            }
            onResultWithPicSelected(cropPath);
        }
        // Runs for every result, including the ones handled above, so the superclass and any
        // fragments still see it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String getTargetPath() {
        String targetPath = fullPicPath;//照片所在路径
        // Any non-empty picName means fullPicPath was built from it and is used as is. With no
        // name, a fresh random .jpg path under the default image directory is returned.
        if (AbStrUtil.isEmpty(picName)) {
            targetPath = FendatroConstant.DEFAULT_IMAGE_FULL_PATH + UUID.randomUUID().toString() + ".jpg";
        }
        return targetPath;
    }

    /**
     * 展示对话框选择照片
     */
    protected void showDialogToSelectPic(boolean isCrop) {
        // Each call generates a new random file name, so successive picks don't overwrite each
        // other.
        showDialogToSelectPic(isCrop, UUID.randomUUID().toString() + ".jpg");
    }

    /**
     * 展示对话框选择照片
     */
    protected void showDialogToSelectPic(String picName) {
        showDialogToSelectPic(false, picName);
    }

    /**
     * 展示对话框选择照片
     */
    protected void showDialogToSelectPic(boolean isCrop, String picName) {
        showDialogToSelectPic(isCrop, picName, cropAspectX, cropAspectY);
    }

    /**
     * 展示对话框选择照片
     */
    protected void showDialogToSelectPic(int cropAspectX, int cropAspectY) {
        // Passing explicit aspect values always turns cropping on.
        showDialogToSelectPic(true, UUID.randomUUID().toString() + ".jpg", cropAspectX, cropAspectY);
    }

    /**
     * 展示对话框选择人头像
     */
    protected void showDialogToSelectFacePic() {
        // The face variant always crops at a fixed 16:10 ratio.
        showDialogToSelectPic(true, UUID.randomUUID().toString() + ".jpg", 16, 10);
    }

    /**
     * 展示对话框选择照片
     */
    protected void showDialogToSelectPic(boolean isCrop, final String picName, final int aspectX, final int aspectY) {
        // The state must be set before the dialog shows, because onActivityResult later depends on
        // it rather than on anything in the result intent.
        this.isCrop = isCrop;
        this.picName = picName;
        this.cropAspectX = aspectX;
        this.cropAspectY = aspectY;
        this.fullPicPath = FendatroConstant.DEFAULT_IMAGE_FULL_PATH + picName;

        final FendatroCustomDialog dialog = new FendatroCustomDialog(this);

        LinearLayout cusLayout = new LinearLayout(this);
        // The row height is a fixed 150 pixels, not density-scaled.
        cusLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
        TextView lTextView = new TextView(this);
        lTextView.setText("相册");
        lTextView.setGravity(Gravity.CENTER);
        lTextView.setTextSize(16);
        lTextView.setTextColor(getResources().getColor(R.color.text_theme_color));
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        // Equal weights with zero widths split the row evenly between the two options around the
        // 1-pixel divider.
        llp.weight = (float) 1.0;
        lTextView.setLayoutParams(llp);
        lTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicFormAlbum(picName);
                dialog.dismiss();
            }
        });
        TextView rTextView = new TextView(this);
        rTextView.setText("拍照");
        rTextView.setGravity(Gravity.CENTER);
        rTextView.setTextSize(16);
        rTextView.setTextColor(getResources().getColor(R.color.text_theme_color));
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        rlp.weight = (float) 1.0;
        rTextView.setLayoutParams(rlp);
        rTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If checkPermission reports no camera permission, the dialog closes without
                // launching the camera.
                if (!checkPermission(Manifest.permission.CAMERA, "相机")) {
                    dialog.dismiss();
                    return;
                }
                selectPicFormCamera(picName);
                dialog.dismiss();
            }
        });

        View lineView = new View(this);
        lineView.setBackgroundColor(getResources().getColor(R.color.common_line_gray));
        lineView.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));

        cusLayout.addView(lTextView);
        cusLayout.addView(lineView);
        cusLayout.addView(rTextView);

        dialog.setTitleText("选择照片");
        dialog.setCustomContent(cusLayout);
        // The empty listener gives a cancel button whose only effect is whatever the dialog does
        // on click by default.
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }


    /**
     * 打开相册相片
     */
    public void selectPicFormAlbum() {
        selectPicFormAlbum(null);
    }

    /**
     * 打开相册相片
     */
    @SuppressLint("InlinedApi")
    public void selectPicFormAlbum(String picName) {
        selectPicFormAlbum(picName, false);
    }

    /**
     * 打开相册相片
     */
    @SuppressLint("InlinedApi")
    public void selectPicFormAlbum(String picName, boolean docmentDisable) {
        Intent intent;
        // On KITKAT and newer, the document picker is tried first; the docmentDisable flag forces
        // the older GET_CONTENT action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !docmentDisable) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");//相片类型
        // A null or empty name, as from the no-argument overload, becomes a random .jpg name so
        // fullPicPath always points to a file.
        if (AbStrUtil.isEmpty(picName)) {
            picName = UUID.randomUUID().toString() + ".jpg";
        }
        this.picName = picName;
        this.fullPicPath = FendatroConstant.DEFAULT_IMAGE_FULL_PATH + picName;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fullPicPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // If no activity handles the intent, the method calls itself once with the flag set. The
        // second call takes the GET_CONTENT branch, so recursion stops after one retry and then
        // falls to the toast.
        if (intent.resolveActivity(getPackageManager()) == null) {
            // 文档选择器不可用时改用 GET_CONTENT 重试
            if (!docmentDisable) {
                selectPicFormAlbum(picName, true);
            } else {
                showToast("找不到系统相册，请联系客服");
                L.e("Action 'Intent.ACTION_GET_CONTENT' not available.");
            }
        } else {
            startActivityForResult(intent, 999/*从相册获取*/);
        }
    }

    /**
     * 拍照
     */
    public void selectPicFormCamera(String picName) {
        // 检测sd是否可用
        String status = Environment.getExternalStorageState();
        // The photo is written to external storage, so the camera is not launched unless it
        // reports MEDIA_MOUNTED.
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            showToast("请确认已经插入SD卡");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// "android.media.action.IMAGE_CAPTURE"
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        if (AbStrUtil.isEmpty(picName)) {
            picName = UUID.randomUUID().toString() + ".jpg";
        }
        this.picName = picName;
        this.fullPicPath = FendatroConstant.DEFAULT_IMAGE_FULL_PATH + picName;
        // The camera saves its full-size output at this path, which is why the 998 branch reads
        // fullPicPath instead of the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fullPicPath)));
        startActivityForResult(intent, 998/*拍照*/);
    }

    /**
     * 裁剪图片
     */
    protected boolean cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        boolean result = true;
        // Returns true only when an activity resolves for this action and is started. On false,
        // onActivityResult continues with the uncropped image.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", cropAspectX);  //宽高比例
        intent.putExtra("aspectY", cropAspectY);
        intent.putExtra("scale", true);
        // This guarantees an output path if no picName was set earlier. With a name already set,
        // the crop overwrites the existing fullPicPath, which after a camera shot is the input
        // file itself.
        if (AbStrUtil.isEmpty(picName)) {
            picName = UUID.randomUUID().toString() + ".jpg";
            fullPicPath = FendatroConstant.DEFAULT_IMAGE_FULL_PATH + picName;
        }
        // With return-data false, the cropped image reaches the app only through this file, which
        // the 997 branch reads back through getTargetPath.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fullPicPath)));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", false);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, requestCode);
        } else {
            result = false;
            L.e("Action 'com.android.camera.action.CROP' not available.");
        }
        return result;
    }

    private boolean isImage(String realPath) {
        // Validity is judged by whether BitmapFactory can decode the file; a missing path or
        // non-image content yields null and therefore false.
        Bitmap bitmap = BitmapFactory.decodeFile(realPath);
        return bitmap != null;
    }
}
