/*
 * Starts theme package downloads through a DownloaderService, lists queued downloads from the
 * downloader content provider, and reacts to download broadcasts. download places each item in the
 * shared URL-to-item map before starting it, and the receiver finds items by the broadcast URL in
 * that same map, so only items started through this class get status updates. On completion the
 * receiver unzips the package beside the zip, loads the theme JSON, and points the item at the
 * extracted folder or, for type 3, its mp3. Failures reset the item and delete the download task.
 * Screens learn of changes through the IListObservable callbacks.
 */
package com.yixia.weibo.sdk.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.yixia.camera.demo.log.Logger;
import com.yixia.camera.demo.ui.record.helper.ThemeHelper;
import com.yixia.camera.demo.utils.ZipUtils;
import com.yixia.weibo.sdk.IListObservable;
import com.yixia.weibo.sdk.model.POThemeSingle;
import com.yixia.weibo.sdk.util.FileUtils;
import com.yixia.weibo.sdk.util.Log;
import com.yixia.weibo.sdk.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * @description 下载视频处理
 */
public class ThemeDownloadHelper {
    /**
     * Supplies the download service on demand. download and the receiver fetch it each time and
     * skip their work when it returns null.
     */
    public interface IDownloaderService {
        void removeItem(POThemeSingle removeItem); //移除item

        DownloaderService getDownloaderService(); //获得下载器服务
    }

    /**
     * 开始下载视频
     */
    public static void startDownload(final POThemeSingle item,
                                     final IDownloaderService iDownloaderService,
                                     final File mThemeCacheDir,
                                     final HashMap<String, POThemeSingle> mUrlMaps,
                                     final IListObservable iListObservable,
                                     final int themeType) {
        if (iDownloaderService == null ||item == null || mThemeCacheDir == null)
            return;

        // An item that is already fetching music is not started a second time.
        if (item.isDownloadingMusic())
            return;

        download(item, iDownloaderService, mThemeCacheDir, mUrlMaps, iListObservable, themeType);
    }

    /**
     * 下载视频
     */
    private static void download(final POThemeSingle item,
                                 final IDownloaderService iDownloaderService,
                                 final File mThemeCacheDir,
                                 final HashMap<String, POThemeSingle> mUrlMaps,
                                 final IListObservable iListObservable,
                                 final int themeType) {
        if (iDownloaderService == null || item == null || mThemeCacheDir == null)
            return;

        DownloaderService mDownloaderService = iDownloaderService.getDownloaderService();
        if (mDownloaderService == null)
            return;

        //得到文件夹
        File fileDirectory = new File(mThemeCacheDir, "Downloads");
        // Creates the base Downloads folder under the cache directory before a subfolder is
        // chosen.
        if (fileDirectory != null && !fileDirectory.exists())
            fileDirectory.mkdirs();

        // The subfolder follows the item's own themeType, not the themeType argument, which is
        // only stored in the type column. Other values keep files in Downloads itself. For
        // example, item type 5 named abc downloads to Downloads/MusicVideoDownloads/abc.zip.
        switch (item.themeType) {
            case 3:
                fileDirectory = new File(fileDirectory, "MusicDownloads");
                break;
            case 5:
                fileDirectory = new File(fileDirectory, "MusicVideoDownloads");
                break;
            case 99:
                fileDirectory = new File(fileDirectory, "MusicVideoRecommendDownloads");
                break;
            case 98:
                fileDirectory = new File(fileDirectory, "WatermarkRecommendDownloads");
                break;
        }
        if (fileDirectory != null && !fileDirectory.exists())
            fileDirectory.mkdirs();

        //拼成文件名和路径
        String path;
        String name = item.themeName + ".zip";
        path = FileUtils.concatPath(new String[]{fileDirectory.getPath(), name});

        //内容初始化赋值
        ContentValues values = new ContentValues();
        // The provider row keeps the url, file path, folder, title, category, type and the bare
        // theme name in ext1; getDownloaderList reads these columns back.
        values.put("url", item.themeDownloadUrl);
        values.put("_data", path);
        values.put("_directory", fileDirectory.getPath());
        values.put("title", item.themeDisplayName);
        values.put("category", item.categoryBackup);
        values.put("type", themeType);
        values.put("ext1", item.themeName);
        //如果此文件已存在，则将其删除
        FileUtils.deleteFile(path);

        // The item is registered before starting so that broadcasts sent for this URL find it. The
        // entry is added even when both start attempts fail.
        mUrlMaps.put(item.themeDownloadUrl, item);
        //下载
        if (!mDownloaderService.startDownload(item.themeDownloadUrl, name, fileDirectory.getPath(), values)) {
            //下载失败,再次尝试
            mDownloaderService.delete(new String[]{item.themeDownloadUrl});
            // A second attempt follows removal of any task already stored for the URL. If it also
            // fails, the item keeps its previous fields and no notification is sent.
            if (!mDownloaderService.startDownload(item.themeDownloadUrl, name, fileDirectory.getPath(), values))
                return;
        }
        //下载启动后，赋值模型状态，路径等
        item.themeFolder = FileUtils.concatPath(new String[]{fileDirectory.getPath(), item.themeName});
        item.themeUrl = path;
        item.status = 4;

        if (iListObservable != null){
            iListObservable.notifyDataSetChanged();
        }
    }

    /**
     * 获取下载列表
     */
    public static ArrayList<POThemeSingle> getDownloaderList(Context contex, int themeType) {
        ArrayList<POThemeSingle> themes = new ArrayList<>();

        if (contex == null)
            return themes;

        // For example, themeType 5 gives type=5 AND status=0, while -1 drops the type filter and
        // leaves only status=0. Rows are ordered by category.
        String condition = "type=" + themeType;
        if (themeType == -1)
            condition = "";
        if (StringUtils.isNotEmpty(condition))
            condition += " AND ";

        condition += "status=0";

        Cursor c = contex.getContentResolver().query(DownloaderProvider.CONTENT_URI, null, condition, null, "category");
        if (c != null) {
            int colUrl = c.getColumnIndex("url");
            int colData = c.getColumnIndex("_data");
            int colStatus = c.getColumnIndex("status");
            int colPercent = c.getColumnIndex("percent");
            int colCatagory = c.getColumnIndex("category");
            int colTitle = c.getColumnIndex("title");
            int colExt1 = c.getColumnIndex("ext1");
            int colType = c.getColumnIndex("type");
            int colId = c.getColumnIndex("_id");
            while (c.moveToNext()) {
                POThemeSingle theme = new POThemeSingle();
                theme._id = c.getLong(colId);
                theme.themeName = c.getString(colExt1);
                theme.themeUrl = c.getString(colData);
                theme.themeDisplayName = c.getString(colTitle);
                theme.themeDownloadUrl = c.getString(colUrl);
                theme.status = c.getInt(colStatus);
                theme.percent = c.getInt(colPercent);
                theme.category = c.getString(colCatagory);
                // The folder is derived by removing .zip from the stored path, matching the
                // themeFolder set in download. Every occurrence of .zip is removed, not only the
                // suffix.
                theme.themeFolder = StringUtils.trim(theme.themeUrl).replace(".zip", "");
                theme.themeType = c.getInt(colType);
                // Types 98 and 4 default to .mp4. A theme JSON inside the folder overrides the
                // extension and gives an empty string when it lacks ext.
                if (theme.themeType == 98 || theme.themeType == 4) {
                    theme.fileExt = ".mp4";
                }

                File arthurJson = new File(theme.themeFolder, theme.themeName + ".json");
                if (arthurJson.exists()) {
                    try {
                        JSONObject jsonObject = new JSONObject(FileUtils.readFile(arthurJson).toString());
                        if (jsonObject != null) {
                            theme.fileExt = jsonObject.optString("ext");
                        }
                    } catch (Exception e) {
                        // An unreadable or malformed JSON is only logged, and the theme is still
                        // listed with its default extension.
                        Logger.e(e);
                    }
                }

                themes.add(theme);
            }
            c.close();
        }
        return themes;
    }

    /**
     * 下载视频的广播
     */
    public static BroadcastReceiver getDownloaderReceiver(final Activity activity,
                                                           final File mThemeCacheDir,
                                                           final HashMap<String, POThemeSingle> mUrlMaps,
                                                           final IListObservable iListObservable,
                                                           final IDownloaderService iDownloaderServiceUnZip) {
        // Each broadcast carries the task url, a status, an info key in inf and a value in ext.
        // Only themes registered in mUrlMaps are updated.
        return new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (context == null || intent == null || iListObservable == null)
                    return;

                if (!"com.yixia.videoeditor.download.broadcast".equals(intent.getAction()))
                    return;
                // A missing status extra defaults to 4. That value matches none of the handled
                // cases, so it only sets the item's status to 4.
                int status = intent.getIntExtra("status", 4);
                int inf = intent.getIntExtra("inf", -1);
                String url = intent.getStringExtra("url");
                long ext = 0;
                POThemeSingle theme = null;

                if (mUrlMaps != null && mUrlMaps.containsKey(url)) {
                    // ext is read only for known URLs; for progress broadcasts it holds the
                    // percent.
                    ext = intent.getLongExtra("ext", -1);
                    theme = mUrlMaps.get(url);
                    if (theme != null) {
                        theme.status = status;
                    }
                }
                if (theme != null) {
                    switch (status) {
                        case 0:
                            // Completion marks the item finished at 100 percent and notifies
                            // before the package is unpacked.
                            theme.percent = 100;
                            theme.status = 0;
                            if (iListObservable != null){
                                iListObservable.notifyDataSetChanged();
                            }

                            Logger.e("[ThemeDownloadHelper]download done:" + theme.themeUrl);

                            if (FileUtils.checkFile(theme.themeUrl)) {
                                String dir = new File(theme.themeUrl).getParent();

                                if (FileUtils.checkFile(dir)) {
                                    try {
                                        //解压文件
                                        File themeFile = new File(dir, theme.themeName);
                                        // Any earlier extracted folder is removed first, so old
                                        // files are not left beside the new ones.
                                        FileUtils.deleteDir(themeFile);
                                        ZipUtils.UnZipFolder(theme.themeUrl, dir);
                                        // The zip is deleted once extracted, and themeUrl is then
                                        // re-pointed at the extracted content.
                                        FileUtils.deleteFile(theme.themeUrl);

                                        //获取Json
                                        theme.update(ThemeHelper.loadThemeJson(mThemeCacheDir, themeFile));

                                        //赋值video
                                        if (theme.themeType == 3) {
                                            // Type 3 packages are used through the mp3 named after
                                            // the theme inside its folder, for example
                                            // dir/abc/abc.mp3.
                                            theme.themeUrl = FileUtils.concatPath(new String[]{dir, theme.themeName, theme.themeName + ".mp3"});
                                        } else {
                                            theme.themeUrl = FileUtils.concatPath(new String[]{dir, theme.themeName});//记录解压地址，为解压后地址
                                        }

                                        //完成后,刷新界面
                                        if (iListObservable != null){
                                            iListObservable.notifyDataSetChanged();
                                        }

                                        FileUtils.checkFile(theme.themeUrl);
                                        // Returning here skips the refresh call at the end of
                                        // onReceive after a successful unzip.
                                        return;
                                    } catch (Exception e) {
                                        Logger.e(e);
                                        Log.e("unzip failed");
                                    }
                                }

                                //删除解压文件
                                if (StringUtils.isNotEmpty(theme.themeName))
                                    FileUtils.deleteDir(new File(dir, theme.themeName));
                                //删除Zip包
                                FileUtils.deleteFile(theme.themeUrl);
                                // After the partial folder and the zip are removed, themeUrl is
                                // cleared and status -1 marks the item as failed.
                                theme.themeUrl = "";
                                theme.status = -1;
                                if (iListObservable != null){
                                    iListObservable.notifyDataSetChanged();
                                }
                                Logger.e("[ThemeDownloadHelper]unzip faild!!!");
                                //删除下载任务
                                if (iDownloaderServiceUnZip != null) {
                                    DownloaderService mDownloaderService = iDownloaderServiceUnZip.getDownloaderService();
                                    if(mDownloaderService != null){
                                        // The download task for this URL is removed from the
                                        // service as well.
                                        mDownloaderService.delete(new String[]{theme.themeDownloadUrl});
                                    }
                                }
                            }
                            break;
                        case 1:
                            if (inf == 101) {//下载进度
                                // Progress arrives as inf 101 with the percent in ext. An
                                // unchanged percent returns early to avoid redundant list redraws.
                                int progress = (int) ext;
                                if (progress == theme.percent) {
                                    return;
                                }
                                theme.percent = (int) ext;
                                theme.status = 1;

                                if (iListObservable != null) {
                                    iListObservable.notifyDataSetChanged();
                                }
                            }

                            break;
                        case 2:
                        case 3:
                            // Statuses 2 and 3 return the item to its not-downloaded state and
                            // drop the service task for its URL.
                            theme.reset();//重置为未下载
                            //删除下载任务
                            if (iDownloaderServiceUnZip != null) {
                                DownloaderService mDownloaderService = iDownloaderServiceUnZip.getDownloaderService();
                                if(mDownloaderService != null){
                                    mDownloaderService.delete(new String[]{theme.themeDownloadUrl});
                                }
                            }
                            break;
                    }
                }

                /*下载完成后刷新列表*/
                if (status == 0 && iListObservable != null) {
                    // This runs for every completion broadcast that reaches this point, including
                    // unknown URLs and failed unzips; progress and failure broadcasts never
                    // refresh.
                    iListObservable.refresh();
                }
            }
        };
    }
}
