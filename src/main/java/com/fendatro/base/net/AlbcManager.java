/*
 * Uses the Alibaba SDK media service to upload images, sound, video and raw bytes into fixed
 * remote directories, and to load remote images. Each upload is reported through a loopj
 * AsyncHttpResponseHandler. The service reference is static and is set only when initAlibabaSDK
 * succeeds; an upload method that finds it null starts initialisation and re-enters itself once it
 * succeeds. Images may first be re-encoded as JPEG until they fit 200 KB. Remote names come from
 * getUUIDName, and CustomUploadListener turns SDK upload events into handler calls.
 */
package com.fendatro.base.net;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.Environment;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.media.MediaService;
import com.alibaba.sdk.android.media.imageloader.LoadingListener;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.dalnotra.global.AbAppData;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.NetUtil;
import com.dalnotra.util.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.base.dialog.FendatroLoadDialog;
import com.fendatro.base.utils.BitmapUtils;

import java.io.File;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AlbcManager {
    
    /**
     * Remote directory names. getUUIDName compares dirStr against these with equals to pick a file
     * extension, so any other directory string produces a name with no extension.
     */
    public static final String IMAGE_DIR = "/images";
    public static final String SOUND_DIR = "/sounds";
    public static final String CHAT_DIR = "/chats";
    public static final String VEDIO_DIR = "/videos";
    
    /**
     * Created on the first getInstance call; because mediaService is static, every instance shares
     * the same initialised service.
     */
    public static AlbcManager mInstance;
    
    protected static final String TAG = "AlbcManager";
    
    private static boolean isRegist = false;
    
    private static String userId = null;
    
    /**
     * Namespace passed to every mediaService.upload call.
     */
    protected static final String NAMESPACE = "fendatro";
    
    /** 线程池 */
    protected final ExecutorService SERVICE = Executors.newCachedThreadPool();
    
    /**
     * Null until an asynchronous initialisation succeeds. Every upload path checks it first, and
     * loadImage reports failure while it is null.
     */
    private static MediaService mediaService;
    
    public static AlbcManager getInstance() {
        if (mInstance == null) {
            mInstance = new AlbcManager();
        }
        return mInstance;
    }
    
    /**
     * Clears isRegist and userId, selects the ONLINE environment and starts initialisation
     * asynchronously. The result arrives later on the SDK callback, so mediaService must not be
     * used until listener.onSuccess runs. A failure leaves mediaService as it was.
     */
    public void initAlibabaSDK(final Application context, final InitResultCallback listener) {
        isRegist = false;
        userId = null;
        
        AlibabaSDK.setEnvironment(Environment.ONLINE);
        AlibabaSDK.asyncInit(context, new InitResultCallback() {
            @Override
            public void onSuccess() {
                L.i("AlibabaSDK   onSuccess");
                // The service is cached before the listener is notified. The upload retries
                // started from onSuccess check mediaService again, and while it is null they would
                // start another initialisation.
                mediaService = AlibabaSDK.getService(MediaService.class);
                
                if (listener != null) {
                    listener.onSuccess();
                }
                
            }
            
            @Override
            public void onFailure(int code, String msg) {
                L.e("AlibabaSDK onFailure  msg:" + msg + " code:" + code);
                // The raw code and message are toasted only when AbAppData.DEBUG is set; the
                // listener receives them either way.
                if (AbAppData.DEBUG) {
                    T.show(context, "ALBC init failure ==> code:" + code + " msg:" + msg);
                }
                
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
                
            }
        });
        
    }
    
    /**
     * 上传图片
     * 
     * @param context
     * @param path
     *            图片本地路径
     * @param responseHandler
     *            上传处理结果 回调监听
     * @return 返回上传任务ID
     */
    public String uploadImage(final Context context, final String path, final AsyncHttpResponseHandler responseHandler) {
        // Default image upload into IMAGE_DIR, compressed and with a generated name, so the stored
        // name ends in .jpg.
        return uploadImage(context, path, responseHandler, IMAGE_DIR);
    }
    
    /**
     * 上传图片
     * 
     * @param context
     * @param path
     *            图片本地路径
     * @param responseHandler
     *            上传处理结果 回调监听
     * @param isUUIDName
     *            是否使用随机生成的文件名
     * @return 返回上传任务ID
     */
    public String uploadImage(final Context context, final String path, boolean isUUIDName, final AsyncHttpResponseHandler responseHandler) {
        // Always compresses; passing false for isUUIDName keeps the local file's own name instead
        // of a generated one.
        return uploadImage(context, path, responseHandler, IMAGE_DIR, true, isUUIDName);
    }
    
    /**
     * 上传图片
     * 
     * @param context
     * @param path
     *            图片本地路径
     * @param responseHandler
     *            上传处理结果 回调监听
     * @param dirStr
     *            远程服务器 目录路径
     * @return 返回上传任务ID
     */
    private String uploadImage(final Context context, final String path, final AsyncHttpResponseHandler responseHandler, String dirStr) {
        return uploadImage(context, path, responseHandler, dirStr, true, true);
    }
    
    /**
     * 百川 上传图片
     * 
     * @param context
     * @param path
     *            图片本地路径
     * @param responseHandler
     *            上传处理结果 回调监听
     * @return 返回上传任务ID
     */
    public String uploadChatImage(final Context context, final String path, final AsyncHttpResponseHandler responseHandler) {
        // Chat images are compressed and given a generated name; with CHAT_DIR and isImage true,
        // that name ends in .jpg.
        return uploadImage(context, path, responseHandler, CHAT_DIR, true, true);
    }
    
    /**
     * 百川 上传图片
     * 
     * @param context
     * @param path
     *            图片本地路径
     * @param responseHandler
     *            上传处理结果 回调监听
     * @param compress
     *            是否压缩
     * @return 返回上传任务ID
     */
    public String uploadChatImage(final Context context, final String path, final AsyncHttpResponseHandler responseHandler, boolean compress) {
        return uploadImage(context, path, responseHandler, CHAT_DIR, compress, true);
    }
    
    /**
     * 百川 上传语音
     * 
     * @param context
     * @param path
     *            语音本地路径
     * @param responseHandler
     *            上传处理结果 回调监听
     * @return 返回上传任务ID
     */
    public String uploadChatSound(final Context context, final String path, final AsyncHttpResponseHandler responseHandler) {
        // Sound goes through uploadFile, which generates the name with isImage false, so under
        // CHAT_DIR it ends in .mp3.
        return uploadFile(context, path, responseHandler, CHAT_DIR);
    }
    
    public String uploadSound(final Context context, final String path, final AsyncHttpResponseHandler responseHandler) {
        return uploadFile(context, path, responseHandler, SOUND_DIR);
    }
    
    /**
     * 百川 上传视频
     * 
     * @param context
     * @param path
     *            视频本地路径
     * @param responseHandler
     *            上传处理结果 回调监听
     * @return 返回上传任务ID
     */
    public String uploadVedio(final Context context, final String path, final AsyncHttpResponseHandler responseHandler) {
        // Uploaded through uploadFile into VEDIO_DIR, where a generated non-image name ends in
        // .mp4.
        return uploadFile(context, path, responseHandler, VEDIO_DIR);
    }
    
    /**
     * 百川 上传视频图片
     * 
     * @param context
     * @param path
     *            图片本地路径
     * @param responseHandler
     *            上传处理结果 回调监听
     * @return 返回上传任务ID
     */
    public String uploadVedioImage(final Context context, final String path, final AsyncHttpResponseHandler responseHandler) {
        // No compression and no generated name: the file is uploaded unchanged, under its local
        // file name, into VEDIO_DIR.
        return uploadImage(context, path, responseHandler, VEDIO_DIR, false, false);
    }
    
    /**
     * 上传图片
     * 
     * @param context
     * @param path
     *            图片本地路径
     * @param responseHandler
     *            上传处理结果 回调监听
     * @param dirStr
     *            远程服务器 目录路径
     * @return 返回上传任务ID
     */
    public String uploadImage(final Context context, final String path, final AsyncHttpResponseHandler responseHandler, final String dirStr, final boolean compress, final boolean isUUIDName) {
        // The method returns an empty string when offline and the SDK task id when an upload
        // starts. It returns null in every other case: when initialisation is deferred (the
        // retry's task id is not passed back), when the path is empty, and when compression yields
        // no file.
        String taskId = null;
        // Offline: only a toast is shown, and responseHandler receives no callbacks on this path.
        if (!NetUtil.isNetworkAvailable(context)) {
            T.show(context, "无法连接网络，请检查网络设置");
            taskId = "";
        } else if (mediaService == null) {
            // A loading dialog covers the asynchronous initialisation. On success the whole call
            // is repeated with the same arguments. On failure the handler gets onStart, onFailure
            // with status 0, then onFinish.
            final FendatroLoadDialog initDialog = new FendatroLoadDialog(context);
            initDialog.show();
            initAlibabaSDK(FendatroBaseApp.getInstance(), new InitResultCallback() {
                @Override
                public void onSuccess() {
                    initDialog.dismiss();
                    uploadImage(context, path, responseHandler, dirStr, compress, isUUIDName);
                }
                
                @Override
                public void onFailure(int code, String msg) {
                    initDialog.dismiss();
                    if (responseHandler != null) {
                        responseHandler.onStart();
                        responseHandler.onFailure(0, null, null, new Exception("图片服务器异常-" + msg));
                        responseHandler.onFinish();
                    }
                }
            });
            
        } else if (AbStrUtil.isEmpty(path)) {
            // An empty path is reported as a failure without touching the SDK.
            if (responseHandler != null) {
                responseHandler.onStart();
                responseHandler.onFailure(0, null, null, new Exception("图片地址有误"));
                responseHandler.onFinish();
            }
        } else {
            // Size limit in KB for doCompressQuality; a file already at or below 200 KB is
            // uploaded unchanged.
            int compressRatio = 200;
            File file = new File(path);
            
            String fileName = null;
            // A generated name is built with isImage true, so CHAT_DIR and VEDIO_DIR names end in
            // .jpg; otherwise the local file name is used as is.
            if (isUUIDName) {
                fileName = getUUIDName(dirStr, true);
            } else {
                fileName = file.getName();
            }
            // The options carry the elapsed-realtime milliseconds as a tag, the chosen name as an
            // alias, and the remote directory.
            UploadOptions options = new UploadOptions.Builder().tag(String.valueOf(SystemClock.elapsedRealtime())).aliases(fileName).dir(dirStr).build();
            // onStart fires before the upload begins, so handlers that show a loading dialog show
            // it here. Later events come from CustomUploadListener.
            if (responseHandler != null) {
                responseHandler.onStart();
            }
            
            if (!compress) {
                // 上传
                taskId = mediaService.upload(new File(path), NAMESPACE, options, new CustomUploadListener(fileName, responseHandler));
            } else {
                // new Handler() binds to the calling thread's Looper, so this method must be
                // called from a Looper thread such as the main thread.
                final Handler handler = new Handler();
                // Compression runs synchronously on the calling thread and may decode and
                // re-encode the image several times.
                File compressFile = doCompressQuality(file, fileName, compressRatio);
                if (compressFile != null) {
                    L.d(TAG, "compress  olderSize:" + (file.length() / 1024) + " kb    newSize:" + (compressFile.length() / 1024) + "  kb");
                    taskId = mediaService.upload(compressFile, NAMESPACE, options, new CustomUploadListener(fileName, responseHandler));
                } else {
                    L.e(TAG, "getSmallBitmapBytes  fail");
                    // After the onStart sent above, this path reports only onFinish, posted to the
                    // caller's Looper.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (responseHandler != null) {
                                responseHandler.onFinish();
                            }
                        }
                    });
                }
                
            }
        }
        
        return taskId;
    }
    
    /**
     * Re-encodes the image as JPEG, lowering quality by 10 each pass, until the file is no larger
     * than compressRatio KB or quality reaches 30. It returns the original file when it already
     * fits, and null if a decode fails. Each pass decodes the previous pass's output. Example: a
     * 900 KB file is saved at quality 90, then 80, 70 and so on, stopping at the first result of
     * 200 KB or less. After the pass at 30 the loop ends regardless of size, so there are at most
     * seven passes.
     */
    private File doCompressQuality(File file, String newFileName, int compressRatio) {
        // 压缩质量
        int quality = 100;
        long maxKb = (long) compressRatio; // 结果的最大大小
        File compressFile = file;
        while (compressFile.length() / 1024 > maxKb && quality > 30) {
            quality -= 10;// 每次质量压缩10
            Bitmap bitmap = BitmapUtils.decodeFileAsBitmap(compressFile);
            if (bitmap == null) {
                return null;
            }
            // Every pass overwrites the same file, named newFileName under
            // DEFAULT_IMAGE_FULL_PATH, and the bitmap is recycled right after saving.
            compressFile = BitmapUtils.saveBitmap2JPG(bitmap, FendatroConstant.DEFAULT_IMAGE_FULL_PATH + newFileName, quality);
            BitmapUtils.recycle(bitmap);
        }
        L.d("质量压缩到原来的" + quality + "%时大小为：" + compressFile.length() / 1024 + "kb");
        return compressFile;
    }
    
    /**
     * 上传其他文件
     * 
     * @param context
     * @param path
     *            文件目录本地路径
     * @param responseHandler
     *            上传处理结果 回调监听
     * @param dirStr
     *            远程服务器 目录路径
     * @return 返回上传任务ID
     */
    public String uploadFile(final Context context, final String path, final AsyncHttpResponseHandler responseHandler, final String dirStr) {
        // Handles offline and initialisation the same way as uploadImage, but never compresses.
        // The name is generated with isImage false, so the extension comes from the directory:
        // .jpg for IMAGE_DIR, .mp3 for CHAT_DIR or SOUND_DIR, .mp4 for VEDIO_DIR.
        String taskId = null;
        if (!NetUtil.isNetworkAvailable(context)) {
            T.show(context, "无法连接网络，请检查网络设置");
            taskId = "";
        } else if (mediaService == null) {
            final FendatroLoadDialog initDialog = new FendatroLoadDialog(context);
            initDialog.show();
            initAlibabaSDK(FendatroBaseApp.getInstance(), new InitResultCallback() {
                @Override
                public void onSuccess() {
                    initDialog.dismiss();
                    uploadFile(context, path, responseHandler, dirStr);
                }
                
                @Override
                public void onFailure(int code, String msg) {
                    initDialog.dismiss();
                    if (responseHandler != null) {
                        responseHandler.onStart();
                        responseHandler.onFailure(0, null, null, new Exception("文件服务器异常-" + msg));
                        responseHandler.onFinish();
                    }
                }
            });
        } else if (AbStrUtil.isEmpty(path)) {
            // Unlike uploadImage, an empty path reports only onFailure, with no onStart or
            // onFinish.
            if (responseHandler != null) {
                responseHandler.onFailure(0, null, null, new Exception("文件错误"));
            }
        } else {
            // 上传文件
            String fileName = getUUIDName(dirStr, false);
            // Here the SDK is asked to upload in blocks of 512000 bytes; the image path sets no
            // block size.
            UploadOptions options = new UploadOptions.Builder().tag(String.valueOf(SystemClock.elapsedRealtime())).aliases(fileName).dir(dirStr).blockSize(512000).build();
            // options:上传参数
            // NAMESPACE:命名空间
            if (responseHandler != null) {
                responseHandler.onStart();
            }
            taskId = mediaService.upload(new File(path), NAMESPACE, options, new CustomUploadListener(fileName, responseHandler));
        }
        
        return taskId;
    }
    
    /**
     * 上传文件
     * 
     * @param datas
     * @param dirStr
     * @param responseHandler
     * @return
     */
    public String uploadDatas(final byte[] datas, final String dirStr, final AsyncHttpResponseHandler responseHandler) {
        // No network check and no loading dialog. A null service starts initialisation silently
        // and then retries. Null data reports only onFailure. Otherwise the byte array is uploaded
        // under a generated name with no image extension logic.
        String taskId = null;
        if (mediaService == null) {
            initAlibabaSDK(FendatroBaseApp.getInstance(), new InitResultCallback() {
                @Override
                public void onSuccess() {
                    uploadDatas(datas, dirStr, responseHandler);
                }
                
                @Override
                public void onFailure(int code, String msg) {
                    if (responseHandler != null) {
                        responseHandler.onStart();
                        responseHandler.onFailure(0, null, null, new Exception("文件服务器异常-" + msg));
                        responseHandler.onFinish();
                    }
                }
            });
        } else if (datas == null) {
            if (responseHandler != null) {
                responseHandler.onFailure(0, null, null, new Exception("上传数据错误"));
            }
        } else {
            // 上传文件
            String fileName = getUUIDName(dirStr, false);
            UploadOptions options = new UploadOptions.Builder().tag(String.valueOf(SystemClock.elapsedRealtime())).aliases(fileName).dir(dirStr).blockSize(512000).build();
            if (responseHandler != null) {
                responseHandler.onStart();
            }
            // For byte uploads the generated name is passed twice: once as the object name
            // argument and once as the alias in options.
            taskId = mediaService.upload(datas, fileName, NAMESPACE, options, new CustomUploadListener(fileName, responseHandler));
        }
        
        return taskId;
    }
    
    /**
     * Never starts initialisation. A null service or an empty url is reported through
     * onLoadingFailed, with null as its first argument.
     */
    public void loadImage(String url, LoadingListener loadingListener) {
        if (mediaService == null) {
            if (loadingListener != null) {
                loadingListener.onLoadingFailed(null, "百川SDK初始化错误");
            }
        } else if (AbStrUtil.isEmpty(url)) {
            if (loadingListener != null) {
                loadingListener.onLoadingFailed(null, "图片地址有误");
            }
        } else {
            mediaService.loadImage(url, loadingListener);
        }
    }
    
    /**
     * 取消上传
     * 
     * @param taskId
     *            upload()方法返回的上传任务ID
     */
    public void cancelUpload(String taskId) {
        L.d(TAG + " - cancelUpload() taskId=" + AbStrUtil.stringNotNull(taskId));
        // Empty ids, such as the "" returned by an offline upload, are skipped.
        if (!AbStrUtil.isEmpty(taskId)) {
            mediaService.cancelUpload(taskId);
        }
    }
    
    /**
     * 上传进度监听
     * 
     */
    public class CustomUploadListener implements UploadListener {
        private boolean isStarted = false;
        /**
         * Stays 0 with the two-argument constructor, which is the one every upload here uses, so
         * the success JSON reports size 0.
         */
        private long size;
        private String name;
        private AsyncHttpResponseHandler handler;
        
        public CustomUploadListener(String name, long size, AsyncHttpResponseHandler handler) {
            this.name = name;
            this.size = size;
            this.handler = handler;
        }
        
        public CustomUploadListener(String name, AsyncHttpResponseHandler handler) {
            this.name = name;
            this.handler = handler;
        }
        
        @Override
        public void onUploading(UploadTask uploadTask) {
            if (handler != null) {
                // Byte counts from the SDK are narrowed from long to int for
                // AsyncHttpResponseHandler.onProgress.
                handler.onProgress((int) uploadTask.getCurrent(), (int) uploadTask.getTotal());
            }
        }
        
        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            if (handler != null) {
                // The failure is forwarded with status 0 and the SDK's exception, then onFinish
                // closes the sequence.
                handler.onFailure(0, null, null, failReason.getException());
                handler.onFinish();
            }
        }
        
        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            // 添加判空
            if (handler != null) {
                // Builds a server-style body with code 1000, an empty error, the stored name and
                // the size, and delivers it as HTTP 200. FendatroHttpResponseHandler's status
                // check therefore accepts it, and handlers can read the stored name from the
                // "name" field.
                String response = String.format("{\"code\":1000,\"error\":\"\",\"name\":\"%s\",\"type\":\"application\\/octet-stream\",\"size\":%d}", name, size);
                handler.onSuccess(200, null, response.getBytes());
                handler.onFinish();
            }
        }
        
        @Override
        public void onUploadCancelled(UploadTask uploadTask) {
            if (handler != null) {
                // Cancellation sends only onFinish, with neither success nor failure.
                handler.onFinish();
            }
        }
    }
    
    /**
     * Name is an 11-digit hex millisecond timestamp followed by two hex digits of a random value
     * from 0 to 254. %11x and %2x pad with spaces, which the replace turns into zeros; for
     * example, a random 10 formats as " a" and becomes "0a". Two names generated in the same
     * millisecond differ only in that random part.
     */
    protected String getUUIDName(String dirStr, boolean isImage) {
        // 0xff 255
        long temp = (new Date()).getTime();
        String fileName = String.format("%11x%2x", temp, new Random().nextInt(255)).replace(" ", "0"); // 时间戳加2位十六进制随机数
        int lastNo = (int) 0.0;
        
        // 文件标识
        if (IMAGE_DIR.equals(dirStr)) {
            fileName += ".jpg";
        } else if (CHAT_DIR.equals(dirStr)) {
            fileName += (isImage ? ".jpg" : ".mp3");
        } else if (SOUND_DIR.equals(dirStr)) {
            fileName += ".mp3";
        } else if (VEDIO_DIR.equals(dirStr)) {
            fileName += (isImage ? ".jpg" : ".mp4");
        }
        
        return fileName;
    }
    
}
