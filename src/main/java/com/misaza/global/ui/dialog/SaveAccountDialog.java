/*
 * Asks a tourist player whether to keep playing as a tourist or link the tourist account, reusing
 * the shared public dialog layout. The left button reports the click and closes. The right button
 * shows a loading indicator and posts the stored tourist suid with the current session token to
 * the tourist-bind endpoint. On success the tourist config and cache are cleared, the tourist
 * entry hidden and the global login result updated before RelationTipDialog appears. On failure
 * RelationFailedDialog shows the server message. The close icon is hidden, leaving the two buttons
 * as the visible choices.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.config.ApiConfig.ApiPath;
import com.misaza.global.domain.UserInfo;
import com.misaza.global.global.Global;
import com.misaza.global.http.ReflectCallback;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.ui.dialog.manger.DialogManager;
import com.misaza.global.utils.CommonUtils;
import com.misaza.global.utils.ConfigUtil;
import com.misaza.global.utils.HttpUtil;
import com.misaza.global.utils.ResUtils;
import com.misaza.global.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 开始游戏将游客账号保存
 */
public class SaveAccountDialog extends BaseDialog implements View.OnClickListener {

    // 标题
    private TextView titleView;
    // 取消
    private ImageView closeView;
    // 保留游客帐号并进入游戏
    private TextView newGameView;
    // 关联
    private TextView relationView;
    // 信息
    private TextView contentView;
    // 用户协议
    private TextView userAgreementView;

    public SaveAccountDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_public;
    }

    @Override
    protected void initView() {
        titleView = (TextView) findView(R.id.txt_title);
        contentView = (TextView) findView(R.id.txt_content);
        contentView.setText(getString(R.string.hg_str_save_content));
        titleView.setText(getString(R.string.hg_str_save_account));
        titleView.setTextColor(getActivity().getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_font_color_8)));
        closeView = (ImageView) findView(R.id.img_close);
        closeView.setOnClickListener(this);
        // Hidden from view, though onClick still has a branch for it.
        closeView.setVisibility(View.GONE);

        newGameView = (TextView) findView(R.id.txt_left);
        newGameView.setText(getString(R.string.hg_str_new_game));
        newGameView.setOnClickListener(this);
        newGameView.setTextColor(getActivity().getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_font_color_8)));
        newGameView.setOnClickListener(this);

        relationView = (TextView) findView(R.id.txt_right);
        relationView.setText(getString(R.string.hg_str_relation));
        relationView.setOnClickListener(this);
        relationView.setTextColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_font_color_12)));
        relationView.setOnClickListener(this);
        // 用户协议
        userAgreementView = (TextView) findView(R.id.txt_user_agreement);
        StringUtils.setAgreementText(activity, userAgreementView);
    }

    @Override
    public void onClick(View view) {
        // Keeping the tourist account only reports the click and closes; nothing is sent to the
        // server.
        if (view == newGameView) {
            reportClick();

            DialogManager.dismiss(activity);
        } else if (view == relationView) {
            showLoading();
            // The suid is read from the per-device config stored under the current game id, so it
            // is the tourist account saved on this device for that game.
            bindTouristAccount(ConfigUtil.getSuid(activity, Global.getInstance().getGameId()),
                    Global.getInstance().getLoginResult().getAccessToken());
        } else if (view == closeView) {
            DialogManager.dismiss(activity);
        } else if (view == userAgreementView) {
            // 跳转协议
            DialogManager.show(activity, ProtocolDialog.class, newParams().put("key_overlay", true));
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

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    /**
     * 绑定游客帐号
     */
    private void bindTouristAccount(String suid, String accessToken) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("suid", suid);
        params.put("accessToken", accessToken);
        // The response type is supplied as UserInfo.class instead of through a createEntity
        // override.
        HttpUtil.send(getActivity(), ApiPath.TOURIST_BIND.getUrl(), params, new ReflectCallback<UserInfo>
                (UserInfo.class) {
            @Override
            public void onError(int error, String msg) {
                // This dialog stays open beneath the failure overlay, so the player can retry the
                // link or keep the tourist account.
                dismissLoading();
                // 显示关联失败
                DialogManager.show(activity, RelationFailedDialog.class,
                        newParams().put("key_overlay", true).put("error_msg", msg));
            }

            @Override
            public void onSuccess(UserInfo dat, boolean isFromCache) {
                dismissLoading();
                // 清除游客相关信息
                ConfigUtil.clear(activity, Global.getInstance().getGameId());
                // Here the tourist entry is hidden before the login result is refreshed;
                // RelationDialog runs the same steps in a different order.
                CommonUtils.setHideTourist();
                // 更新hg相关信息
                Global.getInstance().updateLoginResult(dat);
                // Drops the cached tourist data keyed by the suid the server returned for the
                // now-linked account.
                CommonUtils.removeTouristCacheAfterBind(getActivity(),dat.getSuid());
                // 显示关联成功
                DialogManager.show(activity, RelationTipDialog.class, newParams().put("key_overlay", true), true);
            }
        });
    }
}
