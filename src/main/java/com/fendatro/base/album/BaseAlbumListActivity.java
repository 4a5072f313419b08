/*
 * Abstract base for a pull-to-refresh grid of albums. Subclasses fetch the list in getAlbumList
 * and open an album in startAlbumPhotoScreen. refreshView rebuilds the shared datas list shown by
 * the adapter from userAlbumListBean. When the op_flag extra enables editing, it also appends a
 * blank placeholder item at the end. Choosing the placeholder opens a name dialog; a successful
 * create inserts the new album before the placeholder and opens it. Returning RESULT_OK from the
 * album screen reloads the list.
 */
package com.fendatro.base.album;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.album.adapter.AlbumListGridviewAdapter;
import com.fendatro.base.bean.GuideAlbumItemBean;
import com.fendatro.base.bean.GuideAlbumListBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.lib.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public abstract class BaseAlbumListActivity extends FendatroBaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    
    /**
     * onActivityResult reloads the album list only for this request code, and only with RESULT_OK
     * and non-null data.
     */
    protected static final int REQUEST_CODE_VIEW_ALBUM_PHOTO = 11;
    
    protected SwipeRefreshLayout swipeLayout;
    
    private GridView albumGridView;
    
    /**
     * Source that refreshView copies from. This class never assigns it, so it stays null unless it
     * is set elsewhere.
     */
    protected GuideAlbumListBean userAlbumListBean;
    
    /**
     * List backing the adapter. In editable mode, the code here keeps the placeholder as its last
     * element.
     */
    protected List<GuideAlbumItemBean> datas;
    
    protected AlbumListGridviewAdapter adapter;
    
    /**
     * Stops onRefresh from starting overlapping loads. This class only sets it to true and never
     * resets it, so later pulls are ignored until it is cleared to false.
     */
    protected boolean isRefresh = false;
    
    /**
     * Read from the op_flag extra, defaulting to uneditable. It decides whether the placeholder is
     * appended and whether choosing it opens the create dialog.
     */
    protected boolean isEditAble = false;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_album_list);
        initTitle("我的相册");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        isEditAble = getIntent().getBooleanExtra(AlbumConstant.FLAG_ALBUM_OP_FLAG, AlbumConstant.FLAG_ALBUM_UNEDITABLE);
        // The adapter receives this same list instance, so refreshView and addNewAlbum change what
        // is shown by mutating datas and then notifying.
        datas = new ArrayList<GuideAlbumItemBean>();
        adapter = new AlbumListGridviewAdapter(this, datas, isEditAble);
    }

    @Override
    public void initView() {
        swipeLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
        albumGridView = (GridView) findViewById(R.id.album_list_activity_gridview);
    }

    @Override
    public void setViewData() {
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        
        albumGridView.setAdapter(adapter);
        albumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GuideAlbumItemBean selectedAlbumItem = datas.get(position);
                BaseAlbumListActivity.this.startAlbumPhotoScreen(selectedAlbumItem);
            }
        });
        
        // refreshView runs first, so the grid shows whatever userAlbumListBean holds now (at least
        // the placeholder in editable mode) before getAlbumList loads fresh data.
        refreshView();
        getAlbumList();
    }
    
    @Override
    public void onRefresh() {
        if (!isRefresh) {
            isRefresh = true;
            getAlbumList();
        }
    }
    
    /**
     * 相册列表单项点击的回调函数
     */
    public void onItemClick(GuideAlbumItemBean item) {
        // An empty al_id marks the placeholder built by refreshView.
        if (AbStrUtil.isEmpty(item.getAl_id()) && isEditAble) {
            // 如果是可编辑的相册并且是最后一项：显示名称输入框
            showInputDialog();
        } else {
            // 其他情况下直接进入相册详情页面
            startAlbumPhotoScreen(item);
        }
    }
    
    /**
     * 显示名称输入框
     */
    private void showInputDialog() {
        // An empty or whitespace-only name shows a toast and leaves the dialog undismissed;
        // otherwise the trimmed name is sent and the dialog is dismissed.
        final EditText inputEditText = new EditText(this);
        inputEditText.setBackgroundColor(Color.TRANSPARENT);
        inputEditText.setPadding(10, 10, 10, 10);
        FendatroCustomDialog dialog = new FendatroCustomDialog(this);
        dialog.setTitleText("请输入相册名称")
            .setCustomContent(inputEditText)
            .setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            String albumName = inputEditText.getText().toString().trim();
                            if (AbStrUtil.isEmpty(albumName)) {
                                showToast("相册名称不能为空！");
                            } else {
                                addNewAlbum(albumName);
                                dialogInterface.dismiss();
                            }
                        }
                    }).setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {}
                    });
        dialog.show();
    }
    
    /**
     * 刷新页面UI。
     */
    public void refreshView() {
        // The list is rebuilt from scratch each time, so a locally inserted album survives only if
        // userAlbumListBean also contains it.
        datas.clear();
        if (userAlbumListBean != null
                && userAlbumListBean.getResults() != null) {
            datas.addAll(userAlbumListBean.getResults());
        }
        if (isEditAble) {
            // 可编辑的情况下 增加一项
            GuideAlbumItemBean lastAlbumItem = new GuideAlbumItemBean();
            datas.add(lastAlbumItem);
        }
        adapter.notifyDataSetChanged();
    }
    
    /**
     * 跳转到相册图片详情页。
     * 
     * @param albumItem
     */
    protected abstract void startAlbumPhotoScreen(GuideAlbumItemBean albumItem);

    /**
     * 获取相册列表
     */
    protected abstract void getAlbumList();
    
    /**
     * 刷新内存中的相册缓存
     */
    protected void refreshAlbumCache(GuideAlbumItemBean newItemBean) {}

    /**
     * 添加新相册（名称）
     * 
     * @param albumName 新相册名称
     */
    private void addNewAlbum(final String albumName) {
        // Posts the name to the add-album endpoint. A reply that cannot be parsed shows a failure
        // toast, a non-success reply shows the server message, and a success reads the new album
        // id from the result.
        HttpManager
                .post(this,
                        FendatroBaseUrl
                                .getFullUrl(FendatroBaseUrl.URL_ADD_NEW_ALBUM),
                        FendatroBaseParams.addNewAlbumParams(albumName, "", 0),
                        new FendatroHttpResponseHandler(this, true, true) {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                super.onSuccess(statusCode, headers, responseBody);
                                ResultOnlyBean baseBean = FendatroParse
                                        .getParseObjectBean(
                                                responseBody,
                                                ResultOnlyBean.class);
                                if (baseBean == null) {
                                    showToast("操作失败");
                                } else if (!baseBean.isSuccess()) {
                                    baseBean.showMessageWithCode();
                                } else {
                                    // 添加相册成功
                                    String newAlbumId = baseBean
                                            .getResult().toString();
                                    L.i("添加相册成功" + newAlbumId);
                                    // The new item carries the returned id and the entered name
                                    // and goes to refreshAlbumCache first. It is then inserted at
                                    // datas.size() - 1, just before the placeholder; for example,
                                    // [A, B, placeholder] has size 3, so it lands at index 2,
                                    // giving [A, B, new, placeholder]. This path is reached only
                                    // in editable mode, so the placeholder is present and that
                                    // index is at least 0.
                                    GuideAlbumItemBean newItemBean = new GuideAlbumItemBean(newAlbumId);
                                    newItemBean.setAl_name(albumName);
                                    // 外部关于相册缓存的处理
                                    refreshAlbumCache(newItemBean);
                                    
                                    // 刷新内部页面
                                    datas.add(datas.size() - 1, newItemBean);
                                    adapter.notifyDataSetChanged();
                                    
                                    // 进入此新相册详情页
                                    startAlbumPhotoScreen(newItemBean);
                                }
                            }
                        });
    }
    
    @Override  
    protected void onActivityResult(int requestCode,  
                                    int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // Any other request code, or a result without RESULT_OK and data, leaves the grid
        // unchanged.
        switch (requestCode) {  
            case REQUEST_CODE_VIEW_ALBUM_PHOTO:  
                if (resultCode == Activity.RESULT_OK  
                        && data != null ) {  
                    getAlbumList();
                }  
                break;  
  
            default:  
                break;  
        }  
    }
}
