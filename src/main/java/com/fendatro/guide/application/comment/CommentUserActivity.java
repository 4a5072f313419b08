/*
 * Lets the user write a comment about another user, with up to four photos, and posts it to the
 * server. initData creates four slots that are shared by the grid adapter, the upload code and
 * getPhotoStr. An empty slot has an empty name; a filled slot holds an image name. Tapping an
 * empty cell picks several pictures, which PostPicTask uploads into the empty slots. Tapping a
 * filled cell sets curPic, so the one picture picked replaces that slot. On confirm, the text is
 * emoji-parsed and sent with the slot names joined by dashes, and success shows a dialog that
 * returns RESULT_OK.
 */
package com.fendatro.guide.application.comment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.T;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.bean.ImageItemBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.bean.UploadResultBean;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.message.client.UserProfileHelper;
import com.fendatro.base.message.emoji.EmojiParser;
import com.fendatro.base.net.AlbcManager;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.selectpic.SelectPicHandler;
import com.fendatro.base.utils.BitmapUtils;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.application.order.customservice.ContactServiceActivity;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.lib.view.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

/**
 * 评论用户 activity
 */
public class CommentUserActivity extends BaseActivity implements View.OnClickListener,
        SelectPicHandler.OnPicResultCallback {

    // region ui

    private EditText et_jude;
    private GridView gv;

    // endregion

    private DelePicAdapter adapter;
    /**
     * Slot being replaced: set when a filled cell is tapped and cleared after its replacement
     * upload succeeds; onPicResult uses it to choose which upload path to take.
     */
    private ImageItemBean curPic = null;

    /**
     * Four slots that are reordered in place but never added or removed after initData, so the
     * adapter and getEmptyPicNum always see four entries.
     */
    private List<ImageItemBean> pics;
    private SelectPicHandler selectPicHandler = null;
    private String userId = "";
    /**
     * Order id from the intent; whether it is empty changes both the layout in setViewData and the
     * request in postComment.
     */
    private String od_id = "";

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_comment_user);
        initTitle(R.string.comment_user_fragment_title);
    }

    @Override
    protected boolean isContentSliding() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        userId = getIntent().getStringExtra("user_id");
        od_id = getIntent().getStringExtra("order_id");
        pics = new ArrayList<ImageItemBean>();
        // Four beans with no name give four empty add-photo cells.
        for (int i = 0; i < 4; i++) {
            ImageItemBean imageItemBean = new ImageItemBean();
            pics.add(imageItemBean);
        }
        adapter = new DelePicAdapter(this, pics);
        selectPicHandler = new SelectPicHandler(this);
    }

    @Override
    public void initView() {
        et_jude = (EditText) findViewById(R.id.et_comment_judge);
        gv = (GridView) findViewById(R.id.gv);
    }

    @Override
    public void setViewData() {
        gv.setAdapter(adapter);

        findViewById(R.id.comment_edit_activity_confirm_btn).setOnClickListener(this);
        findViewById(R.id.comment_edit_activity_contact_btn).setOnClickListener(this);

        // With an order id, the photo-upload tip is shown and the lower layout is hidden; without
        // one, the reverse.
        if (!AbStrUtil.isEmpty(od_id)) {
            findView(R.id.activity_comment_user_upload_pic_tips_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.comment_user_activity_down_layout).setVisibility(View.GONE);
        } else {
            findView(R.id.activity_comment_user_upload_pic_tips_tv).setVisibility(View.GONE);
            findViewById(R.id.comment_user_activity_down_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_edit_activity_confirm_btn:
                String commentStr = et_jude.getText().toString().trim();
                // The text is trimmed before the check, so whitespace-only input counts as empty.
                // The hint names the target user, or falls back to a generic pronoun when no name
                // is known.
                if (AbStrUtil.isEmpty(commentStr)) {
                    showToast(String.format("亲，您还没有对%s进行评价哟！",
                            AbStrUtil.isEmpty(UserProfileHelper.getUserName(userId)) ? "他(她)"
                                    : UserProfileHelper.getUserName(userId)));
                    return;
                }
                // EmojiParser converts emoji only after the emptiness check passes.
                commentStr = EmojiParser.getInstance().parseEmoji(commentStr);
                postComment(commentStr);
                break;
            case R.id.comment_edit_activity_contact_btn:
                startActivity(new Intent(this, ContactServiceActivity.class));
                break;
            default:
                break;
        }
    }

    // region 提交评价

    private void postComment(String commentStr) {
        RequestParams params = new RequestParams();
        params.put("user_id", FendatroApp.getUserLoginId());
        // Without an order id, both token and od_id are sent as empty strings rather than left
        // out.
        params.put("token", AbStrUtil.isEmpty(od_id) ? "" : FendatroApp.getUserToken());
        params.put("oppo_id", userId);
        params.put("od_id", AbStrUtil.isEmpty(od_id) ? "" : od_id);
        params.put("rm_content", commentStr);
        // The three scores are always sent as 0; this screen collects only text and photos.
        params.put("rm_score1", "0");
        params.put("rm_score2", "0");
        params.put("rm_score3", "0");
        // Photos are sent as one dash-joined string of slot names built by getPhotoStr.
        params.put("rm_photo", getPhotoStr());

        HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_GUIDE_JUDGE_USER), params,
                new FendatroHttpResponseHandler(this, true, true) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        ResultOnlyBean bean = FendatroParse.getParseObjectBean(
                                responseBody, ResultOnlyBean.class);
                        if (bean != null) {
                            if (bean.isSuccess()) {
                                // The application object is notified of the new comment before the
                                // confirmation dialog appears.
                                FendatroApp.getInstance().onComment();
                                FendatroCustomDialog dialog = new FendatroCustomDialog(
                                        CommentUserActivity.this);
                                dialog.setTitleText("温馨提示")
                                        .setMessageText("提交评论成功！")
                                        .setPositiveButton("确认",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                            int which) {
                                                        dialog.dismiss();
                                                        setResult(RESULT_OK);
                                                        finish();
                                                    }
                                                });
                                // The dialog cannot be cancelled, so it is left only through the
                                // button, which sets RESULT_OK and finishes.
                                dialog.setCancelable(false);
                                dialog.show();
                            } else {
                                bean.showMessageWithCode();
                            }
                        } else {
                            showToast("提交评论失败");
                        }
                    }
                });
    }

    /**
     * Joins the non-empty slot names with dashes and skips empty slots. Names a and b build
     * "a-b-", and the trailing dash is cut to give "a-b"; with no names the result is an empty
     * string.
     */
    private String getPhotoStr() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < pics.size(); i++) {
            if (!AbStrUtil.isEmpty(pics.get(i).getImageName())) {
                sb.append(pics.get(i).getImageName() + "-");
            }
        }
        return sb.lastIndexOf("-") != -1 ? sb.substring(0, sb.lastIndexOf("-")) : sb.toString();
    }

    // endregion

    /**
     * 获取有多少个空位置
     */
    private int getEmptyPicNum() {
        // 已经选择的照片个数
        int count = 0;
        for (int i = 0; i < pics.size(); i++) {
            ImageItemBean imageItemBean = pics.get(i);
            if (!AbStrUtil.isEmpty(imageItemBean.getImageName())) {
                count++;
            }
        }
        // With four slots and one named, this returns 3, the number of pictures the picker may
        // return for the empty cells.
        return pics.size() - count;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to SelectPicHandler, which answers through onPicResult.
        selectPicHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPicResult(String... picUrls) {
        // A non-null curPic means a filled cell was tapped, so only the first path is uploaded to
        // replace it; otherwise all paths are spread over the empty slots.
        if (curPic != null) {
            postPic(picUrls[0]);
        } else {
            postPic(picUrls);
        }
    }

    // region 上传图片

    private void postPic(String path) {
        final File file = new File(path);
        AlbcManager.getInstance().uploadImage(this, path,
                new FendatroHttpResponseHandler(this, true, true) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        UploadResultBean result = FendatroParse.getParseObjectBean(
                                responseBody, UploadResultBean.class);
                        if (result != null) {
                            if (result.isSuccess()) {
                                BitmapUtils.changeImageFileWithUrl(file,
                                        FendatroUrl.getPicUrl(result.getName()));
                                // curPic is renamed only after the upload succeeds, so a failed
                                // upload leaves the slot's old name in place.
                                curPic.setImageName(result.getName());
                                CommentUserActivity.this.adapter.notifyDataSetChanged();
                                curPic = null;
                            } else
                                result.showMessageWithCode();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Errors collected by the handler are shown once the request ends, whether
                        // or not onSuccess ran.
                        NetErrorBean bean = getErrorBean();
                        if (!bean.isSucceed()) {
                            T.show(CommentUserActivity.this, bean.getErrMessge());
                        }
                    }
                });
    }

    /**
     * 上传图片
     */
    private void postPic(String... urls) {
        // Reset before each batch; the field is static, so every instance of this activity shares
        // the same counter.
        postTaskCount = 0;
        PostPicTask task = new PostPicTask();
        task.start(urls);
    }

    // endregion

    private static int postTaskCount = 0;

    /**
     * Uploads a batch of picked paths. start claims empty slots in list order, then startPostFile
     * sends one request per distinct path and hides the loading dialog when the last request
     * finishes.
     */
    class PostPicTask {
        private Map<String, ImageItemBean> imageMap = null;

        public PostPicTask() {
            imageMap = new HashMap<String, ImageItemBean>();
        }

        protected void start(String... urls) {
            showLoadDialogStay();
            // i walks every slot and k walks the picked paths. A slot is claimed only when it is
            // empty and a path remains, so paths beyond the empty slots are dropped. Example:
            // slots [x, empty, empty, empty] with paths p1 and p2 become [x, p1, p2, empty].
            for (int i = 0, k = 0; i < pics.size(); i++) {
                ImageItemBean imageItemBean = pics.get(i);
                if (AbStrUtil.isEmpty(imageItemBean.getImageName())) {
                    if (k < urls.length) {
                        // The local path is stored as the name at once so the slot counts as
                        // filled while uploading; on success it is replaced by the server name, on
                        // failure the slot is emptied again.
                        imageItemBean.setImageName(urls[k]);
                        // Keyed by path, so picking the same path twice keeps only the last slot
                        // in the map and uploads it once; the result goes to every slot with it.
                        imageMap.put(urls[k], imageItemBean);
                        k++;
                    }
                }
            }
            // Redraws the grid so the claimed slots no longer show the add button.
            adapter.notifyDataSetChanged();
            startPostFile();
        }

        private void startPostFile() {
            // The counter is set to the number of distinct paths before any request starts, so
            // each onFinish can count down to the last one.
            postTaskCount = imageMap.size();
            synchronized (imageMap) {
                Set<String> keys = imageMap.keySet();
                for (final String key : keys) {
                    final File targetFile = new File(key);
                    final ImageItemBean selectItem = imageMap.get(key);
                    AlbcManager.getInstance().uploadImage(CommentUserActivity.this, key, true,
                            new FendatroHttpResponseHandler(CommentUserActivity.this) {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers,
                                        byte[] responseBody) {
                                    super.onSuccess(statusCode, headers, responseBody);
                                    UploadResultBean uploadResultBean = FendatroParse
                                            .getParseObjectBean(responseBody,
                                                    UploadResultBean.class);
                                    if (uploadResultBean != null) {
                                        // On success, the mapped slot and any other slot still
                                        // holding this local path take the server name, so the
                                        // path match in onFinish no longer finds them.
                                        if (uploadResultBean.isSuccess()) {
                                            BitmapUtils.changeImageFileWithUrl(targetFile,
                                                    FendatroUrl.getPicUrl(uploadResultBean.getName()));
                                            selectItem.setImageName(uploadResultBean.getName());
                                            for (ImageItemBean item : pics) {
                                                if (key.equals(item.getImageName())) {
                                                    item.setImageName(uploadResultBean.getName());
                                                }
                                            }
                                        } else {
                                            uploadResultBean.showMessageWithCode();
                                        }
                                    } else {
                                        T.show(CommentUserActivity.this, "图片上传失败");
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    // Matching by the local path leaves untouched the slots that
                                    // onSuccess has already renamed.
                                    for (ImageItemBean item : pics) {
                                        if (key.equals(item.getImageName())) {
                                            item.setImageName(null);
                                        }
                                    }
                                    postTaskCount--;
                                    // Only the request that finishes last hides the dialog and
                                    // redraws, so the grid refreshes once per batch.
                                    if (postTaskCount < 1) {
                                        hideLoadDialog();
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                }
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * <pre>
     *      可支持删除的图片
     * </pre>
     * 
     */
    class DelePicAdapter extends BaseListAdapter<ImageItemBean> {

        public DelePicAdapter(Context ctx, List<ImageItemBean> list) {
            super(ctx, list, R.layout.item_pic_with_del);
        }

        @Override
        public void convert(ViewHolder holder, final ImageItemBean item) {
            ImageView iv_pic = (ImageView) holder.getView(R.id.iv_pic);
            ImageView iv_del = (ImageView) holder.getView(R.id.iv_del);

            // Empty slot: the delete icon is hidden and the picker opens for up to the number of
            // empty slots. Filled slot: its picture is loaded, and tapping it picks one
            // replacement.
            if (AbStrUtil.isEmpty(item.getImageName())) {
                iv_del.setVisibility(View.GONE);
                iv_pic.setImageResource(R.drawable.ic_add_photos);
                iv_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectPicHandler.startSelectPic(1, getEmptyPicNum());
                    }
                });
            } else {
                BitmapHelper.getInstance().displayImage(FendatroUrl.getPicUrl(item.getImageName()),
                        iv_pic);
                iv_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting curPic before picking makes onPicResult take the single-upload
                        // path.
                        curPic = item;
                        selectPicHandler.startSelectPic(0);
                    }
                });
                iv_del.setVisibility(View.VISIBLE);
                iv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteItem(item);
                    }
                });
            }
        }

        /**
         * 删除项目
         */
        private void deleteItem(ImageItemBean item) {
            // Clearing the name empties the slot, and the sort then moves it behind the filled
            // slots.
            item.setImageName(null);
            Collections.sort(pics, new ImageCom());
            notifyDataSetChanged();
        }

        class ImageCom implements Comparator<ImageItemBean> {

            @Override
            public int compare(ImageItemBean lhs, ImageItemBean rhs) {
                // Filled ranks 1 and empty ranks 0, so r - l puts filled slots first.
                // Collections.sort is stable, so filled slots keep their order: [a, empty, c,
                // empty] becomes [a, c, empty, empty].
                int l = AbStrUtil.isEmpty(lhs.getImageName()) ? 0 : 1;
                int r = AbStrUtil.isEmpty(rhs.getImageName()) ? 0 : 1;
                return r - l;
            }

        }
    }

}
