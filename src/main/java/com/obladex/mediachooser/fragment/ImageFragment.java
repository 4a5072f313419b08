/*
 * Grid of images from one MediaStore folder, or from all folders when no name is given, newest
 * first. Paths are read once in onCreateView into imagePaths, and ImageAdapter binds them into
 * Cell views built in code. Selection is read from and written to the static
 * MediaChooserConstants.selectMediaList. In single mode a tap replaces the selection and asks
 * MediaChooseActivity to send; in multi mode the corner circle toggles it and a tap opens the
 * preview. After a toggle the grid redraws, and the hosting activity, if it implements
 * OnImageSelectedListener, gets the new count.
 */
package com.obladex.mediachooser.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.obladex.mediachooser.MediaChooserConstants;
import com.obladex.mediachooser.MediaModel;
import com.obladex.mediachooser.activity.MediaChooseActivity;
import com.obladex.mediachooser.activity.OnImageSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个文件夹（参数"bucketName"，null为全部）中的图片，按拍摄时间倒序排成三列网格。
 * 单选模式下点一张即返回；多选模式下点右上角的圈勾选，点图片预览。
 */
public class ImageFragment extends Fragment {

	private static final int COLUMNS = 3;

	private final List<String> imagePaths = new ArrayList<String>();
	private ImageAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		GridView gridView = new GridView(context);
		int spacing = dp(2);
		gridView.setNumColumns(COLUMNS);
		gridView.setHorizontalSpacing(spacing);
		gridView.setVerticalSpacing(spacing);
		gridView.setPadding(spacing, spacing, spacing, spacing);
		gridView.setClipToPadding(false);
		gridView.setBackgroundColor(Color.BLACK);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// Missing arguments and a missing key both give null, which loads every image.
		String bucketName = getArguments() == null ? null : getArguments().getString("bucketName");
		loadImages(bucketName);
		adapter = new ImageAdapter();
		gridView.setAdapter(adapter);
		return gridView;
	}

	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private void loadImages(String bucketName) {
		imagePaths.clear();
		Cursor cursor = null;
		try {
			// A null selection with null args makes the query unfiltered; otherwise the folder
			// name is bound to the ? placeholder.
			String selection = bucketName == null ? null : ImageColumns.BUCKET_DISPLAY_NAME + "=?";
			String[] args = bucketName == null ? null : new String[] { bucketName };
			cursor = getActivity().getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { ImageColumns.DATA }, selection, args, "datetaken DESC");
			if (cursor != null) {
				int index = cursor.getColumnIndex(ImageColumns.DATA);
				while (cursor.moveToNext()) {
					String path = cursor.getString(index);
					// Only rows with a non-null path are kept, so every grid position maps to a
					// real path.
					if (path != null) {
						imagePaths.add(path);
					}
				}
			}
		} catch (Exception e) {
			// On any failure the grid shows whatever paths were read before it, and the finally
			// block still closes the cursor.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 选中数量变化（在别处改变了选择）时刷新勾选状态
	 */
	public void onImageSelected(int selectNum) {
		// The count argument is not used: a redraw is enough because each cell rereads the shared
		// list. The adapter is null until onCreateView has run.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void onImageClick(int position) {
		String path = imagePaths.get(position);
		Activity activity = getActivity();
		// Outside MediaChooseActivity a tap does nothing.
		if (!(activity instanceof MediaChooseActivity)) {
			return;
		}
		MediaChooseActivity chooser = (MediaChooseActivity) activity;
		if (MediaChooserConstants.choiceMode == 0) {
			// Single mode replaces any earlier selection with this one path before sending.
			MediaChooserConstants.selectMediaList.clear();
			MediaChooserConstants.selectMediaList.add(path);
			chooser.sendChooseMedia();
		} else {
			// Takes a snapshot of every image with its current selected flag, so the preview can
			// page through the whole folder and opens at the tapped position.
			ArrayList<MediaModel> models = new ArrayList<MediaModel>();
			for (String p : imagePaths) {
				models.add(new MediaModel(p, MediaChooserConstants.selectMediaList.contains(p)));
			}
			chooser.trunToMediaDetail(models, position);
		}
	}

	private void onCheckClick(int position) {
		String path = imagePaths.get(position);
		List<String> selected = MediaChooserConstants.selectMediaList;
		if (selected.contains(path)) {
			selected.remove(path);
		} else {
			// Only adding checks MAX_MEDIA_LIMIT; at the limit a toast is shown and nothing
			// changes, and the listener is not called.
			if (selected.size() >= MediaChooserConstants.MAX_MEDIA_LIMIT) {
				Toast.makeText(getActivity(),
						"最多只能选择" + MediaChooserConstants.MAX_MEDIA_LIMIT + "张图片",
						Toast.LENGTH_SHORT).show();
				return;
			}
			selected.add(path);
		}
		adapter.notifyDataSetChanged();
		// The activity gets the new size after the grid redraws, e.g. 3 after adding a third
		// image, or 2 after removing one of three.
		if (getActivity() instanceof OnImageSelectedListener) {
			((OnImageSelectedListener) getActivity()).onImageSelected(selected.size());
		}
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public String getItem(int position) {
			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Cell cell;
			if (convertView == null) {
				// A new cell stores itself in its root's tag, which the else branch reads back
				// when the view is reused.
				cell = new Cell(getActivity(), parent);
				convertView = cell.root;
			} else {
				cell = (Cell) convertView.getTag();
			}
			String path = getItem(position);
			boolean checked = MediaChooserConstants.selectMediaList.contains(path);
			// Cleared first so a recycled cell does not show its former image while the new one
			// loads.
			cell.image.setImageDrawable(null);
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path),
						cell.image);
			}
			cell.setChecked(checked);
			// Single mode hides the corner circle, leaving only the tap on the image.
			cell.checkArea.setVisibility(MediaChooserConstants.choiceMode == 0 ? View.GONE
					: View.VISIBLE);
			// Listeners are set on every bind, because a recycled cell now stands for a different
			// position.
			cell.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onImageClick(position);
				}
			});
			cell.checkArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCheckClick(position);
				}
			});
			return convertView;
		}
	}

	/** 网格中的一格：正方形图片，右上角一个勾选圈 */
	private class Cell {
		final FrameLayout root;
		final ImageView image;
		final TextView check;
		final FrameLayout checkArea;
		final View mask;

		Cell(Context context, ViewGroup parent) {
			// Cell height is one column of the parent width: 1080 px / 3 gives 360 px. Before
			// layout the parent width is 0, so the screen width is used instead.
			int columnWidth = (parent.getWidth() > 0 ? parent.getWidth()
					: getResources().getDisplayMetrics().widthPixels) / COLUMNS;
			root = new FrameLayout(context);
			root.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, columnWidth));
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setBackgroundColor(Color.DKGRAY);
			root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mask = new View(context);
			mask.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
			mask.setVisibility(View.GONE);
			root.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			check = new TextView(context);
			check.setGravity(Gravity.CENTER);
			check.setTextColor(Color.WHITE);
			check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			int size = dp(26);
			FrameLayout.LayoutParams checkLp = new FrameLayout.LayoutParams(size, size,
					Gravity.TOP | Gravity.RIGHT);
			checkLp.setMargins(0, dp(4), dp(4), 0);
			// 圈外围一块较大的区域都可点击勾选
			checkArea = new FrameLayout(context);
			checkArea.addView(check, checkLp);
			// The tap area is a 44 dp square pinned to the top right, and the 26 dp circle sits
			// inside it, 4 dp from the top and right edges.
			root.addView(checkArea, new FrameLayout.LayoutParams(dp(44), dp(44),
					Gravity.TOP | Gravity.RIGHT));
			root.setTag(this);
		}

		void setChecked(boolean checked) {
			// Builds a new circle on each call: a green fill when checked and translucent black
			// when not, both with a 1.5 dp white ring.
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setStroke(dp(1.5f), Color.WHITE);
			circle.setColor(checked ? Color.rgb(0x1A, 0xAD, 0x19) : Color.argb(0x55, 0, 0, 0));
			check.setBackgroundDrawable(circle);
			check.setText(checked ? "\u2713" : "");
			// The dark mask over the image shows only on checked cells.
			mask.setVisibility(checked ? View.VISIBLE : View.GONE);
		}
	}
}
