/*
 * Displays the given PayItems in a grid inside a dialog that cannot be cancelled. A tap marks the
 * item as selected in the adapter. After 50 ms the dialog dismisses itself and passes the tapped
 * position to the listener, if one is set.
 */
package com.misaza.global.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.misaza.global.R;
import com.misaza.global.third.pay.PayItem;
import com.misaza.global.ui.adapter.PayDialogAdapter;
import com.misaza.global.ui.dialog.manger.BaseDialog2;
import com.misaza.global.utils.ResUtils;

import java.util.List;

public class PayListDialog extends BaseDialog2 {

    private GridView gridView;
    private List<PayItem> payItems;
    private PayDialogAdapter adapter;
    private OnPayItemClickListener itemClickListener;

    public PayListDialog(Context context, List<PayItem> payItems) {
        super(context);
        this.payItems = payItems;
        setupDialog();
    }

    private void setupDialog() {
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setContentView(ResUtils.id(hostContext, R.layout.hg_sdk_layout_paylist_dialog));
        // Back presses and outside taps cannot close the dialog, so choosing an item is its way
        // out.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        initGridView();
    }

    private void initGridView() {
        gridView = (GridView) findViewById(ResUtils.id(hostContext, R.id.gridview));
        adapter = new PayDialogAdapter(hostContext, payItems, 0);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The highlight is set before the delayed dismiss, so the 50 ms pause lets the
                // selected state show.
                adapter.setSelectedIndex(position);
                gridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        if (itemClickListener != null) {
                            // The position is an index into the payItems list given to the
                            // constructor.
                            itemClickListener.onPayItemSelected(position);
                        }
                    }
                }, 50);
            }
        });
    }

    /**
     * If no listener is set, a tap only dismisses the dialog.
     */
    public void setItemClickListener(OnPayItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnPayItemClickListener {
        void onPayItemSelected(int payTypeIndex);
    }
}
