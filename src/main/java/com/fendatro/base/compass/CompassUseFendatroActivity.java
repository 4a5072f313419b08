package com.fendatro.base.compass;

import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dalnotra.util.L;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.contants.FendatroIntent;
import com.fendatro.base.db.compass.DB_Compass;
import com.fendatro.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 丸子地球使用指南
 * <p>
 * Lists the use guide kept in the local compass database (entries of USE_GUIDE_COMPASS_ID in
 * their order: text, titles, questions and pictures, drawn by CompassHelperAdapter) and offers
 * the use guide video on Tencent Video or YouTube. Without a guide in the database the list
 * shows a hint.
 */
public class CompassUseFendatroActivity extends FendatroBaseActivity implements View.OnClickListener {

    /** 指南数据库中使用指南的编号 */
    public static final int USE_GUIDE_COMPASS_ID = 1;

    private final List<CompassContentItemBean> datas = new ArrayList<CompassContentItemBean>();
    private CompassHelperAdapter adapter;

    private ListView listView;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_compass_use_fendatro);
        initTitle("丸子地球使用指南");
    }

    @Override
    public void initData(Bundle paramBundle) {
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
        setupEmptyView(listView, "暂无使用指南", null);
        loadGuide();
    }

    private void loadGuide() {
        datas.clear();
        DB_Compass dbCompass = new DB_Compass(this);
        try {
            datas.addAll(dbCompass.getCompassList(USE_GUIDE_COMPASS_ID));
        } catch (SQLiteException e) {
            // The compass table comes with the data files; before they are installed there is
            // no guide to show.
            L.e("compass guide not available: " + e.getMessage());
        } finally {
            dbCompass.close();
        }
        adapter.notifyDataSetChanged();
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
