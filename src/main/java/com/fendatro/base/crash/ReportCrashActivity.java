/*
 * Shows the crash handler's saved error log on screen and closes itself when the log is empty or
 * the button is pressed. initData turns off the app's restart-after-collapse flag. setViewData
 * reads the log and waits for the first pre-draw, when the view has its laid-out height. It then
 * sizes the text to that height and calls postError on the crash handler.
 */
package com.fendatro.base.crash;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.AbViewUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.lib.R;

public class ReportCrashActivity extends FendatroBaseActivity {

	private TextView tv_crash;

	@Override
	public void loadXml()
	{
		setAbContentView(R.layout.activity_report_crash);
	}

	@Override
	protected boolean needTranslucentStatus()
	{
		return false;
	}

	@Override
	public void initData(Bundle savedInstanceState)
	{
		FendatroBaseApp.getInstance().setRestartAfterCollapse(false);
		initTitle("帮我们改善产品");
	}

	@Override
	public void initView()
	{
		tv_crash = (TextView) findViewById(R.id.tv_crash);

		findViewById(R.id.btn_report_crash).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ReportCrashActivity.this.finish();
			}
		});
	}

	@Override
	public void setViewData()
	{
		String err = FendatroBaseApp.getInstance().getCrashHandler().getErrorLogString();

		if (AbStrUtil.isEmpty(err))
		{
			finish();
		} else{
			// The offset 5 is the length of "[err]", so the text shown starts right after the
			// marker.
			tv_crash.setText(err.substring(err.indexOf("[err]")+5));
			tv_crash.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
			{

				@Override
				public boolean onPreDraw()
				{
					// Removing the listener first makes this run once; otherwise each later redraw
					// would recompute the limit and post the error again.
					tv_crash.getViewTreeObserver().removeOnPreDrawListener(this);
					// 按控件可见高度限制行数，超出部分以省略号结尾
					int childHeight = (int) AbViewUtil.getTextHeight(tv_crash.getPaint());
					int totalHeight = tv_crash.getHeight();
					// Whole lines that fit the laid-out height, e.g. a 400 px view with 36 px text
					// gives 400 / 36 = 11 lines.
					int lines = totalHeight / childHeight;
					tv_crash.setMaxLines(lines);
					tv_crash.setEllipsize(TextUtils.TruncateAt.END);
					tv_crash.invalidate();
					FendatroBaseApp.getInstance().getCrashHandler().postError();
					// Returning false cancels this draw pass; the invalidate above schedules a new
					// one with the line limit applied.
					return false;
				}
			});
		}
	}
}
