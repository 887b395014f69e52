/*
 * Adapts a list of PayItem entries into rounded rows that show each item's channel name, with one
 * row highlighted. setSelectedIndex stores the highlighted position and redraws the list. The
 * initial -1, or any index outside the list, highlights nothing. getView reuses the row holder
 * stored in a recycled view's tag and recolours every row on each call.
 */
package com.misaza.global.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.third.pay.PayItem;
import com.misaza.global.utils.ResUtils;
import com.misaza.global.widget.roundview.IRoundViewDelegate;
import com.misaza.global.widget.roundview.RoundLinearLayout;

import java.util.List;

public class PayDialogAdapter extends BaseAdapter {

    private int selectedIndex = -1;

    private Context context;
    private List<PayItem> items;

    public PayDialogAdapter(Context context, List<PayItem> items, int columns) {
        this.context = context;
        this.items = items;
    }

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

    /**
     * Negative or out-of-range positions and a null list return null rather than throwing.
     */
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

        // With no list, getCount is 0, and this path hands back whatever recycled view was passed
        // in, unchanged.
        if (items == null) {
            return convertView;
        }

        final PayDialogHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, ResUtils.id(context, R.layout.hg_sdk_layout_paylist_dialog_item), null);

            holder = new PayDialogHolder();
            holder.root = (RoundLinearLayout) convertView.findViewById(ResUtils.id(context, R.id.root));
            holder.nameView = (TextView) convertView.findViewById(ResUtils.id(context, R.id.name));
            convertView.setTag(holder);
        } else {
            holder = (PayDialogHolder) convertView.getTag();
        }

        PayItem item = (PayItem) getItem(position);
        holder.nameView.setText(item.channelName);

        // The background colour is set through the root's delegate rather than on the view itself.
        IRoundViewDelegate delegate = holder.root.getDelegate();
        int textColor = 0;
        int bgColor = 0;
        // The selected item has white text on red; other items use a dark text on a light grey
        // background.
        if (position == selectedIndex) {
            textColor = Color.parseColor("#ffffffff");
            bgColor = Color.parseColor("#fff33a48");
        } else {
            textColor = Color.parseColor("#ff393d40");
            bgColor = Color.parseColor("#ffe3e3e3");
        }
        // Both colours are set for every row, so a recycled row loses any earlier highlight.
        holder.nameView.setTextColor(textColor);
        delegate.setBackgroundColor(bgColor);

        return convertView;
    }

    class PayDialogHolder {
        public RoundLinearLayout root;
        public TextView nameView;
    }
}
