/*
 * Runs file downloads through the SDK's YWFileManager, one background thread per key, and keeps a
 * map from key to running thread so a key already downloading is not started twice. Each downFile
 * overload does its work under the map's lock: it checks the map, builds a LoadFileThread or
 * LoadYWMessageThread, registers it and starts it. Each thread calls the SDK download and passes
 * its events on to the caller's callback unless cancelled. It then removes its own key in a
 * finally block. remove and removeAll cancel tasks by setting the flag that stopLoad sets and the
 * forwarding callbacks read.
 */
package com.fendatro.base.download;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWFileManager;
import com.alibaba.mobileim.conversation.YWMessage;
import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.base.message.client.WXSDKHelper;
import com.fendatro.base.utils.MD5Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 对文件下载的二次封装，支持按url下载和按YWMessage消息下载，
 * 同一个地址正在下载时不会重复启动下载线程
 */
public class FendatroFileManager {

    /** 单例实例对象 */
    private static FendatroFileManager unique = null;
    /** 正在下载的文件url-loadTask映射表 */
    private Map<String, Thread> threadPool = null;

    /**
     * Function:包内实例化，外部请使用getInstance
     */
    FendatroFileManager() {
        // The map is created once here and never reassigned, which lets every method use it as the
        // shared lock object.
        threadPool = new HashMap<String, Thread>();
    }

    /**
     * Function:返回单例实例对象
     */
    public static FendatroFileManager getInstance() {
        // Creates the single instance lazily on the first call; later calls return that same
        // object.
        if (unique == null) {
            unique = new FendatroFileManager();
        }
        return unique;
    }

    /**
     * Function:移除所有的下载任务，会调用任务的stopLoad方法<br>
     * 
     */
    public void removeAll() {
        // Locks the map; remove and the downFile overloads take the same lock, and finished
        // tasks call remove from their own threads.
        synchronized (threadPool) {// 多线程加锁
            Set<String> keySet = threadPool.keySet();
            for (String key : keySet) {
                // Every value is a LoadThread because only the downFile overloads insert into the
                // map, so this cast holds.
                LoadThread task = (LoadThread) (threadPool.get(key));// 得到任务
                // stopLoad only sets the cancel flag; the thread keeps running, but its callbacks
                // stop passing events to the caller.
                task.stopLoad();// 告诉任务要停止了
            }
            // Clearing once after the loop, rather than removing inside it, avoids changing the
            // key set while iterating over it.
            threadPool.clear();
        }
    }

    /**
     * Function:移除某个下载任务，会调用任务的stopLoad方法<br>
     * 
     * @param url
     */
    public void remove(String url) {
        // A url that is not in the map is ignored. Tasks call this from their own finally block to
        // free their key for a later download.
        synchronized (threadPool) {
        if (threadPool.containsKey(url)) {// 包括任务
            LoadThread task = (LoadThread) (threadPool.get(url));// 得到
            task.stopLoad();
            threadPool.remove(url);// 移除
        }
        }
    }

    /**
     * Function:得到语音消息保存的路径;<br>
     * 
     * @param filename
     *            语音消息的MD5文件名 <br>
     * @return 语音消息保存的路径
     */
    public static String getAutioSavePath(String filename) {
        // Like the three getters below, this appends the name straight to a directory constant
        // without inserting a separator.
        return FendatroConstant.AUDIO_RECORD_PATH + filename;
    }

    /**
     * Function:得到视频消息保存的路径;<br>
     * 
     * @param filename
     *            视频消息的MD5文件名 <br>
     * @return 视频消息保存的路径
     */
    public static String getVedioSavePath(String filename) {
        return FendatroConstant.VIDEO_RECORD_PATH + filename;
    }

    /**
     * Function:得到图片消息保存的路径;<br>
     * 
     * @param filename
     *            图片消息的MD5文件名 <br>
     * @return 图片消息保存的路径
     */
    public static String getImageSavePath(String filename) {
        return FendatroConstant.DEFAULT_IMAGE_FULL_PATH + filename;
    }

    /**
     * Function:得到文件消息保存的路径;<br>
     * 
     * @param filename
     *            文件的MD5文件名 <br>
     * @return 文件消息保存的路径
     */
    public static String getFileSavePath(String filename) {
        return FendatroConstant.FENDATRO_DOWNLOAD_PATH + filename;
    }

    /**
     * 下载消息的附件，附件文件名采用附件地址的MD5命名<br>
     * 1.语音消息附件文件：AUDIO_RECORD_PATH <br>
     * 2.图片消息附件文件：DEFAULT_IMAGE_FULL_PATH <br>
     * 
     * @param ywMessage
     *            消息对象<br>
     * @param callback
     *            监听回调 <br>
     */
    public void downFile(YWMessage ywMessage, IWxCallback callback) {
        // A null message fails at once with code 0. The callback is optional in every overload, so
        // each use of it is null-checked.
        if (ywMessage == null) {
            if (callback != null) {
                callback.onError(0, "ywMessage is null");
            }
            return;
        }
        synchronized (threadPool) {
        // The key is the message body content, the same string LoadYWMessageThread hashes for the
        // file name and removes when it ends. A second request for a key already in the map
        // returns without starting anything or calling its callback.
        if (!threadPool.containsKey(ywMessage.getMessageBody().getContent())) {
            YWFileManager ywFileManager = WXSDKHelper.getInstance().getIMCore()
                    .getFileManager();// 得到文件管理器
            // If the SDK has no file manager, the call reports code 0 and nothing is registered.
            if (ywFileManager == null) {
                if (callback != null) {
                    callback.onError(0, "ywFileManager is null");
                }
                return;
            }
            LoadYWMessageThread task = new LoadYWMessageThread(ywFileManager, ywMessage,
                    callback);
            // The lock is held from the check through put and start, so the task's own remove,
            // which takes the same lock, waits until this entry exists.
            threadPool.put(ywMessage.getMessageBody().getContent(), task);
            task.start();
        }
        }
    }

    /**
     * 按url下载文件，文件名采用url的MD5命名，保存到WANZI_DOWNLOAD_PATH<br>
     * 
     * @param url
     *            下载文件的媒体地址<br>
     * @param callback
     */
    public void downFile(String url, IWxCallback callback) {
        // A url that AbStrUtil.isEmpty flags is rejected with code 0 before the lock is taken.
        if (AbStrUtil.isEmpty(url)) {
            if (callback != null) {
                callback.onError(0, "url is null");
            }
            return;
        }
        synchronized (threadPool) {
        // Only the url is the key, so a second call with the same url but a different callback is
        // dropped.
        if (!threadPool.containsKey(url)) {// 不能重复下载
            YWFileManager ywFileManager = WXSDKHelper.getInstance()
                    .getIMCore().getFileManager();// 得到文件管理器
            if (ywFileManager == null) {
                if (callback != null) {
                    callback.onError(0, "ywFileManager is null");
                }
                return;
            }
            String targetFileDir = FendatroConstant.FENDATRO_DOWNLOAD_PATH;
            // The file name is the MD5 of the url, so the same url always maps to the same file in
            // FENDATRO_DOWNLOAD_PATH.
            String targetFileName = MD5Utils.genMD5String(url);
            LoadFileThread task = new LoadFileThread(ywFileManager, url, targetFileDir,
                    targetFileName, callback);
            threadPool.put(url, task);
            task.start();
        }
        }
    }

    /**
     * 按url下载文件到指定的目录和文件名<br>
     * 
     * @param url
     *            下载文件的媒体地址<br>
     * @param callback
     * @param targetFileDir
     *            目标下载文件的目录<br>
     * @param targetFileName
     *            目标下载文件的名称 <br>
     */
    public void downFile(String url, String targetFileDir, String targetFileName,
            IWxCallback callback) {
        // Same flow as the two-argument overload, except that the caller picks the directory and
        // the file name. The key is still only the url, so two calls with one url but different
        // targets cannot run together.
        if (AbStrUtil.isEmpty(url)) {
            if (callback != null) {
                callback.onError(0, "url is null");
            }
            return;
        }
        synchronized (threadPool) {
        if (!threadPool.containsKey(url)) {

            YWFileManager ywFileManager = WXSDKHelper.getInstance()
                    .getIMCore().getFileManager();// 得到文件管理器
            if (ywFileManager == null) {
                if (callback != null) {
                    callback.onError(0, "ywFileManager is null");
                }
                return;
            }
            LoadFileThread task = new LoadFileThread(ywFileManager, url, targetFileDir,
                    targetFileName, callback);
            threadPool.put(url, task);
            task.start();
        }
        }
    }

    /**
     * 下载任务的抽象类
     */
    abstract class LoadThread extends Thread {
        /** 下载任务是否需要取消掉 */
        protected boolean isCancel = false;

        /**
         * Function:设置下载任务是否需要取消掉 <br>
         * 
         */
        public void stopLoad() {
            // Only sets the flag. The forwarding callbacks read it and drop events once it is
            // true; nothing here stops the SDK download itself.
            this.isCancel = true;
        }
    }

    /**
     * 用于单纯的访问url文件的下载线程，不包含文件类型的区分，下载到传入的目录和文件名
     */
    private class LoadFileThread extends LoadThread {

        //文件管理器
        private YWFileManager ywFileManager = null;
        //下载地址
        private String url = null;
        //文件下载保存目录
        private String targetFileDir = null;
        //文件下载保存名称
        private String targetFileName = null;
        //下载回调
        private IWxCallback callback = null;

        /**
         * @param ywFileManager
         *            文件管理器
         * @param url
         *            下载地址
         * @param targetFileDir
         *            文件下载保存目录
         * @param targetFileName
         *            文件下载保存名称
         * @param callback
         *            下载回调
         */
        public LoadFileThread(YWFileManager ywFileManager, String url,
                String targetFileDir, String targetFileName, IWxCallback callback) {
            super();
            this.ywFileManager = ywFileManager;
            this.url = url;
            this.targetFileDir = targetFileDir;
            this.targetFileName = targetFileName;
            this.callback = callback;

        }

        @Override
        public void run() {
            // Hands the url to the SDK with a callback that passes each event on to the caller's
            // callback while the task is not cancelled.
            try {

                ywFileManager.downloadFile(url, targetFileDir, targetFileName,
                        new IWxCallback() {

                            @Override
                            public void onSuccess(Object... results) {
                                // On success the caller gets one string, directory and name
                                // concatenated: for example, a directory "d/" and a name "ab" give
                                // "d/ab". The SDK's own results are not passed on.
                                if (!LoadFileThread.this.isCancel
                                        && LoadFileThread.this.callback != null)
                                    LoadFileThread.this.callback
                                            .onSuccess(LoadFileThread.this.targetFileDir
                                                    + LoadFileThread.this.targetFileName);
                            }

                            @Override
                            public void onProgress(int progress) {
                                if (!LoadFileThread.this.isCancel
                                        && LoadFileThread.this.callback != null)
                                    LoadFileThread.this.callback
                                            .onProgress(progress);
                            }

                            @Override
                            public void onError(int code, String message) {
                                if (!LoadFileThread.this.isCancel
                                        && LoadFileThread.this.callback != null)
                                    LoadFileThread.this.callback.onError(code,
                                            message);
                            }
                        });
                
            } catch (Throwable e) {
                // Any Throwable from the SDK call is printed and swallowed, so the caller's
                // callback gets no error for it.
                e.printStackTrace();
            } finally {
                // Runs whether or not downloadFile threw, freeing the url key for a later
                // download.
                remove(this.url);
            }

        }

    }

    /**
     * 下载消息附件的线程，附件文件名采用附件地址的MD5命名<br>
     * 1.语音消息附件文件：AUDIO_RECORD_PATH <br>
     * 2.图片消息附件文件：DEFAULT_IMAGE_FULL_PATH <br>
     */
    private class LoadYWMessageThread extends LoadThread {

        //文件管理器
        private YWFileManager ywFileManager = null;
        //消息对象
        private YWMessage ywMessage = null;
        //下载回调
        private IWxCallback callback = null;

        //文件下载保存目录
        private String targetFileDir = null;
        //文件下载保存名称
        private String targetFileName = null;

        /**
         * @param ywFileManager
         *            文件管理器
         * @param ywMessage
         *            消息对象
         * @param callback
         *            下载回调
         */
        public LoadYWMessageThread(YWFileManager ywFileManager,
                YWMessage ywMessage, IWxCallback callback) {
            super();
            this.ywFileManager = ywFileManager;
            this.ywMessage = ywMessage;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // Subtype 2 goes to the audio folder and subtype 1 to the image folder, and both
                // are named by the MD5 of the body content. For any other subtype, both fields
                // stay null and are passed to the SDK as they are.
                if (ywMessage.getSubType() == 2) {// 语音消息
                    targetFileDir = FendatroConstant.AUDIO_RECORD_PATH;
                    targetFileName = MD5Utils
                            .genMD5String(ywMessage.getMessageBody()
                                    .getContent());
                } else if (ywMessage.getSubType() == 1) {// 图片消息
                    targetFileDir = FendatroConstant.DEFAULT_IMAGE_FULL_PATH;
                    targetFileName = MD5Utils
                            .genMD5String(ywMessage.getMessageBody()
                                    .getContent());
                }

                ywFileManager.downloadFile(ywMessage, targetFileDir,
                        targetFileName, new IWxCallback() {

                            @Override
                            public void onSuccess(Object... results) {
                                if (!LoadYWMessageThread.this.isCancel
                                        && LoadYWMessageThread.this.callback != null)
                                    LoadYWMessageThread.this.callback
                                            .onSuccess(LoadYWMessageThread.this.targetFileDir
                                                    + LoadYWMessageThread.this.targetFileName);
                            }

                            @Override
                            public void onProgress(int progress) {
                                if (!LoadYWMessageThread.this.isCancel
                                        && LoadYWMessageThread.this.callback != null)
                                    LoadYWMessageThread.this.callback
                                            .onProgress(progress);
                            }

                            @Override
                            public void onError(int code, String message) {
                                if (!LoadYWMessageThread.this.isCancel
                                        && LoadYWMessageThread.this.callback != null)
                                    LoadYWMessageThread.this.callback.onError(
                                            code, message);
                            }
                        });
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Removes by the same body-content key that downFile registered.
                remove(this.ywMessage.getMessageBody().getContent());
            }

        }

    }
}
