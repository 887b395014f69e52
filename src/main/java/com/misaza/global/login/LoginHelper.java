/*
 * Runs the SDK's account flows over HttpUtil: initialization, name-and-password logins,
 * third-party logins with a cached-token shortcut, registration checks, account binding,
 * bind-state queries and product lookups. Each entry point builds a parameter map, sends it to one
 * ApiConfig path and handles the reply in an anonymous Callback. Callers hear back either through
 * an OnResultListener Intent with "state" and "msg" extras or through Global's
 * noticeLoginResult/noticeBindResult, usually followed by DialogManager.dismiss. Shared state
 * lives in the Global singleton (current login, parked unregistered login) and in preferences
 * keyed "hg.account.type.<userType>" plus "openid" and "extra" suffixes.
 */
package com.misaza.global.login;

import android.app.Activity;
import android.content.Intent;

import com.misaza.global.OnResultListener;
import com.misaza.global.R;
import com.misaza.global.bean.SdkUser;
import com.misaza.global.config.ApiConfig;
import com.misaza.global.config.SdkStorageKeys;
import com.misaza.global.domain.BaseResult;
import com.misaza.global.domain.BindInfo;
import com.misaza.global.domain.ControlInfo;
import com.misaza.global.domain.GoodsListResult;
import com.misaza.global.domain.StatusResult;
import com.misaza.global.domain.UserInfo;
import com.misaza.global.feedback.FeedbackManager;
import com.misaza.global.global.Global;
import com.misaza.global.http.Callback;
import com.misaza.global.http.ReflectCallback;
import com.misaza.global.listener.ISkuDetailsListener;
import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.ThirdController;
import com.misaza.global.third.domain.LoginResult;
import com.misaza.global.third.interfaces.OnLoginListener;
import com.misaza.global.ui.dialog.manger.DialogManager;
import com.misaza.global.utils.CommonUtils;
import com.misaza.global.utils.ConfigUtil;
import com.misaza.global.utils.ContextChecks;
import com.misaza.global.utils.HttpUtil;
import com.misaza.global.utils.ResUtils;
import com.misaza.global.utils.SkuManager;
import com.misaza.global.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {

	static {
		LoginHelper.class.getName();
		
	}
	/**
	 * Sends the smd5 value from CommonUtils.getSignMd5Str to the INIT path. A non-null ControlInfo
	 * reply goes to CommonUtils.setInitFlags. Errors and null replies are ignored without notice.
	 */
	public static void initSdk(Activity activity) {
		HashMap<String,Object> paramsMap = new HashMap<>();
		paramsMap.put("smd5",CommonUtils.getSignMd5Str(activity));
		HttpUtil.send(activity, ApiConfig.ApiPath.INIT.getUrl(),paramsMap, new Callback<ControlInfo>() {

			@Override
			public ControlInfo createEntity() {
				return new ControlInfo();
			}

			@Override
			public void onError(int status, String msg) {
			}

			@Override
			public void onSuccess(ControlInfo response, boolean decrypt) {
				if (response == null){
					return;
				}
				CommonUtils.setInitFlags(response);
			}
		});
	}

	/**
	 * Binds a third-party identity to the user who is already logged in. With no current login it
	 * reports a failed bind using the hg_str_login_before string and closes the dialog. An unknown
	 * userType passes a false condition to ContextChecks.check and returns. Otherwise the
	 * channel's SDK login starts, and its result feeds bindThirdAccount.
	 */
	public static void bindThird(Activity activity, int userType) { UserInfo loginResult = Global.getInstance().getLoginResult();
		if (loginResult == null) {
			Global.getInstance().noticeBindResult(OnResultListener.V_STATE_FAILED, activity.getString(ResUtils.id(activity, R.string.hg_str_login_before)), 0);
			DialogManager.dismiss(activity);
			return;
		}
		ThirdChannel channel = ThirdChannel.create(userType);
		if (channel == null){
			ContextChecks.check(channel != null, "userType is not support!");
			return;
		}
		bindThirdSdk(activity, channel);
	}

	/**
	 * Needs a current login: without one the listener gets a failed Intent at once and no request
	 * is sent. On success the Intent also carries the reply's raw JSON string under "bindState".
	 * With a null listener both outcomes are dropped.
	 */
	public static void queryBindState(final Activity activity, final OnResultListener onResultListener) {
		if (Global.getInstance().getLoginResult() == null) {
			Intent intent = new Intent();
			intent.putExtra("state", OnResultListener.V_STATE_FAILED);
			intent.putExtra("msg", activity.getString(ResUtils.id(activity, R.string.hg_str_login_before)));
			if (onResultListener != null) {
				onResultListener.onResult(intent);
			}
			return;
		}
		String token = Global.getInstance().getLoginResult().getAccessToken();
		final HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("accessToken", token);
		HttpUtil.send(activity, ApiConfig.ApiPath.QUERY_BIND.getUrl(), paramsMap, new Callback<BindInfo>() {

			@Override
			public BindInfo createEntity() {
				return new BindInfo();
			}

			@Override
			public void onError(int status, String msg) {
				Intent intent = new Intent();
				intent.putExtra("state", OnResultListener.V_STATE_FAILED);
				intent.putExtra("msg", msg);
				if (onResultListener != null) {
					onResultListener.onResult(intent);
				}
			}

			@Override
			public void onSuccess(final BindInfo response, boolean decrypt) {
				Intent intent = new Intent();
				intent.putExtra("state", OnResultListener.V_STATE_SUCCESS);
				intent.putExtra("msg", response.getMsg());
				intent.putExtra("bindState", response.getRawJson());
				if (onResultListener != null) {
					onResultListener.onResult(intent);
				}
			}
		});
	}

	/**
	 * Sets a password on the logged-in account, identified by its access token. On success it
	 * marks the current login's pwdStatus as 1 and saves the password under savedPassword. All of
	 * that happens only when a listener was given, so with a null listener the request still runs
	 * and local state is left unchanged.
	 */
	public static void setPassword(final Activity activity, final String password, final OnResultListener onResultListener) {
		if (Global.getInstance().getLoginResult() == null) {
			Intent intent = new Intent();
			intent.putExtra("state", OnResultListener.V_STATE_FAILED);
			intent.putExtra("msg", activity.getString(ResUtils.id(activity, R.string.hg_str_login_before)));
			if (onResultListener != null) {
				onResultListener.onResult(intent);
			}
			return;
		}
		String token = Global.getInstance().getLoginResult().getAccessToken();
		final HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("accessToken", token);
		paramsMap.put("password", password);
		HttpUtil.send(activity, ApiConfig.ApiPath.SET_PWD.getUrl(), paramsMap, new Callback<BaseResult>() {

			@Override
			public BaseResult createEntity() {
				return new BaseResult();
			}

			@Override
			public void onError(int status, String msg) {
				if (onResultListener != null) {
					Intent intent = new Intent();
					intent.putExtra("state", OnResultListener.V_STATE_FAILED);
					intent.putExtra("msg", msg);
					onResultListener.onResult(intent);
				}
			}

			@Override
			public void onSuccess(final BaseResult response, boolean decrypt) {
				if (onResultListener != null) {
					Global.getInstance().getLoginResult().setPwdStatus(1);
					ConfigUtil.writeConfig2SharedPreferences(activity, SdkStorageKeys.savedPassword, password);
					Intent intent = new Intent();
					intent.putExtra("state", OnResultListener.V_STATE_SUCCESS);
					intent.putExtra("msg", response.getMsg());
					onResultListener.onResult(intent);
				}
			}
		});
	}

	/**
	 * Logs in with a login name and password; ReflectCallback makes the reply a fresh UserInfo. On
	 * success, and only when a listener exists, it saves the suid for the game id and stores
	 * ACCOUNT_PSD_LOGIN with the name and password as the last login. It then updates the SdkUser
	 * cache, resets the login-click timestamp and publishes the result to Global before notifying
	 * the listener.
	 */
	public static void loginByAccount(final Activity activity, final String loginName, final String password,
									  final OnResultListener onResultListener) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("loginName", loginName);
		paramsMap.put("password", password);
		HttpUtil.send(activity, ApiConfig.ApiPath.ACCOUNT_PSD_LOGIN.getUrl(),
				paramsMap, new ReflectCallback<UserInfo>(UserInfo.class) {

					@Override
					public void onError(int status, String msg) {
						Intent intent = new Intent();
						intent.putExtra("state", OnResultListener.V_STATE_FAILED);
						intent.putExtra("msg", msg);
						if (onResultListener != null) {
							onResultListener.onResult(intent);
						}
					}

					@Override
					public void onSuccess(final UserInfo response, boolean decrypt) {
						if (onResultListener != null) {
							Intent intent = new Intent();
							intent.putExtra("state", OnResultListener.V_STATE_SUCCESS);
							intent.putExtra("msg", response.getMsg());
							if (response != null) {
								intent.putExtra("uid", response.getSuid());
								intent.putExtra("token", response.getAccessToken());
								intent.putExtra("userType", response.getUserType());
								intent.putExtra("pwdStatus", response.getPwdStatus());
								String aUid = response.getSuid();
								ConfigUtil.saveLoginSuid(activity, Global.getInstance().getGameId(), aUid);
								ConfigUtil.writeConfig2SharedPreferences(activity, SdkStorageKeys.loginKey,
										ThirdChannel.ACCOUNT_PSD_LOGIN);
								ConfigUtil.writeConfig2SharedPreferences(activity, SdkStorageKeys.accountName,
										loginName);
								ConfigUtil.writeConfig2SharedPreferences(activity, SdkStorageKeys.accountPassword,
										password);
								SdkUser sdkUser = new SdkUser();
								sdkUser.loginType = ThirdChannel.ACCOUNT_PSD_LOGIN;
								sdkUser.sdkUserId = aUid;
								sdkUser.loginName = loginName;
								sdkUser.password = password;
								Global.getInstance().updateSdkUserCache(sdkUser);
								CommonUtils.sLastClickLoginTimeStamp = 0L;
								// Replaces any userType from the reply with ACCOUNT_PSD_LOGIN
								// before the result becomes the current login.
								response.setUserType(ThirdChannel.ACCOUNT_PSD_LOGIN);
								Global.getInstance().setLoginResult(response);
								onResultListener.onResult(intent);
							} else {
								onResultListener.onResult(intent);
							}
						}
					}
				});
	}

	/**
	 * Sends the whole id list as one "propIds" value to PAY_GP_LIST, then passes the returned
	 * goods and the same listener to SkuManager.queryProducts. On error onFailed gets
	 * "getSkuDetailsList ERROR:" plus status and message, e.g. status 500 with "x" gives
	 * "getSkuDetailsList ERROR:500,x". An exception thrown while sending is only printed, so the
	 * listener hears nothing in that case.
	 */
	public static void querySkuDetails(final Activity activity, List<String> skuList, final ISkuDetailsListener skuDetailsListener) {
		try {
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("propIds", skuList);
			HttpUtil.send(activity,
					ApiConfig.ApiPath.PAY_GP_LIST.getUrl(),
					paramsMap, new ReflectCallback<GoodsListResult>(GoodsListResult.class) {

						@Override
						public void onSuccess(final GoodsListResult response, boolean decrypt) {
							SkuManager.getInstance().queryProducts(activity, response.getGoods(), skuDetailsListener);
						}

						@Override
						public void onError(int status, String msg) {
							Intent intent = new Intent();
							intent.putExtra("state", OnResultListener.V_STATE_FAILED);
							intent.putExtra("msg", msg);
							if (skuDetailsListener != null) {
								skuDetailsListener.onFailed("getSkuDetailsList ERROR:" + status + "," + msg);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finishes a third-party login that checkRegAndLogin parked as unregistered; with nothing
	 * parked it reports failure with a null message. It writes the channel token, openid and extra
	 * to the hg.account.type cache before calling THIRD_LOGIN, so those entries stay even if the
	 * login fails. Both outcomes clear the parked result, so one parked login can be completed
	 * only once.
	 */
	public static void completeUnRegLogin(final Activity activity) {

		final LoginResult loginResult = Global.getInstance().getUnRegLoginResult();
		if (loginResult == null) {
			Global.getInstance().noticeLoginResult(OnResultListener.V_STATE_FAILED, null);
			return;
		}
		// Copies the SDK's extra map into JSON; an entry that put rejects is printed and skipped,
		// and the rest are still copied.
		JSONObject extraObject = new JSONObject();
		for (Map.Entry<String, Object> entry : loginResult.getExtra().entrySet()){
			try {
				extraObject.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Suffixes are appended with no separator: for getValueInt 5 the keys are
		// hg.account.type.5, hg.account.type.5openid and hg.account.type.5extra.
		String cacheKey = "hg.account.type." + loginResult.getChannel().getValueInt();
		ConfigUtil.writeConfig2SharedPreferences(activity, cacheKey, loginResult.getAccessToken());
		ConfigUtil.writeConfig2SharedPreferences(activity, cacheKey + "openid", loginResult.getOpenId());
		ConfigUtil.writeConfig2SharedPreferences(activity, cacheKey + "extra", extraObject.toString());

		final HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userType", loginResult.getChannel().getValueInt());
		paramsMap.put("cToken", loginResult.getAccessToken());
		paramsMap.put("cUid", loginResult.getOpenId());
		paramsMap.put("extra", extraObject.toString());
		// createEntity returns this pre-built UserInfo, already set to the channel's userType,
		// instead of a blank one.
		final UserInfo userInfo = new UserInfo();
		userInfo.setUserType(loginResult.getChannel().getValueInt());
		HttpUtil.send(activity, ApiConfig.ApiPath.THIRD_LOGIN.getUrl(), paramsMap, new Callback<UserInfo>() {

			@Override
			public UserInfo createEntity() {
				return userInfo;
			}

			@Override
			public void onError(int status, String msg) {
				Global.getInstance().noticeLoginResult(OnResultListener.V_STATE_FAILED, msg);
				Global.getInstance().setUnRegLoginResult(null);
			}

			@Override
			public void onSuccess(final UserInfo response, boolean decrypt) {

				// Attaches the channel's LoginResult and the extra JSON to the server's user
				// record before it becomes the current login.
				response.setLoginResult(loginResult);
				response.setExtra(extraObject.toString());
				Global.getInstance().setLoginResult(response);
				Global.getInstance().noticeLoginResult(OnResultListener.V_STATE_SUCCESS, response.getMsg());
				Global.getInstance().setUnRegLoginResult(null);
			}
		});
	}
	
	/**
	 * Tries the cached channel token first and falls back to the interactive SDK login when none
	 * is stored. An unsupported userType passes a false condition to ContextChecks.check and stops
	 * there.
	 */
	public static void autoLoginThird(final Activity activity, int userType){
		ThirdChannel channel = ThirdChannel.create(userType);
		if (channel == null) {
			ContextChecks.check(channel != null, "userType is not support!");
			return;
		}
		if(!tryCachedLogin(activity, channel)){
			loginThirdSdk(activity, channel);
		} 
	}
	/**
	 * Returns true once a cached token is found and THIRD_LOGIN has been sent, before any reply
	 * arrives; false means nothing was sent. Only the token is checked for emptiness, so openid
	 * and extra are sent as read, even if empty. If the server rejects the cached token, onError
	 * falls back to loginThirdSdk, so the user still gets an interactive login. Unlike the
	 * fresh-login paths, no LoginResult or extra is attached to the reply.
	 */
	private static boolean tryCachedLogin(final Activity activity, final ThirdChannel channel) {
		String cacheKey = "hg.account.type." + channel.getValueInt();
		String accessToken = ConfigUtil.readConfigFromSharedPreferences(activity, cacheKey);
		String openId = ConfigUtil.readConfigFromSharedPreferences(activity, cacheKey + "openid");
		String extra = ConfigUtil.readConfigFromSharedPreferences(activity, cacheKey + "extra");
		if (StringUtils.isEmptyText(accessToken)) {
			return false;
		}

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userType", channel.getValueInt());
		paramsMap.put("cToken", accessToken);
		paramsMap.put("cUid", openId);
		paramsMap.put("extra", extra);
		final UserInfo userInfo = new UserInfo();
		userInfo.setUserType(channel.getValueInt());
		HttpUtil.send(activity, ApiConfig.ApiPath.THIRD_LOGIN.getUrl(), paramsMap, new Callback<UserInfo>() {

			@Override
			public UserInfo createEntity() {
				return userInfo;
			}

			@Override
			public void onError(int status, String msg) {
				loginThirdSdk(activity, channel);
			}

			@Override
			public void onSuccess(final UserInfo response, boolean decrypt) {
				FeedbackManager.getInstance(activity).startFeedbackCheck(); 
				Global.getInstance().setLoginResult(response);
				Global.getInstance().noticeLoginResult(OnResultListener.V_STATE_SUCCESS, response.getMsg());
				DialogManager.dismiss(activity);
			}
		});
		return true;
	}

	/**
	 * Goes straight to the interactive SDK login for the channel, with no cached-token attempt.
	 */
	public static void loginThirdChannel(final Activity activity, int userType) {
		ThirdChannel channel = ThirdChannel.create(userType);
		if (channel == null) {
			ContextChecks.check(channel != null, "userType is not support!");
			return;
		}
		loginThirdSdk(activity, channel);
	}

	/**
	 * Runs the channel's SDK login only to obtain its token. Success passes that token, with the
	 * current account's access token, to bindThirdAccount; Global's login is read again at that
	 * point, so it must still be set when the SDK calls back. Failure or cancel reports a bind
	 * result with userType 0 and closes the dialog.
	 */
	private static void bindThirdSdk(final Activity activity, final ThirdChannel channel) {
		ThirdController.loginThird(activity, channel, new OnLoginListener() {

			@Override
			public void onLoginSucceed(ThirdChannel channel, final LoginResult loginResult) {
				bindThirdAccount(activity, channel.getValueInt(), Global.getInstance().getLoginResult().getAccessToken(), loginResult);
			}
			
			@Override
			public void onLoginFailed(ThirdChannel channel, String info) {
				Global.getInstance().noticeBindResult(OnResultListener.V_STATE_FAILED, info, 0);
				DialogManager.dismiss(activity);
			}
			
			@Override
			public void onLoginCancel(ThirdChannel channel) {
				Global.getInstance().noticeBindResult(OnResultListener.V_STATE_CANCEL, null, 0);
				DialogManager.dismiss(activity);
			}
		});
		
	}

	/**
	 * Interactive SDK login. A TOURIST login already carries the server's UserInfo under the
	 * "login_result" extra and is finished here without another request. Every other channel goes
	 * through checkRegAndLogin. Failure and cancel are reported through noticeLoginResult and the
	 * dialog is closed.
	 */
	private static void loginThirdSdk(final Activity activity, final ThirdChannel channel) {
		ThirdController.loginThird(activity, channel, new OnLoginListener() {

			@Override
			public void onLoginSucceed(ThirdChannel channel, final LoginResult loginResult) {
				FeedbackManager.getInstance(activity).startFeedbackCheck(); 
				if (channel == ThirdChannel.TOURIST) {
					UserInfo userInfo = (UserInfo) loginResult.getExtra("login_result");
					// A code of 1 in the tourist reply counts as failure; its msg is reported and
					// nothing is stored.
					if (userInfo.getCode() == 1){
						Global.getInstance().noticeLoginResult(OnResultListener.V_STATE_FAILED, userInfo.getMsg());
						DialogManager.dismiss(activity);
						return;
					}
					String aUid = userInfo.getSuid();
					// Tourist logins save the suid with saveConfigInfo rather than the
					// saveLoginSuid call the password logins use.
					ConfigUtil.saveConfigInfo(activity, Global.getInstance().getGameId(), aUid);
					userInfo.setUserType(channel.getValueInt());
					Global.getInstance().setLoginResult(userInfo);
					Global.getInstance().noticeLoginResult(OnResultListener.V_STATE_SUCCESS, userInfo.getMsg());
					DialogManager.dismiss(activity);
				} else {
					checkRegAndLogin(activity, channel, loginResult);
				}
			}
			
			@Override
			public void onLoginFailed(ThirdChannel channel, String info) {
				// Channels are compared by getValueInt; for ThirdChannel.LINE a failed login also
				// calls clearLineToken for the current game id.
				if (channel.getValueInt() == ThirdChannel.LINE.getValueInt()) { 
					ConfigUtil.clearLineToken(activity, Global.getInstance().getGameId());
				}
				Global.getInstance().noticeLoginResult(OnResultListener.V_STATE_FAILED, info);
				DialogManager.dismiss(activity);
			}
			
			@Override
			public void onLoginCancel(ThirdChannel channel) {
				Global.getInstance().noticeLoginResult(OnResultListener.V_STATE_CANCEL, null);
				DialogManager.dismiss(activity);
			}
		});
		
	}

	/**
	 * Asks CHECK_REG whether the channel account is registered. Status 0 parks the LoginResult in
	 * Global and reports V_STATE_UNREGISTER, leaving completeUnRegLogin to finish later. Any other
	 * status caches the token, openid and extra and goes straight to THIRD_LOGIN with the same
	 * parameters. The extra JSON built here is reused in the cache, both requests and the final
	 * user record.
	 */
	private static void checkRegAndLogin(final Activity activity, final ThirdChannel channel, final LoginResult loginResult) {
		JSONObject extraObject = new JSONObject();
		for (Map.Entry<String, Object> entry : loginResult.getExtra().entrySet()){
			try {
				extraObject.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		final HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userType", channel.getValueInt());
		paramsMap.put("cToken", loginResult.getAccessToken());
		paramsMap.put("cUid", loginResult.getOpenId());
		paramsMap.put("extra", extraObject.toString());
		HttpUtil.send(activity, ApiConfig.ApiPath.CHECK_REG.getUrl(), paramsMap, new Callback<StatusResult>() {
			
			@Override
			public StatusResult createEntity() {
				return new StatusResult();
			}
			
			@Override
			public void onSuccess(final StatusResult response, boolean decrypt) {
				if (response.getStatus() == 0) {
					Global.getInstance().setUnRegLoginResult(loginResult);
					Global.getInstance().noticeLoginResult(OnResultListener.V_STATE_UNREGISTER, response.getMsg());
					DialogManager.dismiss(activity);
				} else {
					// Written before THIRD_LOGIN runs, so these entries are stored whatever that
					// request returns.
					String cacheKey = "hg.account.type." + channel.getValueInt();
					ConfigUtil.writeConfig2SharedPreferences(activity, cacheKey, loginResult.getAccessToken());
					ConfigUtil.writeConfig2SharedPreferences(activity, cacheKey + "openid", loginResult.getOpenId());
					ConfigUtil.writeConfig2SharedPreferences(activity, cacheKey + "extra", extraObject.toString());

					HashMap<String, Object> paramsMap = new HashMap<String, Object>();
					paramsMap.put("userType", channel.getValueInt());
					paramsMap.put("cToken", loginResult.getAccessToken());
					paramsMap.put("cUid", loginResult.getOpenId());
					paramsMap.put("extra", extraObject.toString());
					final UserInfo userInfo = new UserInfo();
					userInfo.setUserType(channel.getValueInt());
					HttpUtil.send(activity, ApiConfig.ApiPath.THIRD_LOGIN.getUrl(), paramsMap, new Callback<UserInfo>() {

						@Override
						public UserInfo createEntity() {
							return userInfo;
						}

						@Override
						public void onError(int status, String msg) {
							if (channel.getValueInt() == ThirdChannel.LINE.getValueInt()) { 
								ConfigUtil.clearLineToken(activity, Global.getInstance().getGameId());
							}
							Global.getInstance().noticeLoginResult(OnResultListener.V_STATE_FAILED, msg);
							DialogManager.dismiss(activity);
						}

						@Override
						public void onSuccess(final UserInfo response, boolean decrypt) {
							response.setLoginResult(loginResult);
							response.setExtra(extraObject.toString());
							Global.getInstance().setLoginResult(response);
							Global.getInstance().noticeLoginResult(OnResultListener.V_STATE_SUCCESS, response.getMsg());
							DialogManager.dismiss(activity);
						}
					});
				}
			}
			
			@Override
			public void onError(int status, String msg) {
				if (channel.getValueInt() == ThirdChannel.LINE.getValueInt()) { 
					ConfigUtil.clearLineToken(activity, Global.getInstance().getGameId());
				}
				Global.getInstance().noticeLoginResult(OnResultListener.V_STATE_FAILED, msg);
				DialogManager.dismiss(activity);
			}
		});
	}

	/**
	 * Binds the channel identity to the account named by accessToken. On success it merges the
	 * reply into the current login, reports the bound userType, hides the tourist option and drops
	 * the tourist cache for the returned suid. It then records that suid and its userType as the
	 * last login.
	 */
	private static void bindThirdAccount(final Activity activity, final int userType, final String accessToken, final LoginResult loginResult) {

		JSONObject extraObject = new JSONObject();
		for (Map.Entry<String, Object> entry : loginResult.getExtra().entrySet()){
			try {
				extraObject.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		final HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userType", userType);
		paramsMap.put("accessToken", accessToken);
		paramsMap.put("cToken", loginResult.getAccessToken());
		paramsMap.put("cUid", loginResult.getOpenId());
		paramsMap.put("extra", extraObject.toString());
		HttpUtil.send(activity, ApiConfig.ApiPath.THIRD_BIND.getUrl(), paramsMap, new Callback<UserInfo>() {

			@Override
			public UserInfo createEntity() {
				return new UserInfo();
			}

			@Override
			public void onError(int status, String msg) {
				Global.getInstance().noticeBindResult(OnResultListener.V_STATE_FAILED, msg, 0);
				DialogManager.dismiss(activity);
			}

			@Override
			public void onSuccess(final UserInfo response, boolean decrypt) {
				// clear runs before the writes below, so it cannot undo the suid, loginKey and
				// savedUsername stored after it.
				ConfigUtil.clear(activity, Global.getInstance().getGameId());
				Global.getInstance().updateLoginResult(response);
				Global.getInstance().noticeBindResult(OnResultListener.V_STATE_SUCCESS, response.getMsg(), userType);

				CommonUtils.setHideTourist();
				CommonUtils.removeTouristCacheAfterBind(activity, response.getSuid());

				ConfigUtil.saveLoginSuid(activity, Global.getInstance().getGameId(), response.getSuid());

				ConfigUtil.writeConfig2SharedPreferences(activity, SdkStorageKeys.loginKey, response.getUserType());
				ConfigUtil.writeConfig2SharedPreferences(activity, SdkStorageKeys.savedUsername, response.getSuid());
				DialogManager.dismiss(activity);
			}
		});
	}

	/**
	 * Same shape as loginByAccount, but keyed by suid and sent to UN_NAME_LOGIN. It stores
	 * SUID_PSD_LOGIN as the last login kind and saves the suid and password under savedUsername
	 * and savedPassword, without touching the SdkUser cache. As there, local updates happen only
	 * when a listener is given.
	 */
	public static void loginByUsername(final Activity activity, String aUid, final String password,
									   final OnResultListener onResultListener) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("suid", aUid);
		paramsMap.put("password", password);
		HttpUtil.send(activity, ApiConfig.ApiPath.UN_NAME_LOGIN.getUrl(), paramsMap, new ReflectCallback<UserInfo>(UserInfo.class) {

			@Override
			public void onError(int status, String msg) {
				Intent intent = new Intent();
				intent.putExtra("state", OnResultListener.V_STATE_FAILED);
				intent.putExtra("msg", msg);
				if (onResultListener != null) {
					onResultListener.onResult(intent);
				}
			}

			@Override
			public void onSuccess(final UserInfo response, boolean decrypt) {
				if (onResultListener != null) {
					Intent intent = new Intent();
					intent.putExtra("state", OnResultListener.V_STATE_SUCCESS);
					intent.putExtra("msg", response.getMsg());
					if (response != null) {
						intent.putExtra("uid", response.getSuid());
						intent.putExtra("token", response.getAccessToken());
						intent.putExtra("userType", response.getUserType());
						intent.putExtra("pwdStatus", response.getPwdStatus());
						String aUid = response.getSuid();
						ConfigUtil.saveLoginSuid(activity, Global.getInstance().getGameId(), aUid);
						ConfigUtil.writeConfig2SharedPreferences(activity, SdkStorageKeys.loginKey,
								ThirdChannel.SUID_PSD_LOGIN);
						ConfigUtil.writeConfig2SharedPreferences(activity, SdkStorageKeys.savedUsername, aUid);
						ConfigUtil.writeConfig2SharedPreferences(activity, SdkStorageKeys.savedPassword, password);
						CommonUtils.sLastClickLoginTimeStamp = 0L;
						response.setUserType(ThirdChannel.SUID_PSD_LOGIN);
						Global.getInstance().setLoginResult(response);
						onResultListener.onResult(intent);
					} else {
						onResultListener.onResult(intent);
					}
				}
			}
		});
	}
}
