/*
 * Keeps download records in DownloaderProvider and lets bound clients start, toggle, stop and
 * delete them by url, while a fixed six-thread pool holds a future per url. The start methods
 * check the provider first and return false for a url that already has a row, and the toggle
 * methods then fall back to switching that row on its status. On create the service registers a
 * wifi-state receiver, builds the pool and rewrites rows left at status 1 to status 2. stopAll
 * shuts the pool down for good and sets it to null, and callers that use the pool skip it while it
 * is null. A nested Runnable fetches a url into a file and reports progress through numeric info
 * and error codes.
 */
package com.yixia.weibo.sdk.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.yixia.camera.demo.log.Logger;
import com.yixia.weibo.sdk.api.HttpRequest;
import com.yixia.weibo.sdk.util.Crypto;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloaderService extends Service {
    protected static final String TAG = "DownloaderService";
    public static final String BROADCAST_DOWNLOAD_ACTION = "com.yixia.videoeditor.download.broadcast";
    /**
     * Created once in onCreate and set to null by stopAll; every use in this class checks for null
     * first.
     */
    private ThreadPool mThreadPool;
    private final IBinder mBinder = new LocalBinder();
    private ContentResolver mResolver;
    private Class<?> mNotificationClass;
    /**
     * Stays null until the first setNotificationExtra call creates it.
     */
    private HashMap<String, String> mNotificationExtras;
    private DownloaderService.WifiReceiver mReceiver;

    public DownloaderService() {
    }

    /**
     * prepare runs last because it calls mResolver, which is assigned just above; called earlier,
     * its update would throw and be only logged by prepare's catch.
     */
    public void onCreate() {
        super.onCreate();
        DownloaderProvider.ensureDownloaderRoot();
        this.mReceiver = new DownloaderService.WifiReceiver(this);
        this.registerReceiver(this.mReceiver, new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED"));
        this.mResolver = this.getContentResolver();
        this.mNotificationClass = VDownloaderConfigHelper.NOTIFICATION_CLASS;
        this.mThreadPool = new DownloaderService.ThreadPool();
        this.prepare();
    }

    public void clearDatabase() {
        if (this.mResolver != null) {
            // The selection matches every row with a positive _id.
            this.mResolver.delete(DownloaderProvider.CONTENT_URI, "_id>0", null);
        }

    }

    /**
     * Each string is matched against both the url and the _data columns, so passing a local path
     * also deletes its row; the pool's future is cancelled only when the string is the url key. A
     * null array does nothing, and the notification is refreshed once after the loop.
     */
    public void delete(String[] urls) {
        if (urls != null) {
            for (String url : urls) {
                if (this.mThreadPool != null) {
                    this.mThreadPool.remove(url);
                }

                if (this.mResolver != null) {
                    this.mResolver.delete(DownloaderProvider.CONTENT_URI, "url=? OR _data=?", new String[]{url, url});
                }
            }

            this.toggleNotification();
        }

    }

    public void onDestroy() {
        // Downloads are stopped before the receiver is unregistered, while the service is still
        // whole.
        this.stopAll();
        this.unregisterReceiver(this.mReceiver);
        super.onDestroy();
    }

    public IBinder onBind(Intent intent) {
        return this.mBinder;
    }

    /**
     * The service stops itself on unbind only when the pool reports no active threads; a null pool
     * counts as not running.
     */
    public boolean onUnbind(Intent intent) {
        boolean result = super.onUnbind(intent);
        if (!this.isRunning()) {
            Log.i("DownloaderService", "onUnbind - stopSelf");
            this.stopSelf();
        }

        return result;
    }

    /**
     * Holds the same service lock as the start and stop methods, so the startup rewrite of status
     * 1 rows to status 2 cannot interleave with them; a failed update is logged, not thrown.
     */
    private void prepare() {
        synchronized (this) {
            ContentValues cv = new ContentValues();
            cv.put("status", 2);

            try {
                this.mResolver.update(DownloaderProvider.CONTENT_URI, cv, "status=1", null);
            } catch (Exception ex) {
                Logger.e(ex);
            }

        }
    }

    /**
     * False when the pool is null, shut down, or has no thread executing a task.
     */
    public boolean isRunning() {
        synchronized (this) {
            return this.mThreadPool == null ? false : this.mThreadPool.isRunning();
        }
    }

    /**
     * Passes the url and _data of every row whose status is neither 1 nor 0 to downloadInternal,
     * holding the lock across the loop; a null or closed cursor means nothing is done.
     */
    public void startAll() {
        if (this.mResolver != null) {
            synchronized (this) {
                Cursor cursor = this.mResolver.query(DownloaderProvider.CONTENT_URI, new String[]{"url", "_data"}, "status not in (1,0)", null, null);
                if (cursor != null && !cursor.isClosed()) {
                    if (cursor.moveToFirst()) {
                        do {
                            this.downloadInternal(cursor.getString(0), cursor.getString(1));
                        } while (cursor.moveToNext());
                    }

                    cursor.close();
                }

            }
        }
    }

    public void startAll(int type) {
        if (this.mResolver != null) {
            synchronized (this) {
                // type is an int, so the selection becomes, for example, "type=2 AND status not in
                // (1,0)".
                Cursor cursor = this.mResolver.query(DownloaderProvider.CONTENT_URI, new String[]{"url", "_data"}, "type=" + type + " AND status not in (1,0)", null, null);
                if (cursor != null && !cursor.isClosed()) {
                    if (cursor.moveToFirst()) {
                        do {
                            this.downloadInternal(cursor.getString(0), cursor.getString(1));
                        } while (cursor.moveToNext());
                    }

                    cursor.close();
                }

            }
        }
    }

    /**
     * A second call finds the pool already null and only reassigns null.
     */
    public void stopAll() {
        synchronized (this) {
            if (this.mThreadPool != null) {
                this.mThreadPool.shutdown();
                this.toggleNotification();
            }

            this.mThreadPool = null;
        }
    }

    /**
     * The insert path runs first; when the url already has a row, startDownload returns false and
     * the existing row is toggled instead.
     */
    public void toggleDownload(String title, String url, String thumb, String path, String directory, int eid, int type) {
        if (!this.startDownload(title, url, thumb, path, directory, eid, type)) {
            this.toggleDownload(url);
        }

    }

    /**
     * Ids of zero or below are ignored. With no matching row, status stays -1, which is not 1, so
     * downloadInternal still receives the initial empty url and path.
     */
    public void startDownload(long id) {
        if (id > 0L) {
            Uri url = ContentUris.withAppendedId(DownloaderProvider.CONTENT_URI, id);
            Cursor cursor = this.mResolver.query(url, null, null, null, null);
            int status = -1;
            String path = "";
            String uri = "";
            if (cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndex("status"));
                path = cursor.getString(cursor.getColumnIndex("_data"));
                uri = cursor.getString(cursor.getColumnIndex("url"));
            }

            cursor.close();
            if (status != 1) {
                this.downloadInternal(uri, path);
            }

        }
    }

    /**
     * Status 1 leads to stopDownload; any other value, including -1 when no row matches, goes to
     * downloadInternal with the stored _data.
     */
    public void toggleDownload(String url) {
        Cursor cursor = this.mResolver.query(DownloaderProvider.CONTENT_URI, null, "url=?", new String[]{url}, null);
        int status = -1;
        String path = "";
        if (cursor.moveToFirst()) {
            status = cursor.getInt(cursor.getColumnIndex("status"));
            path = cursor.getString(cursor.getColumnIndex("_data"));
        }

        cursor.close();
        if (status == 1) {
            this.stopDownload(url);
        } else {
            this.downloadInternal(url, path);
        }
    }

    /**
     * The row's status becomes 2 only when a row exists for the url and cancelling its future
     * succeeds; Future.cancel returns false for a task already finished or cancelled, leaving the
     * row unchanged.
     */
    public void stopDownload(String url) {
        synchronized (this) {
            boolean hasMore = false;
            Cursor cursor = this.mResolver.query(DownloaderProvider.CONTENT_URI, null, "url=?", new String[]{url}, null);
            hasMore = cursor.moveToFirst();
            cursor.close();
            if (hasMore && this.mThreadPool != null && this.mThreadPool.remove(url)) {
                String cv = "status";
                Log.e("DownloaderService", "stopDownload success!");
                ContentValues cv1 = new ContentValues();
                cv1.put(cv, 2);
                this.mResolver.update(DownloaderProvider.CONTENT_URI, cv1, "url=?", new String[]{url});
            }

        }
    }

    /**
     * Same fallback as the seven-argument toggle, but with caller-built values.
     */
    public void toggleDownload(String url, String fileName, String path, ContentValues newCV) {
        if (!this.startDownload(url, fileName, path, newCV)) {
            this.toggleDownload(url);
        }

    }

    /**
     * The file name is Crypto.md5 of the url followed by ".zip", placed under
     * DownloaderProvider.DOWLADER_ROOT.
     */
    public void startDownload(String title, String url, String thumbnail, int extId, int ext1) {
        this.startDownload(title, url, thumbnail, Crypto.md5(url) + ".zip", DownloaderProvider.DOWLADER_ROOT, extId, ext1);
    }

    /**
     * The query and insert run under the service lock, so two calls through these methods with the
     * same url cannot both insert. newCV is inserted as given; the computed file path goes only to
     * downloadInternal, not into the row.
     */
    public boolean startDownload(String url, String fileName, String path, ContentValues newCV) {
        synchronized (this) {
            Cursor cursor = this.mResolver.query(DownloaderProvider.CONTENT_URI, null, "url=?", new String[]{url}, null);
            if (cursor.moveToFirst()) {
                cursor.close();
                Logger.e("[DownloaderService]startDownload...url exsit!!!" + url);
                return false;
            }

            cursor.close();
            File file = new File(path);
            if (!file.exists()) {
                // The result of mkdirs is not checked.
                file.mkdirs();
            }

            File downloadFile = new File(path, fileName);
            String filePath = downloadFile.getPath();
            this.mResolver.insert(DownloaderProvider.CONTENT_URI, newCV);
            this.downloadInternal(url, filePath);
        }

        return true;
    }

    /**
     * ext is stored as external_id and type as ext1, beside the computed _data path and the
     * directory.
     */
    public boolean startDownload(String title, String url, String thumbnail, String fileName, String dir, int ext, int type) {
        synchronized (this) {
            Cursor cursor = this.mResolver.query(DownloaderProvider.CONTENT_URI, null, "url=?", new String[]{url}, null);
            if (cursor.moveToFirst()) {
                cursor.close();
                return false;
            }

            cursor.close();
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }

            File downloadFile = new File(dir, fileName);
            String filePath = downloadFile.getPath();
            ContentValues cv = new ContentValues();
            cv.put("title", title);
            cv.put("thumb", thumbnail);
            cv.put("url", url);
            cv.put("_data", filePath);
            cv.put("_directory", dir);
            cv.put("external_id", Integer.valueOf(ext));
            cv.put("ext1", Integer.valueOf(type));
            this.mResolver.insert(DownloaderProvider.CONTENT_URI, cv);
            this.downloadInternal(url, filePath);
        }

        return true;
    }

    // Only builds the extras array; no download task is queued here.
    private void downloadInternal(String url, String path) {
        String[] extras = new String[]{url};
    }

    private boolean isWifiAvailable() {
        // getNetworkInfo(1) asks for the wifi network type.
        ConnectivityManager connManager = (ConnectivityManager) this.getSystemService("connectivity");
        NetworkInfo info = connManager.getNetworkInfo(1);
        return info.isConnected();
    }

    public void toggleNotification() {
    }

    public void setNotificationClass(Class<?> cls) {
        this.mNotificationClass = cls;
    }

    /**
     * A repeated key overwrites the earlier value.
     */
    public void setNotificationExtra(String key, String value) {
        if (this.mNotificationExtras == null) {
            this.mNotificationExtras = new HashMap();
        }

        this.mNotificationExtras.put(key, value);
    }

    /**
     * Six core and six maximum threads with an unbounded LinkedBlockingQueue, so tasks past six
     * wait in the queue instead of being rejected. Since core threads do not time out by default,
     * the 60-second keep-alive does not shrink the pool.
     */
    private static class ThreadPool {
        private static final ThreadFactory sThreadFactory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            public Thread newThread(Runnable r) {
                // Threads are named in creation order: "DownloaderThread #1", "#2" and so on.
                return new Thread(r, "DownloaderThread #" + this.mCount.getAndIncrement());
            }
        };
        private ThreadPoolExecutor mQueue;
        /**
         * One future per url; queueing the same id again replaces the stored future.
         */
        private HashMap<String, Future<Runnable>> mTasks;
        private boolean mStopped = false;

        public ThreadPool() {
            this.mTasks = new HashMap(6);
            this.mQueue = new ThreadPoolExecutor(6, 6, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), sThreadFactory);
        }

        public void queue(Runnable run, String id) {
            synchronized (this) {
                // submit(run, run) yields a future whose result is the runnable itself.
                this.mTasks.put(id, this.mQueue.submit(run, run));
            }

        }

        public void complete(String url) {
            if (this.mTasks.containsKey(url)) {
                this.mTasks.remove(url);
            }

        }

        public boolean remove(String url) {
            // Returns false for an unknown url; otherwise cancel(true) interrupts the worker,
            // which DownloaderThread's needCancel polls.
            return !this.mTasks.containsKey(url) ? false : ((Future) this.mTasks.get(url)).cancel(true);
        }

        public boolean isRunning() {
            synchronized (this) {
                return !this.mStopped && this.mQueue.getActiveCount() > 0;
            }
        }

        /**
         * shutdownNow interrupts running workers and drops queued tasks; mStopped makes later
         * calls do nothing and keeps isRunning false.
         */
        public void shutdown() {
            synchronized (this) {
                if (!this.mStopped) {
                    this.mTasks.clear();
                    this.mQueue.shutdownNow();
                    this.mStopped = true;
                }

            }
        }
    }

    /**
     * Reports info 100 before the request, 101 with each progress value and 103 on completion, and
     * error -203 or -202 otherwise; both listeners must be non-null.
     */
    private static class DownloaderThread implements Runnable {
        private String mUrl;
        private String mPath;
        private int mProgress;
        private VideoDownloader.OnInfoListener mInfoListener;
        private VideoDownloader.OnErrorListener mErrorListener;

        public DownloaderThread(String url, String path, VideoDownloader.OnInfoListener infoListener, VideoDownloader.OnErrorListener errorListener) {
            this.mUrl = url;
            this.mPath = path;
            this.mInfoListener = infoListener;
            this.mErrorListener = errorListener;
        }

        public void run() {
            try {
                this.mInfoListener.onInfo(100, 0);
                HttpRequest request = HttpRequest.get(this.mUrl);
                request.receive(new File(this.mPath), new HttpRequest.OnReceiveProgress() {
                    public boolean needCancel() {
                        // Reading the interrupt flag lets cancel(true) or shutdownNow end the
                        // transfer inside receive.
                        return Thread.currentThread().isInterrupted();
                    }

                    public void onProgress(int progress) {
                        DownloaderThread.this.mProgress = progress;
                        DownloaderThread.this.mInfoListener.onInfo(101, progress);
                    }

                    // A stop at 100 or more reports info 103; anything lower, for example 40,
                    // reports error -203.
                    public void onStopProgress(int progress) {
                        if (progress >= 100) {
                            DownloaderThread.this.mInfoListener.onInfo(103, 0);
                        } else {
                            DownloaderThread.this.mErrorListener.onError(-203, 0);
                        }

                    }
                });
                // After receive returns, completion is judged again: the request must be ok and
                // the last progress exactly 100, so a last progress of 99 reports -203.
                if (request.ok() && this.mProgress == 100) {
                    this.mInfoListener.onInfo(103, 0);
                } else {
                    this.mErrorListener.onError(-203, 0);
                }
            } catch (Exception e) {
                // Any exception from the request or the listeners is reported as error -202.
                this.mErrorListener.onError(-202, 0);
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the outer service instance, so clients bound in the same process call its methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public LocalBinder() {
        }

        public DownloaderService getService() {
            return DownloaderService.this;
        }
    }

    // Stops all downloads whenever wifi leaves the enabled state.
    private static class WifiReceiver extends BroadcastReceiver {
        /**
         * Held weakly so the registered receiver does not keep the service reachable.
         */
        private WeakReference<DownloaderService> mService;

        private WifiReceiver(DownloaderService service) {
            this.mService = new WeakReference(service);
        }

        public void onReceive(Context context, Intent intent) {
            DownloaderService downService = (DownloaderService) this.mService.get();
            if (downService != null) {
                // A missing extra defaults to 4 and so also stops every download; only 3 leaves
                // them running.
                int state = intent.getIntExtra("wifi_state", 4);
                switch (state) {
                    case 3:
                        break;
                    case 4:
                    default:
                        downService.stopAll();
                }
            }

        }
    }
}
