/*
 * Displays a loading dialog on a transparent background with no title bar. It animates by checking
 * each RadioButton in rdoGroup in turn every 500 ms. show() starts the cycle and dismiss() stops
 * it, and the title stays hidden until setTitle is given non-empty text.
 */
package com.misaza.global.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.ui.dialog.manger.BaseDialog2;
import com.misaza.global.utils.ResUtils;

public class LoadingDialog extends BaseDialog2  {
    private TextView titleView;

    private int childCount;
    /**
     * Starts at -1 so the first tick moves to child 0.
     */
    private int currentIndex = -1;
    private Handler handler = new Handler();
    private RadioGroup radioGroup;
    public LoadingDialog(Context context) {
        super(context);
        this.setupViews(context, null);
    }

    /**
     * The constructor passes a null title, so the title view starts out hidden.
     */
    private void setupViews(Context context, CharSequence title) {
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setContentView(ResUtils.id(context, R.layout.hg_sdk_dialog_loading));
        this.setCanceledOnTouchOutside(false);
        this.radioGroup = this.findViewById(ResUtils.id(context, R.id.rdoGroup));
        this.radioGroup.setVisibility(View.VISIBLE);
        // The child count is read once here, so children added later are not included in the
        // cycle.
        this.childCount = this.radioGroup.getChildCount();
        titleView = this.findViewById(ResUtils.id(context, R.id.txtTitle));
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing the pending tick stops the cycle once the dialog is gone.
        this.handler.removeCallbacks(this.rotateRunnable);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(title);
        } else {
            this.titleView.setVisibility(View.GONE);
        }

    }

    @Override
    public void show() {
        super.show();
        if (this.radioGroup != null) {
            this.handler.postDelayed(this.rotateRunnable, 500L);
        }

    }

    /**
     * Each tick moves the index forward and wraps it to 0 when it reaches childCount; with 3
     * children the order is 0, 1, 2, 0. Every child must be a RadioButton or the cast throws.
     * Removing the callback before reposting keeps only one tick pending, even if show() was
     * called more than once.
     */
    private Runnable rotateRunnable = new Runnable() {
        public void run() {
            ++LoadingDialog.this.currentIndex;
            if (LoadingDialog.this.currentIndex >= LoadingDialog.this.childCount || LoadingDialog.this.currentIndex < 0) {
                LoadingDialog.this.currentIndex = 0;
            }

            RadioButton changeRadio = (RadioButton) LoadingDialog.this.radioGroup.getChildAt(LoadingDialog.this.currentIndex);
            changeRadio.setChecked(true);
            LoadingDialog.this.handler.removeCallbacks(LoadingDialog.this.rotateRunnable);
            LoadingDialog.this.handler.postDelayed(LoadingDialog.this.rotateRunnable, 500L);
        }
    };
}
