/*
 * Builds event maps for RecordSDK. Each reporting method starts from the shared user, role and
 * server IDs, adds a fixed event ID and name plus its own fields, and passes the map to
 * toRecordAction. The IDs are static and stay "0" until the setters run, so events sent before
 * login or role selection carry "0". device_id is read from ConfigSDK once, when the class first
 * loads.
 */
package com.zenretro.gplay.epicsummoner.idlelegends;

import com.zenlemex.common.ConfigSDK;
import com.zenlemex.recordsdk.RecordSDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HeroBdcLog {
	private static String user_id = "0";// 用户ID
	private static String role_id = "0";// 角色ID
	private static String server_id = "0";// 服务器ID
	/**
	 * Evaluated once during class initialization; a device ID that changes later is not picked up.
	 */
	public static String device_id = ConfigSDK.instance().getDeviceId();// 设备ID

	private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static Date date = new Date(System.currentTimeMillis());

	/**
	 * role_key repeats role_id. It runs before the event-specific puts, so a later put with the
	 * same key would replace the shared value.
	 */
	private static void PublicArgFill(Map<String, String> params) {
		params.put("role_id", role_id);// 角色ID
		params.put("role_key", role_id);// 角色key
		params.put("server_id", server_id);// 服务器iD
		params.put("user_id", user_id);// 用户ID

	}

	public static void OpenGame() {
		Map<String, String> params = new HashMap<String, String>();
		PublicArgFill(params);
		params.put("event_id", "20001");// 事件ID
		params.put("event_name", "打开游戏");// 事件名称
		RecordSDK.getInstance().toRecordAction(params);
	}

	/**
	 * createState and error are stored unchanged, null included, since HashMap accepts null
	 * values.
	 */
	public static void RoleCreate(String createState, String error) {
		Map<String, String> params = new HashMap<String, String>();
		PublicArgFill(params);
		params.put("event_id", "20006");// 事件ID
		params.put("event_name", "角色创建");// 事件 名称
		params.put("creat_role_state", createState);// 创建角色状态
		params.put("creat_fail_reason", error);// 创建角色失败原因
		RecordSDK.getInstance().toRecordAction(params);
	}

	public static void RoleLogin(String loginState, String failReason) {
		Map<String, String> params = new HashMap<String, String>();
		PublicArgFill(params);
		params.put("event_id", "20007");// 事件ID
		params.put("event_name", "角色登录");// 事件 名称
		params.put("role_login_state", loginState);// 角色登录状态
		params.put("role_login_reason", failReason);// 角色登录失败原因
		RecordSDK.getInstance().toRecordAction(params);
	}

	// SDK账号登录
	public static void SDKLogin(String loginstate) {
		Map<String, String> params = new HashMap<String, String>();
		PublicArgFill(params);
		params.put("event_id", "20003");// 事件ID
		params.put("event_name", "sdk账号登录");// 事件 名称
		params.put("login_state", loginstate);// 登录状态
		RecordSDK.getInstance().toRecordAction(params);
	}

	/**
	 * Every field is a String, so callers convert numbers such as levels and balances before
	 * passing them.
	 */
	public static void UserInfo(String role_name, String vip_level, String role_level, String phy_balance,
			String currency_info) {
		Map<String, String> params = new HashMap<String, String>();
		PublicArgFill(params);
		params.put("event_id", "20008");// 事件ID
		params.put("event_name", "用户信息上报");// 事件 名称
		params.put("role_name", role_name);// 角色名
		params.put("vip_level", vip_level);// vip等级
		params.put("role_level", role_level);// 角色等级
		params.put("phy_balance", phy_balance);// 体力余额
		params.put("currency_info", currency_info);// 货币信息
		RecordSDK.getInstance().toRecordAction(params);
	}

	public static String getUserId() {
		return user_id;
	}

	/**
	 * Only events built after this call carry the new ID.
	 */
	public static void setUserId(String user_id) {
		HeroBdcLog.user_id = user_id;
	}

	public static String getRoleId() {
		return role_id;
	}

	public static void setRoleId(String role_id) {
		HeroBdcLog.role_id = role_id;
	}

	public static String getServerId() {
		return server_id;
	}

	public static void setServerId(String server_id) {
		HeroBdcLog.server_id = server_id;
	}

}
