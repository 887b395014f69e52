/*
 * Confirms a successful account link and closes itself about three seconds after initView runs, or
 * earlier when the close icon is tapped. A background thread sleeps, then posts the dismissal to
 * handler so DialogManager is called on the handler's thread.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.misaza.global.R;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.ui.dialog.manger.DialogManager;

public class RelationTipDialog extends BaseDialog implements View.OnClickListener {

    // 关闭
    private ImageView closeView;
    /**
     * Bound to the Looper of the thread that constructs the dialog, so work posted to it runs on
     * that thread, normally the UI thread.
     */
    private Handler handler = new Handler();

    public RelationTipDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_relate_tip;
    }

    @Override
    protected void initView() {
        closeView = (ImageView) findView(R.id.img_close);
        closeView.setOnClickListener(this);

        // 启动线程，3秒后关闭
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sleeping on a separate thread keeps the UI thread free. An interrupt skips
                    // the timed dismissal and only prints the exception.
                    Thread.sleep(3000);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogManager.dismiss(activity);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        if (view == closeView) {
            // The manual close reports the click before dismissing; the timed close does not.
            reportClick();
            DialogManager.dismiss(activity);
        }
    }

    @Override
    protected void resizeLayout() {
        super.resizeLayout();
        // 将背景图充满屏幕
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getScreenWidth(),
                getScreenHeight());
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }

}
