/*
 * Runs the SDK start-up check as a dialog with no layout of its own. When arguments arrive, it
 * hashes the app's first signing certificate with MD5 and sends the hex digest to the init
 * endpoint while a loading indicator shows. A non-null reply registers the device, stores the
 * returned control flags and opens LoginDialog as an overlay. An error shows the server message
 * and dismisses the current dialog through DialogManager. Device registration is remembered by a
 * shared-preferences flag set to 1 after a successful call, so later runs skip it.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.misaza.global.config.ApiConfig;
import com.misaza.global.domain.BaseResult;
import com.misaza.global.domain.ControlInfo;
import com.misaza.global.http.Callback;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.ui.dialog.manger.DialogManager;
import com.misaza.global.utils.CommonUtils;
import com.misaza.global.utils.ConfigUtil;
import com.misaza.global.utils.HttpUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class IndexDialog extends BaseDialog {

    public IndexDialog(Activity activity) {
        super(activity);
    }

    /**
     * The base class handles params first. The digest is then computed and sent, so the check
     * starts each time arguments are applied, not in initView.
     */
    @Override
    public void applyArguments(Map<String, Object> params) {
        super.applyArguments(params);
        String smd5 = getSignMd5();
        checkSignMd5(smd5);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    /**
     * Reads signatures through the deprecated GET_SIGNATURES flag and hashes only the first
     * certificate. If the package lookup fails, the trace is printed and an empty string is
     * returned, and that empty value is still sent by checkSignMd5.
     */
    @SuppressWarnings("deprecation")
    public String getSignMd5() {
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            byte[] cert = packageInfo.signatures[0].toByteArray();
            String smd5 = md5Hex(cert);
            Log.d("HgSDK:", "getSignMd5Str: " + smd5);
            return smd5;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds lowercase hex with two characters per digest byte, so a 16-byte MD5 digest gives 32
     * characters. If MD5 is unavailable, the buffer stays empty and an empty string is returned.
     */
    public static String md5Hex(byte[] msg) {
        byte[] b = null;
        StringBuffer buf = new StringBuffer();
        try {
            //获取摘要器 MessageDigest
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            //通过摘要器对字节数组进行hash计算
            messageDigest.reset();
            messageDigest.update(msg);
            b = messageDigest.digest();
            for (int i = 0; i < b.length; i++) {
                // Masking with 0xFF maps the signed byte to 0..255. Values below 16 give one hex
                // digit and get a leading zero, so 0x0A becomes "0a" and not "a", which keeps
                // every byte at two characters.
                if (Integer.toHexString(0xFF & b[i]).length() == 1) {
                    buf.append("0").append(Integer.toHexString(0xFF & b[i]));
                } else {
                    buf.append(Integer.toHexString(0xFF & b[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return buf.toString();
    }

    private void checkSignMd5(String smd5) {
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("smd5", smd5);
        HttpUtil.send(activity, ApiConfig.ApiPath.INIT.getUrl(), params, new Callback<ControlInfo>() {
            @Override
            public ControlInfo createEntity() {
                return new ControlInfo();
            }

            @Override
            public void onSuccess(ControlInfo data, boolean isUseCache) {
                // A null reply ends the callback here: no registration, no flags and no login
                // dialog.
                if (data == null) {
                    return;
                }
                // Registration is only started here and its result is not awaited before the flags
                // are stored and the login dialog opens.
                registerDevice();
                dismissLoading();
                CommonUtils.setInitFlags(data);
                DialogManager.show(activity, LoginDialog.class,
                        DialogManager.newParams().put("key_overlay", true), true);
            }

            @Override
            public void onError(int errCode, String message) {
                dismissLoading();
                showToast(message);
                // On failure no login dialog follows, and the current dialog is closed through the
                // manager.
                DialogManager.dismiss(activity);
            }
        });
    }

    /**
     * Sends an empty-parameter request to the device-register endpoint unless the "register"
     * preference is already 1. Only a successful reply writes 1, so a failed call is tried again
     * on the next init. Any throwable is caught and printed so the init flow still continues.
     */
    private void registerDevice() {

        try {
            int isRegister = ConfigUtil.readConfigFromSharedPreferences(activity, "register",
                    0);
            if (isRegister == 1) {
                return;
            }

            HashMap<String, Object> params = new HashMap<>();
            HttpUtil.send(activity, ApiConfig.ApiPath.DEVICE_REGISTER.getUrl(), params, new Callback<BaseResult>() {
                                      @Override
                                      public BaseResult createEntity() {
                                          return new BaseResult();
                                      }

                                      @Override
                                      public void onSuccess(BaseResult data, boolean isUseCache) {
                                          ConfigUtil.writeConfig2SharedPreferences(activity, "register", 1);
                                      }

                                      @Override
                                      public void onError(int errCode, String message) {
                                      }
                                  }
            );
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
