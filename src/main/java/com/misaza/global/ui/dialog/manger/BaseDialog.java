package com.misaza.global.ui.dialog.manger;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.misaza.global.ui.dialog.LoadingDialog;
import com.misaza.global.utils.CommonUtils;
import com.misaza.global.utils.Logger;
import com.misaza.global.utils.ResUtils;
import com.misaza.global.widget.fancybuttons.DeviceUtil;

import java.util.Map;

/**
 * Base of the SDK dialogs. DialogManager builds each one through its (Activity) constructor and
 * then calls, in this order: applyArguments, setContentView with the inflated getLayoutId (none
 * for 0), initView, resizeLayout, show, onShown.
 */
public abstract class BaseDialog extends Dialog implements DialogManagerCallback, DialogAnchor {
    protected Activity activity;
    protected Handler handler = new Handler(Looper.getMainLooper());
    private Map<String, Object> arguments;
    private LoadingDialog loadingDialog;
    /**
     * Set once the dialog has left its activity's stack; DialogManager then neither shows nor
     * destroys it again.
     */
    boolean closed = false;

    /**
     * DialogManager builds dialogs by reflection, so every subclass needs a public constructor
     * taking only an Activity.
     */
    public BaseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setOwnerActivity(activity);
        // Must be requested before any content is set. DialogManager.show sets the content only
        // after construction.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent, so only the layout's own background is drawn and the default frame is not.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Closing goes through DialogManager, so a touch outside must not dismiss the window alone.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Return 0 for no content view; DialogManager then skips setContentView.
     */
    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * Runs after initView and before show: the views exist, but the window is not shown yet.
     */
    protected void resizeLayout() {
    }

    public void applyArguments(Map<String, Object> args) {
        this.arguments = args;
    }

    /**
     * Runs after show. It is skipped when the dialog was closed during setup.
     */
    public void onShown() {
    }

    public Map<String, Object> getArguments() {
        return arguments;
    }

    public Object getArg(String key) {
        // Arguments are null when the dialog was shown without params.
        if (arguments == null) return null;
        return arguments.get(key);
    }

    public DialogManager.DialogParams newParams() {
        return DialogManager.newParams();
    }

    public <T extends View> T findView(int id) {
        return findViewById(ResUtils.id(activity, id));
    }

    public Activity getActivity() {
        return activity;
    }

    public String getString(int resId) {
        return activity.getString(ResUtils.id(activity, resId));
    }

    /**
     * Base width that subclasses scale (up to 1.15 times), so it stays inside the shorter screen
     * side.
     */
    public int getScreenWidth() {
        // On a 1080x1920 screen this is 1080 * 0.8 = 864, in either orientation.
        return (int) (Math.min(DeviceUtil.getScreenWidth(activity), DeviceUtil.getScreenHeight(activity)) * 0.8);
    }

    /**
     * Base height that subclasses scale (0.65 to 1.65 times), so it stays inside the shorter
     * screen side.
     */
    public int getScreenHeight() {
        // On a 1080x1920 screen this is 1080 * 0.6 = 648.
        return (int) (Math.min(DeviceUtil.getScreenWidth(activity), DeviceUtil.getScreenHeight(activity)) * 0.6);
    }

    public void showToast(CharSequence text) {
        // Null or empty text shows no toast.
        if (TextUtils.isEmpty(text)) return;
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        showLoading(null, false, null);
    }

    public void showLoading(CharSequence title, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // Any failure to show the loading window is logged, not thrown.
        try {
            // One loading dialog is reused. Showing it again only updates its title, its
            // cancelable flag and its listener.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            loadingDialog.setTitle(title);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setOnCancelListener(cancelListener);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            try {
                // A failed dismiss is logged and ignored.
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes this dialog off its activity's stack; when it was the last one the activity closes.
     */
    public void closeDialog() {
        DialogManager.closeDialog(this);
    }

    public void reportClick() {
        Logger.d("hgsdk", getClass().getSimpleName() + " click");
    }

    /**
     * Clears the last login click time, so the next login is not taken for a repeated click.
     */
    public void resetLoginState() {
        CommonUtils.sLastClickLoginTimeStamp = 0L;
    }

    @Override
    public void onBackPressed() {
        // Back closes only this dialog, through the stack, and never just the window.
        closeDialog();
    }

    @Override
    public View getAnchorView() {
        return getWindow().getDecorView();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        // DialogManager calls this once, when the dialog is destroyed. An override should still
        // dismiss the loading dialog.
        dismissLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
