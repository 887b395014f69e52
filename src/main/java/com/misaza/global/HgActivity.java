/*
 * Hosts login, binding and payment screens in one activity and picks what to show from an integer
 * "type" extra. The static launch methods build the intent and start it on the main thread.
 * onCreate maps each type to a DialogManager dialog, a LayoutManager layout or a LoginHelper call.
 * Several login types first show a protocols dialog until protocols are accepted. Lifecycle,
 * result, permission and new-intent callbacks go to DialogManager, ThirdController and
 * LayoutManager in that order, and onDestroy sends the login result for login types.
 */
package com.misaza.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.Toast;

import com.misaza.global.bean.SdkUser;
import com.misaza.global.global.Global;
import com.misaza.global.login.LoginHelper;
import com.misaza.global.third.ThirdController;
import com.misaza.global.ui.dialog.AccountBindDialog;
import com.misaza.global.ui.dialog.AccountPsdLogin;
import com.misaza.global.ui.dialog.AlreadyRelatedDialog;
import com.misaza.global.ui.dialog.AutoLoginFloatWindow;
import com.misaza.global.ui.dialog.IndexDialog;
import com.misaza.global.ui.dialog.LoginHistoryDialog;
import com.misaza.global.ui.dialog.ProtocolsDialog;
import com.misaza.global.ui.dialog.SuidPsdLogin;
import com.misaza.global.ui.dialog.manger.DialogManager;
import com.misaza.global.ui.layout.PayIndexLayout;
import com.misaza.global.ui.layout.manager.LayoutManager;
import com.misaza.global.utils.CommonUtils;
import com.misaza.global.utils.ConstantUtils;
import com.misaza.global.utils.Logger;
import com.misaza.global.utils.PrefUtils;
import com.misaza.global.utils.ResUtils;

import java.util.ArrayList;

public class HgActivity extends Activity {
    /**
     * Set from the "type" extra in onCreate and read again in onDestroy to choose what happens
     * after close. A value of -1 means no type was given.
     */
    private int actionType;

    public HgActivity() {
        super();
    }

    /**
     * Same as launchWithData with no payload, so no "data" extra is added.
     */
    public static void launch(Context context, int type) {
        launchWithData(context, type, null);
    }

    /**
     * Also puts a third-party id in the "third" extra. onCreate reads it with default 0 for types
     * 0, 3, 4, 5 and 6.
     */
    public static void launchWithThird(final Context context, final int actionType, final int thirdId) {
        Runnable starter = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, HgActivity.class);
                intent.putExtra("type", actionType);
                intent.putExtra("third", thirdId);
                context.startActivity(intent);
            }
        };
        // startActivity must run on the main thread. Off it, the runnable is posted to the
        // context's main looper and this method returns before the activity starts. On it, the
        // start happens inline.
        if(Looper.getMainLooper() != Looper.myLooper()) {
            new Handler(context.getMainLooper()).post(starter);
            return;
        }

        starter.run();
    }

    public static void launchWithData(final Context context, final int actionType, final Parcelable data) {
        Runnable starter = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, HgActivity.class);
                intent.putExtra("type", actionType);
                // The payload is optional. When it is absent, onCreate reads null and passes null
                // as "data" to the dialog or layout.
                if(data != null) {
                    intent.putExtra("data", data);
                }

                context.startActivity(intent);
            }
        };
        if(Looper.getMainLooper() != Looper.myLooper()) {
            new Handler(context.getMainLooper()).post(starter);
            return;
        }

        starter.run();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each manager gets the result after the framework's own handling: dialogs first, then
        // third-party handlers, then layouts.
        DialogManager.dispatchActivityResult(this, requestCode, resultCode, data);
        ThirdController.onActivityResult(this, requestCode, resultCode, data);
        LayoutManager.dispatchActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A layout that consumes the back press keeps the activity open. Otherwise back closes it,
        // which triggers onDestroy's per-type action.
        if(LayoutManager.handleBackPressed(this)) {
            return;
        }

        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // Without an intent or a type there is nothing to show, so the activity closes at once.
        if(intent == null) {
            this.finish();
            return;
        }

        this.actionType = intent.getIntExtra("type", -1);
        if(this.actionType == -1) {
            this.finish();
            return;
        }

        // Null when the activity was launched without a payload.
        Parcelable data = intent.getParcelableExtra("data");
        Class dialogClass;
        DialogManager.DialogParams params;
        // Each case either sets dialogClass and params and breaks to the shared show call below,
        // or handles the type itself and returns.
        switch(this.actionType) {
            case 0: {
                // Type 0: while protocols must be shown and have not been accepted, the protocols
                // dialog comes first in "ui" mode and carries the third id.
                if(Global.getInstance().isShowProtocol() && !PrefUtils.hasAcceptedProtocols(this)) {
                    dialogClass = ProtocolsDialog.class;
                    params = DialogManager.newParams().put("key_overlay", Boolean.valueOf(true)).put("data", data).put("type", "ui").put("K_THIRD", Integer.valueOf(intent.getIntExtra("third", 0)));
                    break;
                }

                // Auto-login is chosen when at least one stored history user is registered. For
                // example, with users [unregistered, registered] the loop stops at the second
                // user. A null list, an empty list or a list with no registered user leads to
                // IndexDialog.
                ArrayList<SdkUser> historyUsers = CommonUtils.getHistoryUserList(this);
                boolean needAutoLogin = false;
                if(historyUsers != null) {
                    for(SdkUser user : historyUsers) {
                        if(user.registered) {
                            needAutoLogin = true;
                            break;
                        }
                    }
                }

                Logger.d("hgsdk", "V_TYPE_LOGIN isNeedAutoLogin:" + needAutoLogin);
                if(needAutoLogin) {
                    // The flag stays set for later code. No dialog is shown here, because
                    // cacheAutoLogin takes over and the activity is not finished.
                    ConstantUtils.sIsAutoLogin = true;
                    CommonUtils.cacheAutoLogin(this);
                    return;
                }

                ConstantUtils.sIsAutoLogin = false;
                dialogClass = IndexDialog.class;
                params = DialogManager.newParams().put("key_overlay", Boolean.valueOf(true)).put("data", data);
                break;
            }
            case 1: {
                // Type 1 requires a logged-in user. Without one, the activity closes and a short
                // toast asks the user to log in first.
                if(Global.getInstance().getLoginResult() == null) {
                    this.finish();
                    Toast.makeText(this, this.getString(ResUtils.id(this, R.string.hg_str_login_before)), Toast.LENGTH_SHORT).show();
                    return;
                }

                dialogClass = AlreadyRelatedDialog.class;
                params = DialogManager.newParams().put("key_overlay", Boolean.valueOf(true)).put("data", data);
                break;
            }
            case 2: {
                // Type 2 opens the payment layout only after login. Without a login it returns
                // without showing anything or finishing.
                if(Global.getInstance().getLoginResult() == null) {
                    return;
                }

                LayoutManager.startLayout(this, PayIndexLayout.class, LayoutManager.newParams().with("key_overlay", Boolean.valueOf(true)).with("data", data));
                return;
            }
            case 3: {
                // Type 3 uses the same protocol gate as type 0 but in "noui" mode. Once protocols
                // are accepted, it logs in through the given third-party channel with no dialog.
                if(Global.getInstance().isShowProtocol() && !PrefUtils.hasAcceptedProtocols(this)) {
                    dialogClass = ProtocolsDialog.class;
                    params = DialogManager.newParams().put("key_overlay", Boolean.valueOf(true)).put("data", data).put("type", "noui").put("K_THIRD", Integer.valueOf(intent.getIntExtra("third", 0)));
                    break;
                }

                LoginHelper.autoLoginThird(this, intent.getIntExtra("third", 0));
                return;
            }
            // Types 4 and 5 pass the third-party id straight to LoginHelper and show nothing here.
            case 4: {
                LoginHelper.bindThird(this, intent.getIntExtra("third", 0));
                return;
            }
            case 5: {
                LoginHelper.loginThirdChannel(this, intent.getIntExtra("third", 0));
                return;
            }
            case 6: {
                // Type 6 matches type 0 without the auto-login check, so it always reaches
                // IndexDialog once past the protocol gate.
                if(Global.getInstance().isShowProtocol() && !PrefUtils.hasAcceptedProtocols(this)) {
                    dialogClass = ProtocolsDialog.class;
                    params = DialogManager.newParams().put("key_overlay", Boolean.valueOf(true)).put("data", data).put("type", "ui").put("K_THIRD", Integer.valueOf(intent.getIntExtra("third", 0)));
                    break;
                }

                dialogClass = IndexDialog.class;
                params = DialogManager.newParams().put("key_overlay", Boolean.valueOf(true)).put("data", data);
                break;
            }
            case 7: {
                // Types 7 to 10 each open a fixed dialog with only the overlay flag and no
                // payload.
                dialogClass = SuidPsdLogin.class;
                params = DialogManager.newParams().put("key_overlay", Boolean.valueOf(true));
                break;
            }
            case 8: {
                dialogClass = AccountBindDialog.class;
                params = DialogManager.newParams().put("key_overlay", Boolean.valueOf(true));
                break;
            }
            case 9: {
                dialogClass = AccountPsdLogin.class;
                params = DialogManager.newParams().put("key_overlay", Boolean.valueOf(true));
                break;
            }
            case 10: {
                dialogClass = LoginHistoryDialog.class;
                params = DialogManager.newParams().put("key_overlay", Boolean.valueOf(true));
                break;
            }
            // Unknown types return without finishing the activity.
            default: {
                return;
            }
        }

        // This line is reached only through a break, so dialogClass and params are always assigned
        // here.
        DialogManager.show(this, dialogClass, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The managers are torn down before the per-type post-close action runs.
        DialogManager.destroy(this);
        ThirdController.onDestroy(this);
        LayoutManager.closeLayoutsIfAny(this);
        // Types 0, 6 and 10 send the login result and then show the auto-login float window. Type
        // 3 only sends the result. Every other type does nothing.
        switch(this.actionType) {
            case 0: 
            case 6: 
            case 10: {
                Global.getInstance().noticeLoginResult();
                new AutoLoginFloatWindow().show();
                return;
            }
            case 3: {
                Global.getInstance().noticeLoginResult();
                return;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DialogManager.dispatchNewIntent(this, intent);
        ThirdController.onNewIntent(this, intent);
        LayoutManager.dispatchNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume reach the managers in the same order as the other forwarded callbacks.
        DialogManager.pause(this);
        ThirdController.onPause(this);
        LayoutManager.pauseLayouts(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DialogManager.dispatchPermissionResult(this, requestCode, permissions, grantResults);
        ThirdController.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        LayoutManager.dispatchPermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DialogManager.resume(this);
        ThirdController.onResume(this);
        LayoutManager.resumeLayouts(this);
    }
}
