/*
 * Shows the pay center: a grid of channels passed in as "channels", the chosen channel's goods and
 * price, and a pay button that launches it. The shared state is selectedChannel. It is set by grid
 * taps through selectChannel, by the sub-channel dialog from showChannelPicker, or, as a fallback,
 * by checkOrder from the adapter's highlighted item. setParams must run before initContent, which
 * builds the adapter from channels and selects index 0. The commit view calls submit, which
 * launches the chosen item and shows launch errors as a toast instead of ending the flow.
 */
package com.misaza.global.ui.layout;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.global.Global;
import com.misaza.global.ui.adapter.PayListAdapter;
import com.misaza.global.third.pay.PayItem;
import com.misaza.global.third.pay.PayItemGroup;
import com.misaza.global.third.pay.PayOrderLauncher;
import com.misaza.global.third.pay.PayUtil;
import com.misaza.global.ui.dialog.PayListDialog;
import com.misaza.global.ui.dialog.PayTipDialog;
import com.misaza.global.ui.layout.manager.BaseLayout;
import com.misaza.global.utils.Logger;
import com.misaza.global.widget.fancybuttons.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 功能描述：支付列表页
 * </p>
 */
public class PayListLayout extends BaseLayout implements View.OnClickListener {
    /**
     * Filled in setParams, with an empty ArrayList as the fallback value; PayIndexLayout passes
     * its grouped PayItem list here.
     */
    private List<PayItem> channels;

    private TextView welcomeView;
    private TextView goodsView;
    private TextView amountView;
    private TextView emailView;
    private TextView commitView;
    private GridView gridView;

    private PayListAdapter adapter;

    /**
     * The item submit launches: a group root, a child picked in the dialog, or a plain item.
     */
    private PayItem selectedChannel;

    public PayListLayout(Activity activity) {
        super(activity);
    }

    /**
     * 显示某个渠道的信息
     */
    private void showChannelDetail(PayItem paychannel) {
        // A null item leaves the current texts as they are. Otherwise, for a currency that formats
        // as S and a price of 0.99, the amount reads "S 0.99" and the button reads "name  S 0.99",
        // with two spaces before the amount.
        if (paychannel == null) {
            return;
        }

        // 渠道名称
        String name = paychannel.channelName;
        // 商品金额
        String amount = PayUtil.formatCurrency(paychannel.currency) + " " + paychannel.price;

        // 商品描述
        goodsView.setText(paychannel.propName);
        // 商品金额
        amountView.setText(amount);

        // 底部支付按钮文本
        commitView.setText(name + "  " + amount);
    }

    // 显示次级渠道选择面板
    private void showChannelPicker(final List<PayItem> items) {
        // onPayItemSelected indexes into the same items list given to the dialog, so the reported
        // index must be a position in that list.
        PayListDialog dialog = new PayListDialog(activity, items);
        dialog.setItemClickListener(new PayListDialog.OnPayItemClickListener() {
            @Override
            public void onPayItemSelected(int index) {
                selectedChannel = items.get(index);
                showChannelDetail(items.get(index));
            }
        });
        dialog.show();
    }

    /**
     * 选择渠道
     */
    private void selectChannel(final int pos) {
        // Also stops on an empty list: selectChannel(0) with no channels returns here before
        // touching the adapter.
        if (channels == null || pos >= channels.size()) {
            Logger.d("payChannels == null || pos > payChannels.size()");
            return;
        }
        // The grid highlight moves even when a group opens the picker and selectedChannel is left
        // unchanged.
        adapter.setSelectedIndex(pos);
        final PayItem item = channels.get(pos);
        if (item instanceof PayItemGroup) {
            // 可能需要选择次级渠道
            PayItemGroup group = (PayItemGroup) item;
            List<PayItem> items = group.getItems();
            // A group without children falls back to its root; if the root is null too, nothing is
            // selected.
            if (items == null || items.isEmpty()) {
                // 选择根渠道
                if (group.getRoot() != null) {
                    selectedChannel = group.getRoot();
                    showChannelDetail(group.getRoot());
                }
            } else {
                showChannelPicker(items);
            }
        } else {
            // 只选择某个渠道的某个方式
            selectedChannel = item;
            showChannelDetail(item);
        }
    }

    /**
     * 检查是否已选定可支付的渠道
     */
    private boolean checkOrder() {
        // Falls back to the adapter's selected item only when nothing was chosen yet.
        if (selectedChannel == null) {
            PayItem item = adapter.getSelectedItem();
            selectedChannel = item;
            if (item != null) {
                if (item instanceof PayItemGroup) {
                    // 可能需要选择次级渠道
                    PayItemGroup group = (PayItemGroup) item;
                    // A group with a root is launched through that root; without one, the picker
                    // opens and false stops submit from launching now.
                    if (group.getRoot() != null) {
                        // 选择根渠道
                        selectedChannel = group.getRoot();
                        return true;
                    } else {
                        // 显示次级菜单
                        showChannelPicker(group.getItems());
                    }
                } else {
                    return true;
                }
            }
            // Also returned when the adapter has no selected item.
            return false;
        }

        return true;
    }

    /**
     * 提交订单
     */
    private void submit() {
        if (!checkOrder()) {
            Logger.d("checkOrder failed");
            return;
        }
        showDefaultDialog();
        // checkOrder returns true only while selectedChannel is non-null, so the launch always has
        // a target.
        PayOrderLauncher.launch(activity, selectedChannel, orderInfo, new PayOrderLauncher.PayCallback() {
            @Override
            public void onResult(int code, String msg) {
                dismissDialog();
                // 如果是错误，就提示文本信息
                if (code == -2) {
                    // Errors stay on this screen as a toast, leaving the list open for another
                    // channel; other codes show nothing here.
                    showToast(msg);
                }
            }
        });
    }

    @Override
    public void setParams(Map<String, Object> params) {
        super.setParams(params);
        channels = getParam("channels", new ArrayList<PayItem>());
    }

    @Override
    public boolean onBackPressed() {
        // Back opens the tip dialog instead of leaving; returning true reports the press as
        // handled.
        new PayTipDialog(activity).show();
        return true;
    }

    @Override
    protected int getLayoutId() {
        // The only layout here with a real layout resource; the views in initContent are looked up
        // in it.
        return R.layout.hg_sdk_layout_paylist;
    }

    @Override
    protected void initContent() {
        // 设置工具栏标题
        setTitleText(DeviceUtil.getAppName(activity));

        // 查找视图
        commitView = (TextView) findView(R.id.commit);
        welcomeView = (TextView) findView(R.id.welcome);
        amountView = (TextView) findView(R.id.amount);
        goodsView = (TextView) findView(R.id.goods);
        emailView = (TextView) findView(R.id.email);

        commitView.setOnClickListener(this);

        // 欢迎信息
        String name = Global.getInstance().getLoginResult().getSuid();
        welcomeView.setText(String.format(getStringRes(R.string.hg_str_welcome_pay_center), name));

        // 支持邮箱
        String email = Global.getInstance().getHelpEmail();
        // A null help email becomes an empty string, so the format does not print "null".
        emailView.setText(String.format(getStringRes(R.string.hg_str_pay_email), email == null ? "" : email));

        // 支付列表
        gridView = (GridView) findView(R.id.gridview);
        int columns = DeviceUtil.getGridStyle(activity);
        adapter = new PayListAdapter(activity, channels, columns);
        // The adapter must exist before the default selection below, since selectChannel calls
        // adapter.setSelectedIndex; if the first item is a group with children, that selection
        // opens the picker while the screen is being built.
        gridView.setAdapter(adapter);

        // 默认选中首项
        selectChannel(0);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectChannel(i);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The id comes from the view's tag via readTagInt and is compared with R.id.commit; clicks
        // on any other view are ignored.
        int id = readTagInt(view);
        if (id == R.id.commit) {
            submit();
        }
    }
}
