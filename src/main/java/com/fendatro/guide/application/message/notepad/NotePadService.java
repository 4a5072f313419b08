/*
 * Uploads the logged-in guide's pending notes to the server each time the service is started. It
 * reads rows whose dm_status is not 1, posts status 0 rows to the add endpoint and status 2 rows
 * to the update endpoint. On a successful response it sets status 1 and writes the note back with
 * DB_Notepad.save, so the note is not selected again. Requests are asynchronous and failures leave
 * the row unchanged, so it is sent again on a later start.
 */
package com.fendatro.guide.application.message.notepad;

import android.content.Intent;

import com.dalnotra.service.FinalService;
import com.dalnotra.util.L;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.constants.FendatroUrl;

import java.util.List;

import org.apache.http.Header;

public class NotePadService extends FinalService {
    private DB_Notepad db_Notepad = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Uses the application-wide DB_Notepad instead of opening a second helper on the same
        // file.
        db_Notepad = FendatroApp.getInstance().getDB_Notepad();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command; the upload requests are only queued here, and their
        // responses arrive later.
        startUploadData();
        return super.onStartCommand(intent, flags, startId);
    }

    private void startUploadData() {
        // The list is null when there is no login id, in which case nothing is sent.
        List<ChatNoteBean> list = db_Notepad.getChatNoteListNeedUpload(FendatroApp.getUserLoginId());
        if(list != null && list.size() > 0){
            for (ChatNoteBean chatNoteBean : list) {
                // Rows whose status is neither 0 nor 2 are selected but skipped.
                if(chatNoteBean.getDm_status() == 0){ //新增
                    L.d("开始后台添加记事本");
                    addNotepad(chatNoteBean);
                }else if(chatNoteBean.getDm_status() == 2){ //修改
                    L.d("开始后台更新记事本");
                    updateNotepad(chatNoteBean);
                }
            }
        }
    }

    private void addNotepad(final ChatNoteBean noteBean) {
        // A note whose guide_id is not the logged-in user is left unsent and keeps its status.
        if(!noteBean.getGuide_id().equals(FendatroApp.getUserLoginId())){
            L.d("不能越权上传记事本数据");
            return;
        }
        RequestParams param = new RequestParams();
        param.put("guide_id", FendatroApp.getUserLoginId());  //导游id
        param.put("token", FendatroApp.getUserToken());
        param.put("dm_start", noteBean.getDm_start());//开始日期  毫秒数
        param.put("dm_end", noteBean.getDm_end());//结束日期
        param.put("dm_pc", noteBean.getDm_pc());//是否有全天陪同 0否 1有
        param.put("dm_cc", noteBean.getDm_cc());//是否有城市陪同 0否 1有
        param.put("dm_airport", noteBean.getDm_airport());// 相关机场
        param.put("dm_flight", noteBean.getDm_flight());//航班
        param.put("dm_hotel", noteBean.getDm_hotel());//酒店
        param.put("dm_detail", noteBean.getDm_detail());//行程
        param.put("user_id", noteBean.getUser_id());//顾客id
        // area_id is always sent empty, whatever the stored value.
        param.put("area_id", "");//区域id
        HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_GUIDE_NOTEPAD_ADD), param, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                ResultOnlyBean resultBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
                if(resultBean != null && resultBean.isSuccess()){
                    // The server's result becomes the note's dm_id, which updateNotepad later
                    // sends to identify it.
                    noteBean.setDm_id(resultBean.getResult());
                    noteBean.setDm_status(1);
                    // save matches on guide_id and user_id, so this overwrites the existing row
                    // with the new dm_id and status 1.
                    db_Notepad.save(noteBean);
                    L.d("添加记事本成功");
                }else{
                    L.d("添加记事本失败");
                }
            }

            // The empty handler leaves dm_status at 0, so the note is posted to the add endpoint
            // again the next time the service starts.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

            }
        });
    }

    private void updateNotepad(final ChatNoteBean noteBean) {
        RequestParams params = new RequestParams();
        params.put("token", FendatroApp.getUserToken());
        params.put("dm_start", noteBean.getDm_start());//开始日期
        params.put("dm_end", noteBean.getDm_end());//结束日期
        params.put("dm_pc", noteBean.getDm_pc());//是否有全天陪同 0否 1有
        params.put("dm_cc", noteBean.getDm_cc());//是否有城市陪同 0否 1有
        params.put("dm_airport", noteBean.getDm_airport());
        params.put("dm_flight", noteBean.getDm_flight());
        params.put("dm_hotel", noteBean.getDm_hotel());
        params.put("dm_detail", noteBean.getDm_detail());
        params.put("area_id", "");
        // Identifies the note on the server; it is the value stored by a successful add.
        params.put("dm_id", noteBean.getDm_id());

        HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_GUIDE_NOTEPAD_UPDATE), params, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                ResultOnlyBean resultBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
                if(resultBean != null && resultBean.isSuccess()){
                    noteBean.setDm_status(1);
                    // Writing status 1 back through save takes the row out of the next upload
                    // query.
                    db_Notepad.save(noteBean);
                    L.d("更新记事本成功");
                }else{
                    L.d("更新记事本失败");
                }
            }

            // The empty handler leaves status at 2, so the edit is sent again on a later start.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

            }
        });
    }
}
