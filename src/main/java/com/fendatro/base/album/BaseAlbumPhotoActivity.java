/*
 * Base screen for one album's photos. It reads an edit flag and the album bean from the launching
 * Intent and builds a grid adapter over photoList. It then sets up a pull-to-refresh scroll view.
 * A pull down, a programmatic setRefreshing, or a GuidePhotoItemBean event on EventBus each reset
 * currentPage to 0 and call the subclass's getPhotoList. initData must run before setViewData,
 * because setViewData binds the adapter that initData creates. Subclasses supply the layout, the
 * loading and the item clicks, and call refreshView once photoList has been filled.
 */
package com.fendatro.base.album;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;

import com.dalnotra.view.gridview.NoScrollGridView;
import com.dalnotra.view.util.RefreshViewTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.fendatro.base.FendatroBasePictureActivity;
import com.fendatro.base.album.adapter.AlbumPhotoGridviewAdapter;
import com.fendatro.base.bean.GuideAlbumItemBean;
import com.fendatro.base.bean.GuidePhotoItemBean;
import com.fendatro.base.contants.LoadMode;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAlbumPhotoActivity extends FendatroBasePictureActivity
{

  /**
   * This field is not static, so a subclass can reassign it. It is passed to
   * RefreshViewTool.getRefreshTime to fill the header's last-updated label.
   */
  protected String TAG = BaseAlbumPhotoActivity.class.getSimpleName();
  public static final String INTENT_KEY_ALBUM_ITEM_BEAN = "AlbumPhotoActivity.INTENT_KEY_ALBUM_ITEM_BEAN";
  protected NoScrollGridView gv;
  protected PullToRefreshScrollView mScrollView;
  protected AlbumPhotoGridviewAdapter adapter;
  protected GuideAlbumItemBean albumItemBean;
  protected List<GuidePhotoItemBean> photoList;
  /**
   * Read from the "op_flag" extra. When true, the adapter offers a delete long press and
   * refreshView puts a blank item at the front.
   */
  protected boolean isEdited = false;

  /**
   * 请求分页
   */
  protected int currentPage = 0;

  @Override
  public void loadXml()
  {
    setAbContentView(requestLayout());
  }

  protected abstract int requestLayout();

  @Override
  public void initData(Bundle savedInstanceState)
  {
    if (getIntent() != null)
    {
      // This is false when the extra is absent, so a plain launch gives the read-only grid.
      isEdited = getIntent().getBooleanExtra("op_flag", false);
      albumItemBean = (GuideAlbumItemBean) getIntent().getSerializableExtra(INTENT_KEY_ALBUM_ITEM_BEAN);
    }
    initTitle(getIntent().getStringExtra("activity_title"));
    getAbTitleBar().getTitleTextButton().setEllipsize(TextUtils.TruncateAt.MARQUEE);// 跑马灯效果
    getAbTitleBar().getTitleTextButton().setSingleLine(true);
    getAbTitleBar().getTitleTextButton().setFocusable(true);
    getAbTitleBar().getTitleTextButton().setFocusableInTouchMode(true);
    photoList = new ArrayList<GuidePhotoItemBean>();
    // The adapter gets photoList and a copy of the flag taken at this moment, so changing isEdited
    // later does not change the adapter's behaviour.
    adapter = new AlbumPhotoGridviewAdapter(this, photoList, isEdited);
  }

  @Override
  public void setViewData()
  {
    gv.setAdapter(adapter);

    // Only the pull from the top is enabled, and a pull there restarts from the first page.
    mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    mScrollView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(RefreshViewTool.getRefreshTime(TAG));
    mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>()
    {

      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView)
      {
        // Page 0 with Refresh mode asks getPhotoList for the first page again rather than the next
        // one.
        currentPage = 0;
        curLoadDataMode = LoadMode.Refresh;
        getPhotoList();
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView)
      {
        // LoadMore leaves currentPage unchanged, so getPhotoList decides how the page advances.
        curLoadDataMode = LoadMode.LoadMore;
        getPhotoList();
      }

    });
    // setRefreshing() asks for a reload from page 0; the served library (2.1.1) only shows the
    // header for it and tells no refresh listener, so the reload starts on its state change.
    mScrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>()
    {
      @Override
      public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state,
          PullToRefreshBase.Mode direction)
      {
        if (state == PullToRefreshBase.State.MANUAL_REFRESHING)
        {
          currentPage = 0;
          curLoadDataMode = LoadMode.Refresh;
          getPhotoList();
        }
      }
    });
    // Registration happens after the listeners exist, so an event arriving now can already drive
    // setRefreshing. onDestroy unregisters to balance it.
    EventBus.getDefault().register(this);
    // This is the first load, with currentPage still 0.
    getPhotoList();
  }

  protected abstract void getPhotoList();

  /**
   * EventBus calls this on the main thread for each posted GuidePhotoItemBean. The payload is
   * ignored, and setRefreshing leads to the MANUAL_REFRESHING branch above, which reloads from
   * page 0.
   */
  public void onEventMainThread(GuidePhotoItemBean item)
  {
    mScrollView.setRefreshing();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * In edit mode a new blank bean is inserted at index 0, ahead of the loaded photos, before the
   * grid is told to redraw. Calling this twice on the same list inserts two blanks.
   */
  protected void refreshView()
  {
    if (isEdited)
    {
      GuidePhotoItemBean lastAlbumItem = new GuidePhotoItemBean();
      photoList.add(0, lastAlbumItem);
    }
    adapter.notifyDataSetChanged();
  }

  /**
   * 删除照片
   * @param item
   */
  public void deletePhoto(GuidePhotoItemBean item)
  {
  }

  /**
   * 点击照片
   * @param item
   */
  public abstract void onItemClick(GuidePhotoItemBean item);

}
