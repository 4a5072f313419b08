/*
 * Binds one travel request to each list row. The base adapter is given the row layout in the
 * constructor and calls convert with a view holder and the row's item, which fills five labeled
 * text views.
 */
package com.fendatro.guide.application.message.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.TimeUtil;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.bean.DemandListItemBean;
import com.fendatro.guide.R;

import java.util.List;

public class RequirementListAdapter extends BaseListAdapter<DemandListItemBean> {

    public RequirementListAdapter(Context context, List<DemandListItemBean> list) {
        super(context, list, R.layout.item_requirement_list);
    }

    @Override
    public void convert(ViewHolder vh, DemandListItemBean demandListItemBean) {
        TextView dmUtimeTextView = vh.getView(R.id.requirement_list_item_create_time_tv);
        TextView dmTimeTextView = vh.getView(R.id.requirement_list_item_time_tv);
        TextView dmPcTextView = vh.getView(R.id.requirement_list_item_adult_tv);
        TextView dmCcTextView = vh.getView(R.id.requirement_list_item_child_tv);
        TextView dmDetailTextView = vh.getView(R.id.requirement_list_item_note_tv);

        // The update time is a PHP timestamp shown as an AM/PM marker with 12-hour hours and
        // minutes; stringNotNull keeps a null formatter result from reaching the view.
        dmUtimeTextView.setText(AbStrUtil.stringNotNull(TimeUtil.getDateStringFromPhpTime(demandListItemBean.getDm_utime(),
                "aa hh:mm")));

        // Start and end dates show month.day only, so a span such as 03.05 - 03.09 carries no
        // year.
        dmTimeTextView.setText("时间： " + TimeUtil.getDateStringWithFormate(
                TimeUtil.getDateFromPhpTime(demandListItemBean.getDm_start()), "MM.dd")
                + " - "
                + TimeUtil.getDateStringWithFormate(
                TimeUtil.getDateFromPhpTime(demandListItemBean.getDm_end()), "MM.dd"));

        dmPcTextView.setText("成人： " + demandListItemBean.getDm_pc());

        dmCcTextView.setText("儿童： " + demandListItemBean.getDm_cc());

        dmDetailTextView.setText("备注： " + demandListItemBean.getDm_detail());
    }
}
