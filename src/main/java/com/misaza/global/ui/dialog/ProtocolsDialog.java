/*
 * Shows the agreement screen the player accepts before continuing, with links to the user
 * agreement, privacy policy and an optional rule page. applyArguments writes default agreement
 * URLs into Global and starts fetchConfig, which sends an MD5 of the app's signing certificate to
 * the init endpoint and replaces those URLs when a response arrives. The link handlers read the
 * URLs from Global at click time, so fetched values apply even after the view is built. Accepting
 * posts to the agreement endpoint, stores the local time in preferences, then opens IndexDialog or
 * ProtocolsGoogleDialog depending on the "type" argument.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.misaza.global.OnResultListener;
import com.misaza.global.R;
import com.misaza.global.config.ApiConfig.ApiPath;
import com.misaza.global.domain.BaseResult;
import com.misaza.global.domain.ControlInfo;
import com.misaza.global.global.Global;
import com.misaza.global.http.Callback;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.ui.dialog.manger.DialogManager;
import com.misaza.global.utils.CommonUtils;
import com.misaza.global.utils.HttpUtil;
import com.misaza.global.utils.PrefUtils;
import com.misaza.global.widget.fancybuttons.DeviceUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ProtocolsDialog extends BaseDialog implements View.OnClickListener, DialogInterface.OnCancelListener {

    /**
     * Routing key from the "type" argument: the value "ui" leads to IndexDialog after acceptance,
     * anything else to ProtocolsGoogleDialog. It must be non-null when the accept request
     * succeeds.
     */
    private String type;
    private TextView userAgreementView;
    private TextView personnelAgreementView;
    private TextView ruleAgreementView;
    private TextView acceptView;
    /**
     * Third-party channel code from "K_THIRD", passed on unchanged to ProtocolsGoogleDialog.
     */
    private int thirdType;


    public ProtocolsDialog(Activity context) {
        super(context);

    }
    /**
     * Hex-encodes the MD5 digest of the given bytes in lowercase, two characters per byte, so the
     * 16-byte digest gives 32 characters. If MD5 is unavailable the exception is printed and an
     * empty string is returned.
     */
    public static String md5Hex(byte[] src) {
        StringBuffer result = new StringBuffer();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(src);
            byte[] hashed = md5.digest();
            int i = 0;
            for (int length = hashed.length; i < length; i++) {
                // Integer.toHexString drops leading zeros, so single-digit values get a "0"
                // prefix: byte 0x0A masks to 10, prints "a" and is written "0a", while byte -1
                // masks to 255 and gives "ff". The 0xFF mask keeps negative bytes from
                // sign-extending into eight-character strings.
                if (Integer.toHexString(0xFF & hashed[i]).length() == 1)
                    result.append("0").append(Integer.toHexString(0xFF & hashed[i]));
                else
                    result.append(Integer.toHexString(0xFF & hashed[i]));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result.toString();
    }
    /**
     * Fingerprints the signing certificate of this app's own package and returns an empty string
     * if the package lookup fails.
     */
    public String getSignatureMd5() {
        PackageManager pm = activity.getPackageManager();
        PackageInfo sig = null;
        try {
            sig = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        // Only signatures[0] is hashed, so a package with several signers is identified by the
        // first one listed.
        return md5Hex(sig.signatures[0].toByteArray());
    }

    /**
     * 获取配置信息
     */
    private void fetchConfig(String smd5) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("smd5", smd5);
            // Errors are ignored, so on failure Global keeps whichever URLs it already holds, such
            // as the defaults written in applyArguments.
            HttpUtil.send(activity, ApiPath.INIT.getUrl(), params, new Callback<ControlInfo>() {

                @Override
                public ControlInfo createEntity() {
                    return new ControlInfo();
                }

                @Override
                public void onError(int code, String msg) {
                }

                @Override
                public void onSuccess(ControlInfo data, boolean isFromCache) {
                    if (data == null) {
                        return;
                    }

                    // All three URLs are replaced together from the response, including the rule
                    // URL that decides whether the rule link is shown.
                    Global.getInstance().setUserAgrUrl(data.getUserAgrUrl());
                    Global.getInstance().setPrivacyAgrUrl(data.getPrivacyAgrUrl());
                    Global.getInstance().setRuleAgrUrl(data.getRuleAgrUrl());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void applyArguments(Map<String, Object> args) {
        super.applyArguments(args);
        type = (String) args.get("type");
        // Unboxing cast: "K_THIRD" must be present as an Integer or this throws.
        thirdType = (int) args.get("K_THIRD");

        // Defaults are written before the request starts, so the links always have a target and a
        // later successful fetchConfig overrides them rather than the other way round.
        Global.getInstance().setUserAgrUrl("https://www.game-publisher.example/TermofService.html");

        Global.getInstance().setPrivacyAgrUrl("https://www.game-publisher.example/PrivacyPolicy.html");

        // The request is asynchronous, so the URLs may change after initView has already run.
        fetchConfig(getSignatureMd5());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_protocols;
    }

    @Override
    protected void initView() {

        userAgreementView = (TextView) findView(R.id.user_agreement_tv);

        // The three link views and the accept view share this dialog as their click listener, and
        // onClick tells them apart by identity.
        userAgreementView.setOnClickListener(this);

        personnelAgreementView = (TextView) findView(R.id.personnel_agreement_tv);
        personnelAgreementView.setOnClickListener(this);

        ruleAgreementView = (TextView) findView(R.id.rule_agreement_tv);
        ruleAgreementView.setOnClickListener(this);


        // The rule link stays in its layout default state unless a rule URL is already known.
        // resizeLayout checks again later because fetchConfig can finish after this point.
        if (!TextUtils.isEmpty(Global.getInstance().getRuleAgrUrl())) {
            ruleAgreementView.setVisibility(View.VISIBLE);
        }

        acceptView = (TextView) findView(R.id.accept_tv);
        acceptView.setOnClickListener(this);



        ImageView iv_logo=(ImageView) findViewById(R.id.img_logo);
        CommonUtils.setImageLogo(activity,iv_logo);
    }

    @Override
    public void onBackPressed() {
        // Backing out reports a cancelled login through Global before closing, so the caller gets
        // a result instead of waiting.
        Global.getInstance().noticeLoginResult(OnResultListener.V_STATE_CANCEL, null);
        DialogManager.dismiss(activity);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // 取消所有网络请求
        HttpUtil.cancelRequests(activity, true);
        // Pending requests are cancelled first, so an agreement request cannot finish and open the
        // next dialog after the user has cancelled.
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        String url = "";
        if (view == userAgreementView) {
            // 注册协议
            url = Global.getInstance().getUserAgrUrl();
            DeviceUtil.openUrl(activity, url);
        } else if (view == personnelAgreementView) {
            // 跳转隐私政策
            url = Global.getInstance().getPrivacyAgrUrl();
            DeviceUtil.openUrl(activity, url);
        } else if (view == ruleAgreementView) {
            //玩家守则
            url = Global.getInstance().getRuleAgrUrl();
            DeviceUtil.openUrl(activity, url);
        } else {
            // Debounces the accept button, and any other view that reaches this branch, so a
            // double tap does not send two agreement requests.
            if (DeviceUtil.isFastDoubleClick(2)) {
                return;
            }
            // This dialog, which implements OnCancelListener, is handed to the loading indicator,
            // so cancelling it can lead to onCancel, which cancels requests and backs out.
            showLoading(null, true, this);
            // The agreement request carries no parameters of its own.
            Map<String, Object> params = new HashMap<>();

            HttpUtil.send(activity, ApiPath.UPDATE_AGREEMENT.getUrl(), params,
                    new Callback<BaseResult>() {
                        @Override
                        public BaseResult createEntity() {
                            return new BaseResult();
                        }

                        @Override
                        public void onError(int code, String msg) {
                            dismissLoading();
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(BaseResult dat, boolean isFromCache) {
                            dismissLoading();
                            // The acceptance time is stored as formatted local text, year, month
                            // and day with CJK unit characters followed by 24-hour time, not as a
                            // numeric timestamp.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                            Date curDate = new Date(System.currentTimeMillis());
                            String str = formatter.format(curDate);
                            PrefUtils.saveProtocolTime(activity, str);
                            // "ui" hands the same arguments on to IndexDialog. Any other type
                            // opens ProtocolsGoogleDialog as an overlay carrying only the
                            // third-party channel, and that dialog starts the automatic
                            // third-party login.
                            if (type.equals("ui")) {
                                DialogManager.show(activity, IndexDialog.class, getArguments());
                            } else {
                                DialogManager.show(activity, ProtocolsGoogleDialog.class,
                                        DialogManager.newParams().put("key_overlay", true)
                                                .put("K_THIRD", thirdType), true);
                            }
                        }
                    });
        }
    }
    @Override
    protected void resizeLayout() {
        super.resizeLayout();
        // 将背景图充满屏幕
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getScreenWidth(),
                getScreenHeight());
        params.gravity = Gravity.CENTER;
        // The root is sized to exactly the screen width and height and centered.
        findView(R.id.layout_root).setLayoutParams(params);

        // The rule link is re-checked on layout because the rule URL may have arrived from
        // fetchConfig after initView.
        if (!TextUtils.isEmpty(Global.getInstance().getRuleAgrUrl())) {
            ruleAgreementView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void setContentView(View view) {
        // The window is stretched to the full screen so the root layout sized in resizeLayout is
        // not clipped.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

}
