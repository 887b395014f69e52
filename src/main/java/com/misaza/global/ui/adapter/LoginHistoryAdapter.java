/*
 * Feeds a list view of saved SdkUser accounts followed by one extra row for adding an account. The
 * constructor copies the given users and appends a null sentinel, so getCount is always the user
 * count plus one, and an empty list still shows the add row. getView chooses which of two layouts
 * in the row to show based on whether the item is null. A tap on a user's delete icon passes that
 * user to the registered ItemClickListener.
 */
package com.misaza.global.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.bean.SdkUser;
import com.misaza.global.session.TimeFormatUtils;
import com.misaza.global.utils.CommonUtils;
import com.misaza.global.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录历史记录Adapter
 */
public class LoginHistoryAdapter extends BaseAdapter {

    /**
     * 事件回调接口
     */
    private ItemClickListener listener;

    /**
     * Private copy of the caller's list plus the trailing null; the caller's later changes to its
     * own list are not seen here.
     */
    private List<SdkUser> items;

    private Context context;

    /**
     * items must be non-null, because addAll throws NullPointerException on null.
     */
    public LoginHistoryAdapter(Context context, ArrayList<SdkUser> items) {
        this.context = context;
        this.items = new ArrayList<>();

        this.items.addAll(items);

        // 添加最后一项控制显示添加游戏账号
        this.items.add(null);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SdkUser getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LoginHistoryHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, ResUtils.id(context, R.layout.hg_sdk_item_login_history_popwindow), null);
            holder = new LoginHistoryHolder(convertView);
        } else {
            holder = (LoginHistoryHolder) convertView.getTag();
        }
        final SdkUser item = getItem(position);

        // Both branches set the visibility of both layouts because a recycled row may have shown
        // the other kind; INVISIBLE keeps the hidden layout's space.
        if (item == null) {//最后一个

            holder.contentLayout.setVisibility(View.INVISIBLE);
            holder.addAccountLayout.setVisibility(View.VISIBLE);

        } else {//展示用户

            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.addAccountLayout.setVisibility(View.INVISIBLE);

            CommonUtils.setUserTypeName(context, holder.name, item);
            CommonUtils.setUserTypeDrawable(holder.icon, item.loginType);

            if (item.autoLogin) {
                holder.common.setVisibility(View.VISIBLE);
            } else {
                holder.common.setVisibility(View.GONE);
            }

            String time = TimeFormatUtils.formatTime(item.lastLoginTime);
            // An empty formatted time clears the text, so a recycled row does not keep another
            // user's time.
            if (!TextUtils.isEmpty(time)) {
                holder.time.setText(context.getString(ResUtils.id(context, R.string.hg_str_last_login)) + " " + time);
            } else {
                holder.time.setText("");
            }

            holder.delete.setVisibility(View.VISIBLE);

            // The listener is read at click time, so one set after the row is built still receives
            // the click; the final position makes the callback fetch the user of this row.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(items.get(position));
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClick(SdkUser user);
    }

    /**
     * Looks up the row's views once and stores itself as the view's tag, which getView reads back
     * when a row is recycled.
     */
    public class LoginHistoryHolder {
        public final ImageView icon;
        public final TextView name;
        public final TextView time;
        public final TextView common;//常用
        public final ImageView delete;

        public final LinearLayout contentLayout;
        public final FrameLayout addAccountLayout;

        public LoginHistoryHolder(View view) {

            Context context = view.getContext();

            icon = (ImageView) view.findViewById(ResUtils.id(context, R.id.imgAcIcon));
            name = (TextView) view.findViewById(ResUtils.id(context, R.id.txtName));
            time = (TextView) view.findViewById(ResUtils.id(context, R.id.txtTime));
            common = (TextView) view.findViewById(ResUtils.id(context, R.id.txtCommon));
            delete = (ImageView) view.findViewById(ResUtils.id(context, R.id.imgDel));
            ImageView more = (ImageView) view.findViewById(ResUtils.id(context, R.id.imgMore));

            contentLayout = (LinearLayout) view.findViewById(ResUtils.id(context, R.id.item_content));
            addAccountLayout = (FrameLayout) view.findViewById(ResUtils.id(context, R.id.item_add_accout));
            view.setTag(this);
        }
    }
}
