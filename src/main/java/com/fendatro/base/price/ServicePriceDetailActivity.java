/*
 * Shows a guide's service prices as a two-level list that stays fully expanded, taken from a
 * ServiceDetailBean passed in the launching Intent. initData(Bundle) reads the bean and initView
 * finds the views. setViewData needs both done first, because it uses the bean and the views, and
 * it calls the private initData to group the open price items into mDatas under keys 1, 2 and 3.
 * The inner adapter copies mDatas' keys once and shows one header per key and one row per item.
 * Each row's price is the item's pc_add plus the matching field of the bean's area price.
 */
package com.fendatro.base.price;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.AbViewUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.ServiceDetailBean;
import com.fendatro.base.common.CommonHeadTipActivity;
import com.fendatro.base.contants.ServiceConstants;
import com.fendatro.lib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ServicePriceDetailActivity extends FendatroBaseActivity {

    private ServiceDetailBean serviceDetailBean;
    private ExpandableListView eplv;
    private View emptyView;
    private TextView tv_note;
    private ServicePriceAdapter mAdapter;
    /**
     * Maps a group key to its price items. TreeMap keeps the keys ascending, so groups appear in
     * order 1, 2, 3. The private initData builds it and the adapter reads it.
     */
    private TreeMap<Integer, List<ServicePriceItemBean>> mDatas;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_service_price_detail);
    }

    @Override
    public void initData(Bundle abSavedInstanceState) {
        // Is null when the extra is absent, and setViewData then shows a toast and closes.
        serviceDetailBean = (ServiceDetailBean) getIntent().getSerializableExtra("guide_service_detail_bean");
    }

    @Override
    public void initView() {
        eplv = (ExpandableListView) findView(R.id.activity_service_price_detail_eplv);
        emptyView = findView(R.id.activity_service_price_detail_empty_view);
        tv_note = (TextView) findView(R.id.activity_service_price_detail_note_tv);
    }

    @Override
    public void setViewData() {
        // finish() does not end this method; the else branch keeps the rest from running on a null
        // bean.
        if (serviceDetailBean == null) {
            showToast("数据出错");
            finish();
        } else {
            // This assumes getGuide() is non-null whenever the bean itself is present; a missing
            // getUsers() leaves the title empty.
            initTitle(serviceDetailBean.getUsers() == null ? "" : serviceDetailBean.getUsers().getUser_name());
            tv_note.setText(AbStrUtil.isEmpty(serviceDetailBean.getGuide().getGd_note()) ? "无" : serviceDetailBean.getGuide().getGd_note());
            initData();

        }
    }

    /**
     * Takes a View so it can act as a click handler. It opens CommonHeadTipActivity with the int
     * extra 4132 under the key shown.
     */
    public void OnClickFeeExplain(View v) {
        Intent intent = new Intent(this, CommonHeadTipActivity.class);
        intent.putExtra("CommonHeadTipActivity.INTENT_KEY_FRAGMENT_TYPE", 4132);
        startActivity(intent);
    }

    /**
     * Groups the open items by key. Key 1 holds only walk accompany, key 2 holds car5, car7 and
     * car9 accompany, and key 3 holds walk, car5, car7 and car9 pick-up, each list in that order.
     * For example, if only car7 accompany and walk pick-up are open, mDatas becomes {2=[car7],
     * 3=[walk pick-up]}.
     */
    private void initData() {
        ServicePriceBean datas = serviceDetailBean.getGuide_price();
        if (datas != null) {
            // A fresh map on each call means no groups from an earlier call carry over.
            mDatas = new TreeMap<>();
            if (datas.isWalkAvalible()) {
                List<ServicePriceItemBean> list = new ArrayList<>();
                list.add(datas.getWalkItem());
                mDatas.put(1, list);
            }
            if (datas.isWalkCar5Avalible()) {
                List<ServicePriceItemBean> list = new ArrayList<>();
                list.add(datas.getWalkCar5Item());
                mDatas.put(2, list);
            }
            if (datas.isWalkCar7Avalible()) {
                // Reuses the list started by car5 if there is one, or starts a new one, so car7
                // still lands in group 2 when car5 is off. The same pattern holds for car9 and for
                // the key 3 items.
                List<ServicePriceItemBean> list = mDatas.get(2);
                if (list == null) {
                    list = new ArrayList<>();
                }

                list.add(datas.getWalkCar7Item());
                mDatas.put(2, list);
            }
            if (datas.isWalkCar9Avalible()) {
                List<ServicePriceItemBean> list = mDatas.get(2);
                if (list == null) {
                    list = new ArrayList<>();
                }

                list.add(datas.getWalkCar9Item());
                mDatas.put(2, list);
            }
            if (datas.isPickAvalible()) {
                List<ServicePriceItemBean> list = mDatas.get(3);
                if (list == null) {
                    list = new ArrayList<>();
                }

                list.add(datas.getPickItem());
                mDatas.put(3, list);
            }
            if (datas.isPickCar5Avalible()) {
                List<ServicePriceItemBean> list = mDatas.get(3);

                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(datas.getPickCar5Item());

                mDatas.put(3, list);
            }
            if (datas.isPickCar7Avalible()) {
                List<ServicePriceItemBean> list = mDatas.get(3);
                if (list == null) {
                    list = new ArrayList<>();
                }

                list.add(datas.getPickCar7Item());

                mDatas.put(3, list);
            }
            if (datas.isPickCar9Avalible()) {
                List<ServicePriceItemBean> list = mDatas.get(3);
                if (list == null) {
                    list = new ArrayList<>();
                }

                list.add(datas.getPickCar9Item());
                mDatas.put(3, list);
            }
            // An empty map means the bean exists but no service is open, which shows the same
            // empty view as a missing price bean.
            if (mDatas.size() > 0) {
                eplv.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // The adapter must be built only after mDatas is filled, because its constructor
                // copies the keys at that moment.
                eplv.setAdapter(mAdapter = new ServicePriceAdapter(this));
                // Every group is expanded up front. Together with the listener below, this keeps
                // the list fully open.
                for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                    eplv.expandGroup(i);
                }
                eplv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        // Returning true consumes the click, so the list cannot collapse a group.
                        return true;
                    }
                });
                // Runs after expansion, so the sizing sees the list with every group open.
                AbViewUtil.setListViewHeightBasedOnChildren(eplv);

            } else {
                eplv.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            eplv.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the activity's mDatas. keyArray and titleArray are indexed by group position and fixed
     * at construction, so they reflect only the keys present at that time.
     */
    class ServicePriceAdapter extends BaseExpandableListAdapter {
        private LayoutInflater mInflater = null;
        private Integer[] keyArray = null;
        private String[] titleArray = null;

        public ServicePriceAdapter(Context context) {
            super();
            mInflater = LayoutInflater.from(context);
            // keySet of a TreeMap yields ascending keys, so position 0 holds the lowest key. For
            // example, keys {2, 3} give keyArray [2, 3].
            keyArray = new Integer[mDatas.size()];
            titleArray = new String[mDatas.size()];
            mDatas.keySet().toArray(keyArray);
            for (int i = 0; i < titleArray.length; i++) {
                titleArray[i] = ServiceConstants.getServiceKindStr2(keyArray[i]);
            }
        }

        @Override
        public int getGroupCount() {
            return titleArray.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Turns a position into its key through keyArray. The lookup in mDatas finds a list,
            // because each key was copied from mDatas.
            int key = keyArray[groupPosition];
            return mDatas.get(key).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return titleArray[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            int key = keyArray[groupPosition];
            return mDatas.get(key).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ServiceKindHolder holder;
            // A recycled view already carries its holder in its tag, so the findView lookups run
            // only when a view is first inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_service_price_detail_parent, null);
                holder = new ServiceKindHolder();
                holder.tv_kind = (TextView) findView(convertView, R.id.item_service_price_detail_service_kind_tv);
                convertView.setTag(holder);
            } else {
                holder = (ServiceKindHolder) convertView.getTag();
            }
            holder.tv_kind.setText((String) getGroup(groupPosition));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ServiceTypeHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_service_price_detail_child, null);
                holder = new ServiceTypeHolder();
                holder.tv_type = (TextView) findView(convertView, R.id.item_service_price_detail_service_type_tv);
                holder.tv_price = (TextView) findView(convertView, R.id.item_service_price_detail_service_price_tv);
                holder.tv_unit = (TextView) findView(convertView, R.id.item_service_price_detail_service_unit_tv);
                convertView.setTag(holder);
            } else {
                holder = (ServiceTypeHolder) convertView.getTag();
            }
            // Each child's pc_type selects its label, its price field and its unit text.
            ServicePriceItemBean value = (ServicePriceItemBean) getChild(groupPosition, childPosition);

            holder.tv_type.setText(getTypeStr(value.getPc_type()));
            // Appending "" turns the int into text, so setText(CharSequence) is used rather than
            // setText(int), which would treat the number as a resource id.
            holder.tv_price.setText(getPrice(value) + "");
            holder.tv_unit.setText(ServiceConstants.getServiceTypeUnitStr(value.getPc_type()));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        /**
         * 获取服务类型字符串
         */
        private String getTypeStr(int serType) {
            // A code outside 1 to 8 leaves the label empty.
            String detailStr = "";
            switch (serType) {
                case 1:
                    detailStr = "徒步陪同";
                    break;
                case 2:
                    detailStr = "带五座车陪同";
                    break;
                case 3:
                    detailStr = "徒步接送机";
                    break;
                case 4:
                    detailStr = "带五座车接送机";
                    break;
                case 5:
                    detailStr = "带七座车陪同";
                    break;
                case 6:
                    detailStr = "带九座车及以上陪同";
                    break;
                case 7:
                    detailStr = "带七座车接送机";
                    break;
                case 8:
                    detailStr = "带九座车及以上接送机";
                    break;
            }
            return detailStr;
        }

        /**
         * 获取服务价格(加价 + 城市价格)
         */
        private int getPrice(ServicePriceItemBean servicePriceItemBean) {
            // Adds pc_add to the area price field chosen by pc_type. Codes 1, 2, 5 and 6 read
            // nv_walk, nv_car5, nv_car7 and nv_car9; codes 3, 4, 7 and 8 read pc_walk, pc_car5,
            // pc_car7 and pc_car9. For example, type 4 with pc_add 20 and pc_car5 150 shows 170,
            // and any other code shows 0. The area price comes from serviceDetailBean, not from
            // the ServicePriceBean.
            int total = 0;
            switch (servicePriceItemBean.getPc_type()) {
                case 1:
                    total = servicePriceItemBean.getPc_add() + serviceDetailBean.getArea_price().getNv_walk();
                    break;
                case 2:
                    total = servicePriceItemBean.getPc_add() + serviceDetailBean.getArea_price().getNv_car5();
                    break;
                case 3:
                    total = servicePriceItemBean.getPc_add() + serviceDetailBean.getArea_price().getPc_walk();
                    break;
                case 4:
                    total = servicePriceItemBean.getPc_add() + serviceDetailBean.getArea_price().getPc_car5();
                    break;
                case 5:
                    total = servicePriceItemBean.getPc_add() + serviceDetailBean.getArea_price().getNv_car7();
                    break;
                case 6:
                    total = servicePriceItemBean.getPc_add() + serviceDetailBean.getArea_price().getNv_car9();
                    break;
                case 7:
                    total = servicePriceItemBean.getPc_add() + serviceDetailBean.getArea_price().getPc_car7();
                    break;
                case 8:
                    total = servicePriceItemBean.getPc_add() + serviceDetailBean.getArea_price().getPc_car9();
                    break;
            }
            return total;
        }

        class ServiceKindHolder {
            TextView tv_kind;
        }

        class ServiceTypeHolder {
            TextView tv_type;
            TextView tv_price;
            TextView tv_unit;
        }
    }
}
