/*
 * Grid adapter for an album's photos. A bean with an empty album id is drawn as an add tile with
 * no long press. Any other bean loads its image from a URL built from its photo id and type. Taps
 * are forwarded to onItemClick when the context is a BaseAlbumPhotoActivity. In edit mode a long
 * press logs an analytics event and offers delete, which is forwarded to deletePhoto, or cancel.
 */
package com.fendatro.base.album.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.widget.quickActionBar.QuickAction;
import com.dalnotra.widget.quickActionBar.QuickActionBar;
import com.dalnotra.widget.quickActionBar.QuickActionWidget;
import com.umeng.analytics.MobclickAgent;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.album.BaseAlbumPhotoActivity;
import com.fendatro.base.bean.GuidePhotoItemBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.lib.R;

import java.util.List;

public class AlbumPhotoGridviewAdapter extends BaseListAdapter<GuidePhotoItemBean>
{

  private boolean isEdited;

  public AlbumPhotoGridviewAdapter(Context context, List<GuidePhotoItemBean> list, boolean isEdited)
  {
    super(context, list, R.layout.item_album_photo_gridview);
    this.isEdited = isEdited;
  }

  @Override
  public void convert(ViewHolder holder, final GuidePhotoItemBean item)
  {
    final ImageView iv_content = (ImageView) holder.getView(R.id.album_photo_gridview_item_iv);

    holder.getConvertView().setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (mContext instanceof BaseAlbumPhotoActivity)
        {
          ((BaseAlbumPhotoActivity) mContext).onItemClick(item);
        }
      }
    });

    if (AbStrUtil.isEmpty(item.getAl_id()))
    {
      iv_content.setImageResource(R.drawable.img_add_new_album);
      // This clears any long-press listener left on a recycled view by an earlier photo row.
      holder.getConvertView().setOnLongClickListener(null);
    }
    else
    {
      // isEdited is fixed per adapter, so in view mode no row ever gets a long-press listener from
      // here.
      if (isEdited)
      {
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener()
        {
          @Override
          public boolean onLongClick(View v)
          {
            MobclickAgent.onEvent(mContext, "my_ablum", "photo_long_click");
            // 弹出长按选项
            QuickActionBar qb = new QuickActionBar(mContext);
            QuickAction quickAction1 = new QuickAction(mContext, 0, "删除");
            qb.addQuickAction(quickAction1);
            QuickAction quickAction2 = new QuickAction(mContext, 0, "取消");
            qb.addQuickAction(quickAction2);
            qb.show(v);
            qb.setOnQuickActionClickListener(new QuickActionWidget.OnQuickActionClickListener()
            {
              @Override
              public void onQuickActionClicked(QuickActionWidget widget, int position)
              {
                // Only position 0, the first action added, deletes. Position 1 and any other
                // position do nothing in this listener.
                if (position == 0)
                {
                  if (mContext instanceof BaseAlbumPhotoActivity)
                  {
                    ((BaseAlbumPhotoActivity) mContext).deletePhoto(item);
                  }
                }
              }
            });
            return true;
          }
        });
      }
      // The file name is the photo id, a dot, then the type. For example, id "123" with type "jpg"
      // gives getPicUrl("123.jpg").
      String url = FendatroBaseUrl.getPicUrl(item.getPt_id() + "." + item.getPt_type());
      BitmapHelper.getInstance().displayImage(url, iv_content);
    }
  }

}
