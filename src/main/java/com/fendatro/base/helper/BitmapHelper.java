/*
 * Wraps the Universal Image Loader library behind an app-wide helper. The first BitmapHelper
 * constructed creates the image cache directory and initialises the shared static ImageLoader with
 * an MD5-named unlimited disk cache; every later instance reuses that loader. The displayImage and
 * loadImage overloads forward straight to the loader, and displayImage fills in this instance's
 * default options and loading listener where the caller leaves them out. The static
 * DisplayImageOptions presets pair a placeholder drawable with caching and decoding settings for
 * head, small and large pictures. getInstance or init must run before any display call, since the
 * loader exists only after a constructor has run.
 */
package com.fendatro.base.helper;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dalnotra.imageloader.FinalImageDownLoader;
import com.dalnotra.listner.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.L;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.lib.R;

import java.io.File;

/**
 * 图片加载辅助类
 * 基于UniversalImageLoader
 *
 */
public class BitmapHelper {

    /**
     * Singleton returned by getInstance. init replaces it with a helper built from the
     * Application, and later getInstance calls return that one.
     */
    private static BitmapHelper unique = null;
    /**
     * Static and set once, so every BitmapHelper instance shares one configured loader; the null
     * check in the constructor keeps later instances from reconfiguring it.
     */
    private static ImageLoader imageLoader = null;
    /**
     * One generator instance names the disk cache files and also serves getMd5Name, so that
     * method's key matches the cache file name for the same URI.
     */
    private static FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();

    /**
     * Avatar preset. RGB_565 stores two bytes per pixel instead of four for ARGB_8888, so a
     * 200x200 head takes 80,000 bytes rather than 160,000, at the cost of transparency. The
     * default head drawable covers loading, empty URI and failure alike.
     */
    public static final DisplayImageOptions headOptions = new DisplayImageOptions.Builder().considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.default_head)
            .showImageForEmptyUri(R.drawable.default_head).showImageOnFail(R.drawable.default_head).cacheInMemory(true)
            .cacheOnDisk(true).resetViewBeforeLoading(false).imageScaleType(ImageScaleType.EXACTLY).build();

    /**
     * Same decoding and caching as the head preset, but with the generic empty-image placeholder,
     * for thumbnails.
     */
    public static final DisplayImageOptions picSmallOptions = new DisplayImageOptions.Builder().considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.image_loading_empty)
            .showImageForEmptyUri(R.drawable.image_loading_empty).showImageOnLoading(R.drawable.image_loading_empty)
            .cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(false).imageScaleType(ImageScaleType.EXACTLY)
            .build();

    /**
     * Large-picture preset. It is also the initial defaultOption, so it becomes the default in the
     * loader configuration.
     */
    public static final DisplayImageOptions picBigOptions = new DisplayImageOptions.Builder().considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.image_loading_defult_discover)
            .showImageForEmptyUri(R.drawable.image_loading_defult_discover)
            .showImageOnFail(R.drawable.image_loading_defult_discover).cacheInMemory(true).cacheOnDisk(true)
            .resetViewBeforeLoading(false).imageScaleType(ImageScaleType.EXACTLY).build();
    
    /**
     * 无缓存的options
     */
    public static final DisplayImageOptions picBigOptionsNoCache = new DisplayImageOptions.Builder()
            .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.image_loading_defult_discover)
            .showImageForEmptyUri(R.drawable.image_loading_defult_discover)
            .showImageOnFail(R.drawable.image_loading_defult_discover).cacheInMemory(false).cacheOnDisk(false)
            .resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY).build();
    
    /**
     * Preset for card head pictures, using the passport icon for all three placeholder states.
     */
    public static final DisplayImageOptions fendatroCardHeadOptions = new DisplayImageOptions.Builder()
    .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
    .showImageOnLoading(R.drawable.icon_people_passport)
    .showImageForEmptyUri(R.drawable.icon_people_passport)
    .showImageOnFail(R.drawable.icon_people_passport).cacheInMemory(true).cacheOnDisk(true)
    .resetViewBeforeLoading(false).imageScaleType(ImageScaleType.EXACTLY).build();

    /**
     * Per-instance listener used by the display overloads that take no listener of their own;
     * setImageLoadingListener can replace it.
     */
    private ImageLoadingListener loadingListener = new AnimateFirstDisplayListener();
    /**
     * Default for display calls without explicit options. The constructor's configuration reads
     * this field before setOptions can run, so the loader's own default stays picBigOptions
     * whatever setOptions later sets.
     */
    private DisplayImageOptions defaultOption = picBigOptions;

    /**
     * Lazily builds the instance from FendatroBaseApp's context when init has not run first.
     */
    public static BitmapHelper getInstance() {
        if (unique == null) {
            unique = new BitmapHelper();
        }
        return unique;
    }

    /**
     * 在Application 调用 含有单例对象的情况
     * 
     * @param application
     */
    public static void init(Application application) {
        // Replaces any existing instance. If an earlier instance already configured the loader,
        // that configuration stays as it was.
        unique = new BitmapHelper(application);
    }

    public BitmapHelper() {
        // Uses the application instance as context, so callers without a context can still
        // construct the helper.
        this(FendatroBaseApp.getInstance());
    }

    public BitmapHelper(Context ctx) {
        // 新建缓存区域
        File cacheDir = new File(FendatroConstant.DEFAULT_IMAGE_FULL_PATH);
        // The directory must exist before the disk cache is built on it.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // Only the first construction configures the loader; later instances skip this block and
        // share its cache, downloader and defaults.
        if (imageLoader == null) {
            // Cache files are named by the MD5 generator, and the unlimited disk cache gets no
            // reserve directory; downloads go through FinalImageDownLoader, built with the same
            // context.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx).
            diskCacheFileNameGenerator(fileNameGenerator).diskCache(new UnlimitedDiskCache(cacheDir, null, fileNameGenerator))
                    .defaultDisplayImageOptions(defaultOption).diskCacheFileCount(299)
                    .imageDecoder(new BaseImageDecoder(true)).imageDownloader(new FinalImageDownLoader(ctx))
                    .build();

            // Turns off Universal Image Loader's internal logging.
            L.writeLogs(false);

            // ImageLoader.getInstance returns the library's process-wide singleton, so this
            // configuration applies to every user of ImageLoader, not only to this helper.
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        }
    }

    /**
     * Uses this instance's defaultOption and loadingListener with no progress listener; the other
     * displayImage overloads follow the same pattern and fill in only what the caller leaves out.
     */
    public void displayImage(String uri, ImageView imageView) {
        imageLoader.displayImage(uri, imageView, defaultOption, loadingListener, null);
    }
    
    public void displayImage(String uri, ImageAware imageAware) {
        imageLoader.displayImage(uri, imageAware, defaultOption, loadingListener, null);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        imageLoader.displayImage(uri, imageView, options, loadingListener, null);
    }
    
    public void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options) {
        imageLoader.displayImage(uri, imageAware, options, loadingListener, null);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
            ImageLoadingListener imageLoadingListener) {
        imageLoader.displayImage(uri, imageView, options, imageLoadingListener, null);
    }
    
    public void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options,
            ImageLoadingListener imageLoadingListener) {
        imageLoader.displayImage(uri, imageAware, options, imageLoadingListener, null);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
            ImageLoadingListener loadingListener, ImageLoadingProgressListener progressListener) {
        imageLoader.displayImage(uri, imageView, options, loadingListener, progressListener);
    }

    public void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options,
            ImageLoadingListener loadingListener, ImageLoadingProgressListener progressListener) {
        imageLoader.displayImage(uri, imageAware, options, loadingListener, progressListener);
    }
    
    /**
     * Unlike displayImage, the loadImage overloads skip this helper's defaultOption and listener.
     * Calls without options use the loader configuration's default, which is picBigOptions from
     * the first construction.
     */
    public void loadImage(String uri, ImageLoadingListener listener) {
        imageLoader.loadImage(uri, listener);
    }

    public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
        imageLoader.loadImage(uri, options, listener);
    }

    public void loadImage(String uri, ImageSize targetImageSize, ImageLoadingListener listener) {
        imageLoader.loadImage(uri, targetImageSize, listener);
    }

    public void loadImage(String uri, ImageSize targetImageSize, DisplayImageOptions options,
            ImageLoadingListener listener) {
        imageLoader.loadImage(uri, targetImageSize, options, listener);
    }

    public void loadImage(String uri, ImageSize targetImageSize, DisplayImageOptions options,
            ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        imageLoader.loadImage(uri, targetImageSize, options, listener, progressListener);
    }

    /**
     * Blocks the calling thread until the bitmap is loaded and decoded, so it belongs off the main
     * thread.
     */
    public Bitmap loadImageSync(String uri) {
        return imageLoader.loadImageSync(uri);
    }

    /**
     * 返回key的生成策略
     *
     * @return
     */
    public FileNameGenerator getFileNameGenerator() {
        return fileNameGenerator;
    }

    /**
     * 获取文件key
     *
     * @param uri
     * @return
     */
    public String getMd5Name(String uri) {
    	// Produces the same name the disk cache uses for this URI, so callers can locate the
    	// cached file inside the image cache directory.
    	String key = fileNameGenerator.generate(uri);
        return key;
    }

    /**
     * 返回imageLoader
     *
     * @return
     */
    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * 设置全局配置
     *
     * @param options
     */
    public void setOptions(DisplayImageOptions options) {
        // Changes only this instance's default for displayImage; the loader's configured default,
        // which loadImage uses, is unaffected.
        defaultOption = options;
    }

    /**
     * 获取全局配置
     *
     * @return
     */
    public DisplayImageOptions getOptions() {
        return defaultOption;
    }

    /**
     * 设置Listener
     *
     * @param loadingListener
     */
    public void setImageLoadingListener(ImageLoadingListener loadingListener) {
        // Once the listener is replaced, clearAnimateMemory clears nothing unless the new listener
        // is also an AnimateFirstDisplayListener.
        this.loadingListener = loadingListener;
    }

    /**
     * 返回Listener
     *
     * @return
     */
    public ImageLoadingListener getAnimateFirstListener() {
        return this.loadingListener;
    }

    /**
     * 是否已初始化
     *
     * @return
     */
    public boolean isInited() {
        // Reports the shared loader's state, which is false again after destroy.
        return getImageLoader().isInited();
    }

    /**
     * 恢复加载
     */
    public void resume() {
        // Lets tasks held back by pause continue.
        getImageLoader().resume();
    }

    /**
     * 暂停加载
     */
    public void pause() {
        // Makes new loading tasks wait until resume is called; images already in the memory cache
        // still display.
        getImageLoader().pause();
    }

    /**
     * 停止所有线程
     */
    public void stop() {
        // Cancels running and pending tasks but keeps the configuration, so later display calls
        // still work.
        getImageLoader().stop();
    }

    /**
     * 销毁ImageLoader
     */
    public void destroy() {
        // After this the shared loader must be initialised again before use. Because the static
        // reference stays non-null, constructing a new BitmapHelper does not do that.
        getImageLoader().destroy();
    }

    /**
     * 清理动画内存下的所有缓存
     */
    public void clearAnimateMemory() {
        // Only the default listener type is cleared here; a custom listener set through
        // setImageLoadingListener is left untouched.
        if (loadingListener instanceof AnimateFirstDisplayListener) {
            ((AnimateFirstDisplayListener) loadingListener).clear();
        }
    }

    /**
     * 清理所有磁盘数据
     */
    public void clearDiskCache() {
        // Empties the disk cache in the image cache directory, then calls clearAnimateMemory; the
        // memory cache is left for clearMemoryCache.
        getImageLoader().clearDiskCache();
        clearAnimateMemory();
    }

    /**
     * 清理内存缓存
     */
    public void clearMemoryCache() {
        getImageLoader().clearMemoryCache();
    }

}
