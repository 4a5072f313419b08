package com.fendatro.base.compass;

import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dalnotra.util.AbFileUtil;
import com.dalnotra.util.L;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.contants.FendatroIntent;
import com.fendatro.base.db.compass.DBHelper_Compass;
import com.fendatro.base.db.compass.DB_Compass;
import com.fendatro.lib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 丸子地球使用指南
 * <p>
 * Lists the use guide kept in the local compass database (entries of USE_GUIDE_COMPASS_ID in
 * their order: text, titles, questions and pictures, drawn by CompassHelperAdapter) and offers
 * the use guide video on Tencent Video or YouTube. The database comes as an asset and is copied
 * into the databases folder when it is not there yet. Without a guide in the database the list
 * shows a hint.
 */
public class CompassUseFendatroActivity extends FendatroBaseActivity implements View.OnClickListener {

    /** 指南数据库中使用指南的编号 */
    public static final int USE_GUIDE_COMPASS_ID = 1;

    /**
     * The adapter holds this same list, so it is cleared and refilled in place, never replaced.
     */
    private final List<CompassContentItemBean> datas = new ArrayList<CompassContentItemBean>();
    private CompassHelperAdapter adapter;

    private ListView listView;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_compass_use_fendatro);
        initTitle("丸子地球使用指南");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Built here, before initView and setViewData, which set it on the list.
        adapter = new CompassHelperAdapter(this, datas);
    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.compass_use_fendatro_activity_lv);
    }

    @Override
    public void setViewData() {
        findViewById(R.id.compass_use_fendatro_activity_video_tencent_tv).setOnClickListener(this);
        findViewById(R.id.compass_use_fendatro_activity_video_youtube_tv).setOnClickListener(this);
        listView.setAdapter(adapter);
        // The empty view is set before loading, so refreshEmptyView after the load can show the
        // hint.
        setupEmptyView(listView, "暂无使用指南", null);
        loadGuide();
    }

    /** Copies compass.db from the assets into the databases folder when it is not there yet. */
    private void installGuideData() {
        File file = getDatabasePath(DBHelper_Compass.DATABASE_NAME);
        // Once the file exists it is never copied again, so a changed asset does not replace an
        // installed database.
        if (file.exists()) {
            return;
        }
        // The databases folder may not exist before any database has been opened there.
        file.getParentFile().mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getAssets().open(DBHelper_Compass.DATABASE_NAME);
            // Copied in 8 KB chunks until read returns -1 at the end of the asset.
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // A failed copy is only logged. The load that follows then finds no guide and the hint
            // shows.
            L.e("compass guide not copied: " + e.getMessage());
        } finally {
            // Both streams are closed whether the copy finished or not. Either may still be null.
            AbFileUtil.closeQuietly(in);
            AbFileUtil.closeQuietly(out);
        }
    }

    private void loadGuide() {
        datas.clear();
        // The copy runs before DB_Compass opens the file, so the asset's data, with its compass
        // table, is what gets read.
        installGuideData();
        DB_Compass dbCompass = new DB_Compass(this);
        try {
            datas.addAll(dbCompass.getCompassList(USE_GUIDE_COMPASS_ID));
        } catch (SQLiteException e) {
            // A compass.db that was not copied from the assets holds no compass table: then there
            // is no guide to show.
            L.e("compass guide not available: " + e.getMessage());
        } finally {
            // Closed on success and on SQLiteException alike.
            dbCompass.close();
        }
        adapter.notifyDataSetChanged();
        // Runs after the adapter is told, so the hint reflects the refilled list.
        refreshEmptyView(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.compass_use_fendatro_activity_video_tencent_tv) {
            startActivity(FendatroIntent.getFendatroWebActivityIntent(FendatroBaseUrl.URL_VIDEO_USE_GUIDE_APP_TENCENT, "使用指南视频"));
        } else if (id == R.id.compass_use_fendatro_activity_video_youtube_tv) {
            startActivity(FendatroIntent.getFendatroWebActivityIntent(FendatroBaseUrl.URL_VIDEO_USE_GUIDE_APP_YOUTUBE, "使用指南视频"));
        }
    }
}
