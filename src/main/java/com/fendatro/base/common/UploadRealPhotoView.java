/*
 * Displays the current photo, keeps the picture area at a width:height ratio, and uploads a newly
 * picked file. photoImage is the one piece of state. showPhoto renders it, and setServerImage
 * swaps in the picked file at once, then either replaces it with the server's picture name or
 * restores the old value in onFinish. Picking itself happens elsewhere: a tap on the picture or
 * the edit label calls the listener while the view is editable, and the host passes the chosen
 * file to setServerImage.
 */
package com.fendatro.base.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.UploadResultBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.AlbcManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.utils.BitmapUtils;
import com.loopj.android.http.RequestParams;
import com.fendatro.lib.R;

import java.io.File;

import org.apache.http.Header;

/**
 * 设置真实照片
 * <p>
 * Shows the current photo (a picture name in the file store, a web address or a local file)
 * or the empty image, kept at the given width:height ratio. A tap, while editable, asks the
 * listener to pick a picture. setServerImage uploads a picked file to the file store; the photo
 * then becomes the uploaded picture's name, and when a request url is given that name is also
 * posted there (user id, token and the name under paramsName).
 */
public class UploadRealPhotoView extends LinearLayout implements View.OnClickListener {

    /**
     * 开始选择照片
     */
    public interface OnPhotoSelectListener {
        void onRealPhotoSelectStart();
    }

    private TextView titleTextView;
    private ImageView photoImageView;
    private TextView editTextView;

    /**
     * When false, taps on the picture and the label are ignored. setEditable also hides the edit
     * label.
     */
    private boolean isEditable = true;
    /**
     * These are ratio parts. A value of 0 or less on either one turns the fixed height off.
     */
    private int aspectX = 0;
    private int aspectY = 0;
    /**
     * 0 means there is no placeholder, and an empty photo then clears the image.
     */
    private int emptyImageRes = 0;
    /** 当前照片:文件存储中的图片名、网址或本地路径 */
    private String photoImage = null;
    private OnPhotoSelectListener listener = null;

    public UploadRealPhotoView(Context context) {
        super(context);
        init(context);
    }

    public UploadRealPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_upload_real_photo, this, true);
        titleTextView = (TextView) findViewById(R.id.upload_real_photo_view_title_tv);
        photoImageView = (ImageView) findViewById(R.id.upload_real_photo_view_photo_iv);
        editTextView = (TextView) findViewById(R.id.upload_real_photo_view_edit_tv);
        photoImageView.setOnClickListener(this);
        editTextView.setOnClickListener(this);
        // Re-applies the ratio whenever the picture's bounds change, because its width is only
        // known after layout.
        photoImageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                applyAspect();
            }
        });
    }

    public void setTitleVisible(boolean visible) {
        titleTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setEditable(boolean editable) {
        this.isEditable = editable;
        editTextView.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    /**
     * 照片显示的宽高比例,任一为0时不限制
     */
    public void setImageAspect(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        applyAspect();
    }

    public void setEmptyImageRes(int emptyImageRes) {
        this.emptyImageRes = emptyImageRes;
        // A photo that is already set is left alone; only the empty state needs the new
        // placeholder.
        if (AbStrUtil.isEmpty(photoImage)) {
            showPhoto();
        }
    }

    public void setPhotoImage(String photoImage) {
        this.photoImage = photoImage;
        showPhoto();
    }

    /**
     * @return 当前照片(上传成功后为文件存储中的图片名)
     */
    public String getPhotoImage() {
        return photoImage;
    }

    public void setListener(OnPhotoSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The picture and the edit label both route here, so hiding the label alone does not stop
        // taps on the picture; isEditable does.
        if (isEditable && listener != null) {
            listener.onRealPhotoSelectStart();
        }
    }

    /**
     * 上传选择的照片
     *
     * @param file       本地图片文件路径
     * @param requestUrl 上传后提交图片名的接口,为空时不提交
     * @param paramsName 提交图片名的参数名
     * @param handler    提交接口的回调
     */
    public void setServerImage(final String file, final String requestUrl, final String paramsName,
                               final FendatroHttpResponseHandler handler) {
        // An empty path does nothing: the photo and the view stay untouched and the handler gets
        // no callback.
        if (AbStrUtil.isEmpty(file)) {
            return;
        }
        // Captured before the local file is shown, so onFinish can roll back to it.
        final String previousPhoto = photoImage;
        // The picked picture shows at once; it stays only if the upload succeeds.
        displayPhoto(file);
        AlbcManager.getInstance().uploadImage(getContext(), file, new FendatroHttpResponseHandler(getContext(), true, true) {
            // Set only for a parsed, successful result; onFinish reads it to decide whether to
            // roll back.
            private boolean isUploaded = false;

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                UploadResultBean bean = FendatroParse.getParseObjectBean(responseBody, UploadResultBean.class);
                if (bean == null) {
                    FendatroBaseApp.showToast("数据异常，请重试");
                } else if (!bean.isSuccess()) {
                    bean.showMessageWithCode();
                } else {
                    isUploaded = true;
                    // From here on, photoImage holds the server's picture name instead of the
                    // local path, so getPhotoImage returns that name.
                    photoImage = bean.getName();
                    // The local file is cached under the picture's address, so it is not
                    // downloaded again.
                    BitmapUtils.changeImageFileWithUrl(new File(file), FendatroBaseUrl.getPicUrl(photoImage));
                    // Both a url and a parameter name are needed. Without either, the uploaded
                    // name stays local and the handler is never called.
                    if (!AbStrUtil.isEmpty(requestUrl) && !AbStrUtil.isEmpty(paramsName)) {
                        RequestParams params = FendatroBaseParams.getIdTokenParams();
                        params.put(paramsName, photoImage);
                        HttpManager.post(getContext(), requestUrl, params, handler);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Covers an unparseable body, a refused upload and any other path that reaches
                // onFinish without success. The old photo comes back, or the placeholder if there
                // was none.
                if (!isUploaded) {
                    photoImage = previousPhoto;
                    showPhoto();
                }
            }
        });
    }

    private void showPhoto() {
        if (AbStrUtil.isEmpty(photoImage)) {
            if (emptyImageRes != 0) {
                photoImageView.setImageResource(emptyImageRes);
            } else {
                photoImageView.setImageDrawable(null);
            }
        } else {
            displayPhoto(photoImage);
        }
    }

    private void displayPhoto(String photo) {
        // Always uses the big-picture address and options. Only callers of getPhotoUrl that pass
        // isHeader true get the header-size address.
        BitmapHelper.getInstance().displayImage(getPhotoUrl(photo, false), photoImageView, BitmapHelper.picBigOptions);
    }

    /**
     * 照片的显示地址:本地文件路径加 "file://",网址照用,文件存储中的图片名取图片地址
     *
     * @param isHeader 图片名取头像大小(getPicHeaderUrl)还是大图(getPicUrl)
     */
    static String getPhotoUrl(String photo, boolean isHeader) {
        if (photo.startsWith("/")) {
            return "file://" + photo;
        } else if (photo.startsWith("http") || photo.startsWith("file://")) {
            return photo;
        } else {
            return isHeader ? FendatroBaseUrl.getPicHeaderUrl(photo) : FendatroBaseUrl.getPicUrl(photo);
        }
    }

    private void applyAspect() {
        int width = photoImageView.getWidth();
        // Waits until a ratio is set and the view has a width; the layout listener calls again
        // once the width is known.
        if (aspectX <= 0 || aspectY <= 0 || width <= 0) {
            return;
        }
        // Integer arithmetic truncates. Width 300 at 4:3 gives 300*3/4 = 225, and width 301 gives
        // 903/4 = 225 as well.
        final int height = width * aspectY / aspectX;
        final ViewGroup.LayoutParams params = photoImageView.getLayoutParams();
        // Posting only on a real change keeps the layout listener and this method from triggering
        // each other endlessly.
        if (params != null && params.height != height) {
            // Changing the size inside a layout pass is deferred to the next frame.
            photoImageView.post(new Runnable() {
                @Override
                public void run() {
                    params.height = height;
                    photoImageView.setLayoutParams(params);
                }
            });
        }
    }
}
