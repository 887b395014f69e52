/*
 * Adapts PayItem payment channels into a one- or two-column grid of rows, each showing a logo, a
 * name and a check mark for the selected row. Divider visibility is computed from the position,
 * the item count and the column count. Only cells above the last row get a bottom divider, and in
 * two columns only left cells get a side divider. getSelectedItem returns the chosen item, or null
 * when the stored index does not point into the list.
 */
package com.misaza.global.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.third.pay.PayItem;
import com.misaza.global.third.pay.PayUtil;
import com.misaza.global.utils.ResUtils;

import java.util.List;

public class PayListAdapter extends BaseAdapter {

    private int selectedIndex = -1;

    private Context context;
    private List<PayItem> items;
    private int columns;

    public PayListAdapter(Context context, List<PayItem> items, int columns) {
        this.context = context;
        this.items = items;
        this.columns = columns;
    }

    /**
     * Returns selectedIndex only when it lies within the current list, otherwise -1; for example,
     * index 5 with 3 items gives -1.
     */
    private int validSelectedIndex() {
        if (selectedIndex >= 0
                && items != null
                && selectedIndex < items.size()
        ) {
            return selectedIndex;
        }
        return -1;
    }

    public PayItem getSelectedItem() {
        int validSelectedIndex = validSelectedIndex();
        if (validSelectedIndex != -1) {
            return items.get(validSelectedIndex);
        }
        return null;
    }

    /**
     * There is no range check here; getSelectedItem and getView accept any value, and an
     * out-of-range index marks no row.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (items == null) {
            return convertView;
        }

        final PayItemHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, ResUtils.id(context, R.layout.hg_sdk_layout_paylist_item), null);

            holder = new PayItemHolder();
            holder.logo = (ImageView) convertView.findViewById(ResUtils.id(context, R.id.logo));
            holder.nameView = (TextView) convertView.findViewById(ResUtils.id(context, R.id.name));
            holder.checkView = (ImageView) convertView.findViewById(ResUtils.id(context, R.id.check));
            holder.horizontalDivider = (TextView) convertView.findViewById(ResUtils.id(context, R.id.horizontalDivider));
            holder.verticalDivider = (TextView) convertView.findViewById(ResUtils.id(context, R.id.verticalDivider));

            convertView.setTag(holder);
        } else {
            holder = (PayItemHolder) convertView.getTag();
        }

        PayItem payItem = items.get(position);

        holder.logo.setBackgroundResource(ResUtils.id(context, PayUtil.getIconRes(payItem.getPayChannel())));
        // Falls back to the channel's own name when channelName is null or empty.
        holder.nameView.setText(!TextUtils.isEmpty(payItem.channelName) ? payItem.channelName : payItem.getPayChannel().getName());

        boolean visibleOfHorizontalDivider;
        // In two columns the last row holds two cells when the count is even and one when it is
        // odd. With 4 items positions 0 and 1 get the divider; with 5 items positions 0 to 3 do.
        // In one column every row but the last gets it.
        if (columns == 2) {
            if (getCount() % 2 == 0) {
                visibleOfHorizontalDivider = position < getCount() - 2;
            } else {
                visibleOfHorizontalDivider = position < getCount() - 1;
            }
        } else {
            visibleOfHorizontalDivider =  position < getCount() - 1;
        }

        if (visibleOfHorizontalDivider) {
            holder.horizontalDivider.setVisibility(View.VISIBLE);
        } else {
            holder.horizontalDivider.setVisibility(View.GONE);
        }

        // In two columns, even positions are the left cells and get the divider that separates
        // them from the right cell.
        if (columns == 2 && position % 2 == 0) {
            holder.verticalDivider.setVisibility(View.VISIBLE);
        } else {
            holder.verticalDivider.setVisibility(View.GONE);
        }

        // Compared against the raw selectedIndex, so -1 or an out-of-range index checks no row.
        holder.checkView.setBackgroundResource(ResUtils.id(context, position == selectedIndex ?
                R.drawable.hg_sdk_icon_pay_check : R.drawable.hg_sdk_icon_pay_uncheck));

        return convertView;
    }

    class PayItemHolder {
        public ImageView logo;
        public TextView nameView;
        public ImageView checkView;
        public TextView horizontalDivider;
        public TextView verticalDivider;
    }
}
