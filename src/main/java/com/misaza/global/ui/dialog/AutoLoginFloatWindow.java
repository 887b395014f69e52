/*
 * Shows a banner at the top of the login activity in its own application window after an
 * auto-login. The banner has a head icon for the login type and two buttons, one for the personal
 * center and one for switching accounts. The constructor takes the activity from
 * ConstantUtils.sLoginContext, and initViews inflates the views and builds the window layout
 * parameters. show() adds the window and slides the banner down. When that slide ends,
 * updateRunnable starts polling every 500 ms to keep the window's token on the topmost dialog, and
 * hideRunnable slides the banner out 1500 ms later. A button tap cancels the timed hide, slides
 * the banner out itself and opens another screen.
 */
package com.misaza.global.ui.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.misaza.global.HgActivity;
import com.misaza.global.R;
import com.misaza.global.SDKManager;
import com.misaza.global.bean.SdkUser;
import com.misaza.global.ui.dialog.manger.DialogAnchor;
import com.misaza.global.ui.dialog.manger.DialogManager;
import com.misaza.global.utils.CommonUtils;
import com.misaza.global.utils.ConstantUtils;
import com.misaza.global.utils.Logger;
import com.misaza.global.utils.ResUtils;
import com.misaza.global.widget.fancybuttons.FancyButton;

import java.util.ArrayList;

/**
 * 自动登录悬浮窗
 */

public class AutoLoginFloatWindow {
    /**
     * Read once in the constructor, so ConstantUtils.sLoginContext must already hold the activity
     * when the window is created.
     */
    private Activity loginContext;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    private View rootView;
    private View contentLayout;

    /**
     * Created on the constructing thread, and both runnables run on it, so the window must be
     * built on a thread with a Looper.
     */
    private Handler handler = new Handler();
    /**
     * The anchor whose window token the banner is attached to; null means the activity's decor
     * view is used.
     */
    private DialogAnchor currentAnchor = null;

    private ImageView headImage;

    public AutoLoginFloatWindow() {
        this.loginContext = ConstantUtils.sLoginContext;
        initViews();
    }

    /**
     * Resolves the id through ResUtils.id before the lookup; the cast is unchecked, so a wrong
     * target type fails where the result is assigned.
     */
    private <T extends View> T findChildView(View parent, int id) {
        return (T) parent.findViewById(ResUtils.id(loginContext, id));
    }

    /**
     * In auto-login mode the passed loginType is replaced when a history list exists: the first
     * registered user's type is used, or 0 if none is registered. Otherwise the type maps to an
     * icon: 1 Facebook, 2 Google, 3 Line, 4 Twitter, 6 account, anything else tourist (for example
     * 5 gives tourist). Exceptions are swallowed and leave the icon unchanged.
     */
    public static void setUserTypeIcon(Context context, ImageView imgUserType, int loginType) {
        try {
            if (ConstantUtils.sIsAutoLogin) {
                ArrayList<SdkUser> userList = CommonUtils.getHistoryUserList(context);
                if (userList != null) {
                    // Reset so a history with no registered user yields 0 rather than the caller's
                    // value.
                    loginType = 0;
                    for (SdkUser user : userList) {
                        if (user.registered) {
                            loginType = user.loginType;
                            break;
                        }
                    }
                }
                CommonUtils.setUserTypeDrawable(imgUserType, loginType);
            } else {
                //普通登录

                Context eventContext = imgUserType.getContext();
                int resId = 0;
                switch (loginType) {
                    case 1:
                        resId = R.drawable.hg_sdk_icon_facebook;
                        break;
                    case 2:
                        resId = R.drawable.hg_sdk_icon_google;
                        break;
                    case 3:
                        resId = R.drawable.hg_sdk_icon_line;
                        break;
                    case 4:
                        resId = R.drawable.hg_sdk_icon_twitter;
                        break;
                    case 6:
                        resId = R.drawable.hg_sdk_icon_account;
                        break;
                    default:
                        resId = R.drawable.hg_sdk_icon_tourist;
                        break;

                }
                // The resource is resolved with the image view's own context, not the context
                // argument.
                imgUserType.setImageResource(ResUtils.id(eventContext, resId));
            }
        } catch (Exception e) {
        }
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            slideOutAndRemove();
        }
    };

    /**
     * Stops the anchor polling first so it cannot relayout a view that is about to be removed. It
     * then moves contentLayout up by the height measured in show() over 500 ms and removes
     * rootView when the animation ends. Removal errors, such as a view that was already removed,
     * are printed and ignored.
     */
    private void slideOutAndRemove() {
        try {
            handler.removeCallbacks(updateRunnable);
            if (windowManager != null) {
                // For a measured height of 200 px the content moves from 0 to -200, fully above
                // the window's top edge.
                ObjectAnimator outAnim = ObjectAnimator.ofFloat(contentLayout, "translationY", 0f, -rootView.getMeasuredHeight());
                outAnim.setInterpolator(new DecelerateInterpolator());
                outAnim.setDuration(500);
                outAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            windowManager.removeView(rootView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                outAnim.start();
            }
        } catch (Exception e) {
        }
    }

    private void openSwitchAccount() {
        slideOutAndRemove();
        HgActivity.launch(loginContext, 10);
    }

    private void openPersonalCenter() {
        slideOutAndRemove();
        SDKManager.startBind(loginContext);
    }

    /**
     * Inflates the layout, wires both buttons and prepares the window parameters. Any exception
     * leaves fields null, so a later show() falls into its own catch.
     */
    private void initViews() {
        try {
            rootView = View.inflate(loginContext, ResUtils.id(loginContext, R.layout.hg_sdk_dialog_auto_login), null);
            contentLayout = findChildView(rootView, R.id.layoutContent);
            headImage = findChildView(rootView, R.id.imgHead);
            ((FancyButton) findChildView(rootView, R.id.btnPersonalCenter)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the button stops a second tap from starting another slide-out and
                    // launch.
                    v.setEnabled(false);
                    // Cancels the timed hide so it cannot run slideOutAndRemove again after this
                    // tap has started it.
                    handler.removeCallbacks(hideRunnable);
                    openPersonalCenter();
                }
            });
            ((FancyButton) findChildView(rootView, R.id.btnSwitch)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    handler.removeCallbacks(hideRunnable);
                    openSwitchAccount();
                }
            });

            windowManager = loginContext.getWindowManager();
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
            // Replaces the flags passed to the constructor. NOT_TOUCH_MODAL lets touches outside
            // the banner reach the windows below, NOT_FOCUSABLE leaves input focus with them, and
            // FULLSCREEN hides the status bar while the banner shows.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // Pins the window to the top center with no offset; the slide animations move only the
            // content inside it.
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            layoutParams.x = 0;
            layoutParams.y = 0;
        } catch (Exception e) {
        }
    }

    /**
     * Every 500 ms it checks the topmost DialogAnchor. When the anchor changes, it moves the
     * banner's window token to that anchor's view, or to the activity's decor view if there is no
     * anchor view, so the banner stays tied to the top window. It reposts itself until
     * slideOutAndRemove removes it.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                DialogAnchor newAnchor = DialogManager.getTopAnchor(loginContext);
                // The check compares references, so an unchanged anchor causes no layout update.
                if (currentAnchor != newAnchor) {
                    try {
                        currentAnchor = newAnchor;
                        View topWindow = null;
                        if (currentAnchor != null) {
                            topWindow = currentAnchor.getAnchorView();
                        }
                        if (topWindow == null) {
                            topWindow = loginContext.getWindow().getDecorView();
                        }
                        if (topWindow != null) {
                            layoutParams.token = topWindow.getWindowToken();
                        }
                        windowManager.updateViewLayout(rootView, layoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reposted even after a failed update, so polling carries on.
                handler.postDelayed(updateRunnable, 500);
            } catch (Exception e) {
            }
        }
    };

    /**
     * The order matters. The icon is set, then the view is measured so both animations know its
     * height, then the window is added and slid in from minus the height to 0 over 500 ms. If any
     * step throws, the hide is still scheduled so the window is taken down.
     */
    public void show() {
        try {
            setUserTypeIcon(loginContext, headImage, ConstantUtils.sClickedLoginType);
            // UNSPECIFIED specs measure the banner at its natural size, which supplies the height
            // used for the slide distance.
            rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            windowManager.addView(rootView, layoutParams);
            ObjectAnimator inAnim = ObjectAnimator.ofFloat(contentLayout, "translationY", -rootView.getMeasuredHeight(), 0f);
            inAnim.setInterpolator(new DecelerateInterpolator());
            inAnim.setDuration(500);
            inAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Records the starting anchor so the first poll updates the layout only if the
                    // top dialog has changed since.
                    currentAnchor = DialogManager.getTopAnchor(loginContext);
                    handler.postDelayed(updateRunnable, 500);
                    handler.postDelayed(hideRunnable, 1500);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            inAnim.start();
        } catch (Exception e) {
            Logger.d("添加浮标出错");
            //弹窗异常则直接隐藏
            handler.postDelayed(hideRunnable, 1500);
        }
    }
}
