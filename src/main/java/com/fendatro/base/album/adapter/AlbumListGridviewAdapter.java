/*
 * Grid adapter for a list of albums. A bean with an empty album id is drawn as an add-new tile,
 * and any other bean as a cover image with its name and photo count. A tap on a cell is forwarded
 * to onItemClick when the context is a BaseAlbumListActivity. A long press opens a quick-action
 * menu. Its rename and delete entries, like a tap on the caption, exist only for albums of type 0
 * when the adapter is editable. Rename asks for a name in a dialog and posts it. Both rename and
 * delete change the local list only after the server reports success.
 */
package com.fendatro.base.album.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.T;
import com.dalnotra.widget.quickActionBar.QuickAction;
import com.dalnotra.widget.quickActionBar.QuickActionBar;
import com.dalnotra.widget.quickActionBar.QuickActionWidget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.album.BaseAlbumListActivity;
import com.fendatro.base.bean.GuideAlbumItemBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.lib.R;

import java.util.List;

import org.apache.http.Header;

public class AlbumListGridviewAdapter extends BaseListAdapter<GuideAlbumItemBean>
{

  private DisplayImageOptions options = null;
  /**
   * Fixed at construction. Together with al_type 0, it gates renaming from the caption or the
   * menu, and deleting.
   */
  private boolean isEditAble = false;

  public AlbumListGridviewAdapter(Context context, List<GuideAlbumItemBean> list, boolean isEditAble)
  {
    super(context, list, R.layout.item_album_list_gridview);
    this.isEditAble = isEditAble;
    // RGB_565 stores 2 bytes per pixel instead of 4, halving memory for cover bitmaps. An empty or
    // failed URI shows the default album drawable. With no reset before loading, a recycled cell
    // keeps its old image until the new one arrives.
    options = new DisplayImageOptions.Builder()
        .bitmapConfig(Bitmap.Config.RGB_565)
        .showImageOnLoading(R.drawable.image_loader_loading)
        .showImageForEmptyUri(R.drawable.image_loading_default_album)
        .showImageOnFail(R.drawable.image_loading_default_album)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .resetViewBeforeLoading(false)
        .build();
  }

  @Override
  public void convert(ViewHolder holder, final GuideAlbumItemBean item)
  {
    final View view_container = holder.getView(R.id.album_gridview_item_ll);
    final ImageView iv_content = (ImageView) holder.getView(R.id.album_gridview_item_iv);
    final ImageView iv_empty = (ImageView) holder.getView(R.id.album_gridview_item_empty_iv);
    LinearLayout bottomTextLayout = (LinearLayout) holder.getView(R.id.album_gridview_item_text_layout);
    TextView tv_name = (TextView) holder.getView(R.id.tv_album_name);
    TextView tv_num = (TextView) holder.getView(R.id.tv_album_num);

    // A tap on the caption renames only editable type-0 albums. For any other album the tap is
    // swallowed here and not passed to the cell's click.
    bottomTextLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (item.getAl_type() == 0 && isEditAble)
        {
          changeAlbumName(item);
        }
      }
    });

    holder.getConvertView().setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (mContext instanceof BaseAlbumListActivity)
        {
          ((BaseAlbumListActivity) mContext).onItemClick(item);
        }
      }
    });

    // Views are recycled, so each branch sets both visibilities and the long-click listener.
    // Clearing the listener here stops an add tile from keeping a previous album's menu.
    if (AbStrUtil.isEmpty(item.getAl_id()))
    {
      view_container.setVisibility(View.GONE);
      iv_empty.setVisibility(View.VISIBLE);
      iv_empty.setImageResource(R.drawable.img_add_new_album);
      bottomTextLayout.setVisibility(View.INVISIBLE);

      holder.getConvertView().setOnLongClickListener(null);
    }
    else
    {
      view_container.setVisibility(View.VISIBLE);
      iv_empty.setVisibility(View.GONE);
      bottomTextLayout.setVisibility(View.VISIBLE);
      tv_name.setText(item.getAl_name());
      tv_num.setText(String.valueOf(item.getAl_count()));

      holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener()
      {
        @Override
        public boolean onLongClick(View v)
        {
          // 弹出长按选项
          QuickActionBar qb = new QuickActionBar(mContext);
          // The click listener below maps positions 0, 1 and 2 to view, rename and delete,
          // matching the order in which these actions are added.
          QuickAction quickAction = new QuickAction(mContext, 0, "查看详情");
          qb.addQuickAction(quickAction);
          if (item.getAl_type() == 0 && isEditAble)
          {
            QuickAction quickAction1 = new QuickAction(mContext, 0, "修改名称");
            qb.addQuickAction(quickAction1);
            QuickAction quickAction2 = new QuickAction(mContext, 0, "删除");
            qb.addQuickAction(quickAction2);
          }
          // The listener is attached right after show. Both run in this one UI-thread call, so no
          // tap can be handled before it is set.
          qb.show(v);
          qb.setOnQuickActionClickListener(new QuickActionWidget.OnQuickActionClickListener()
          {
            @Override
            public void onQuickActionClicked(QuickActionWidget widget, int position)
            {
              if (position == 0)
              {
                if (mContext instanceof BaseAlbumListActivity)
                {
                  ((BaseAlbumListActivity) mContext).onItemClick(item);
                }
              }
              else if (position == 1)
              {
                changeAlbumName(item);
              }
              else if (position == 2)
              {
                deleteAlbum(item);
              }
            }
          });
          // Returning true consumes the long press, so the normal click does not also fire
          // after the menu shows.
          return true;
        }
      });

      // A "default.jpg" cover is blanked on the bean itself, so later binds see the blank too,
      // before the picture URL is built from it.
      item.setAl_face("default.jpg".equals(item.getAl_face()) ? "" : item.getAl_face());
      BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicUrl(item.getAl_face()), iv_content, options);
    }
  }

  /**
   * 修改相册名称
   * @param item
   */
  private void changeAlbumName(final GuideAlbumItemBean item)
  {
    // The editor is prefilled with the current name and the cursor is put at the end. For a name
    // "Trip", the selection is set to 4.
    final EditText et = new EditText(mContext);
    et.setBackgroundColor(Color.TRANSPARENT);
    et.setPadding(10, 10, 10, 10);
    String al_name = item.getAl_name();
    et.setText(al_name);
    et.setSelection(et.getText().toString().length());

    FendatroCustomDialog dialog = new FendatroCustomDialog(mContext);
    dialog.setTitleText("修改相册名称")
        .setCustomContent(et)
        .setPositiveButton(mContext.getString(R.string.confirm), new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface dialog, int which)
          {
            // The name is trimmed first, so a name of only spaces counts as empty. That branch
            // shows a toast and does not call dismiss.
            String name = et.getText().toString().trim();
            if (AbStrUtil.isEmpty(name))
            {
              T.show(mContext, "相册名称不能为空!");
            }
            else
            {
              // The request starts before the dialog closes, and its result arrives later in the
              // response handler.
              changeAlbumNameHttp(item, name);
              dialog.dismiss();
            }
          }
        }).setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface dialog, int which)
          {
            dialog.dismiss();
          }
        });
    dialog.show();
  }

  private void changeAlbumNameHttp(final GuideAlbumItemBean item, final String name)
  {
    HttpManager.post(mContext,
        FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_SET_ALBUM_NAME),
        FendatroBaseParams.setAlbumNmaeParams(item.getAl_id(), name),
        new FendatroHttpResponseHandler(mContext, true, true)
        {
          @Override
          public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
          {
            super.onSuccess(statusCode, headers, responseBody);
            // A null parse result means the body could not be read as ResultOnlyBean and gets a
            // generic failure toast. A server-side failure shows the server's own message.
            ResultOnlyBean baseBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
            if (baseBean != null)
            {
              if (baseBean.isSuccess())
              {
                // item is the bean bound in convert. Setting its name and notifying redraws the
                // caption without reloading the list.
                item.setAl_name(name);
                notifyDataSetChanged();
              }
              else
              {
                baseBean.showMessageWithCode();
              }
            }
            else
            {
              T.show(mContext, "操作失败");
            }
          }
        });
  }

  /**
   * 删除相册
   * @param item
   */
  private void deleteAlbum(final GuideAlbumItemBean item)
  {
    // Delete posts as soon as the menu entry is chosen, with no confirmation dialog. The album
    // leaves the grid only on a successful result, through remove(item).
    HttpManager.post(mContext,
        FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_DELETE_ALBUM),
        FendatroBaseParams.deleteAlbumParams(item.getAl_id()),
        new FendatroHttpResponseHandler(mContext, true, true)
        {
          @Override
          public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
          {
            super.onSuccess(statusCode, headers, responseBody);
            ResultOnlyBean baseBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
            if (baseBean != null)
            {
              if (baseBean.isSuccess())
              {
                remove(item);
              }
              else
              {
                baseBean.showMessageWithCode();
              }
            }
            else
            {
              T.show(mContext, "操作失败");
            }
          }
        });
  }

}
