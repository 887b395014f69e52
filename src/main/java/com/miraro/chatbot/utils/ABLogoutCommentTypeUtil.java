/*
 * Works out the logout satisfaction-feedback type code from the chat message list and three static
 * flags. Separately, it runs a traceroute or ping diagnostic when a configured network tag matches
 * either the initial tag list or a chat message's tag. parseNetworkCheckSetting stores the
 * traceroute and ping tag lists on NetMQTT, and both check entry points read those lists, so
 * parsing must happen before any check can fire. A diagnostic result goes to an optional SDK
 * callback, then to a Yes/No dialog, and on Yes it is posted into the chat screen and sent on a
 * background thread.
 */
package com.miraro.chatbot.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.miraro.chatbot.ChatMainActivity;
import com.miraro.chatbot.bot.SendChatMsgNetworkTask;
import com.miraro.chatbot.controller.ElvaServiceController;
import com.miraro.chatbot.core.mqtt.NetMQTT;
import com.miraro.chatbot.model.ChatMsg;
import com.miraro.chatbot.netping.NetworkPingLogger;
import com.miraro.chatbot.netping.Ping;
import com.miraro.chatbot.netping.TraceRoute;
import com.miraro.chatbot.op.ChatMainFragment;
import com.miraro.chatbot.sdk.ELvaChatServiceSdk;
import com.miraro.chatbot.view.ChatServiceActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Summary: 设置满意度评价类型的工具类
 */
public class ABLogoutCommentTypeUtil {
	private static final String NETWORK_TRACEROUTE="traceroute";
	private static final String NETWORK_PING="ping";
	private static final String NETWORK_HTTP="http://";
	private static final String NETWORK_HTTPS="https://";
	/**
	 * Threshold for the ping average: a result whose avg is below this counts as good and stops
	 * the dialog flow.
	 */
	private static final float NETWORK_PING_GOOD_VALUE=300.00f;
	private static final String NETWORK_TRACEROUTE_TAGS="network,traceroute";
	private static final String NETWORK_PING_TAGS="network,ping";
	public static final int NETWORK_DEFAULT_TYPE=0;
	public static final int NETWORK_TRACEROUTE_TYPE=1;
	public static final int NETWORK_PING_TYPE=2;
	/**
	 * Set to true when a dialog is built on the UI thread and reset only in that dialog's dismiss
	 * listener, so a second diagnostic result cannot stack another dialog on top.
	 */
	public static boolean isAlertDialogShowing=false;//是否处于正在显示提示dialog
	/**
	 * A value of "3" overrides every other rule in getLogoutCommentType. This value is also the
	 * result when the list has fewer than two messages.
	 */
	public static String logoutCommentType_star = "0"; // init value: 0
    
    public static String logoutCommentType_url_click = "0"; // init value: 0  , 是否点击过url的联系页面链接  有(7),没(0)
    
    public static String logoutCommentType_url_submit = "0"; // init value: 0， 是否提交过url的联系页面链接的form  有(8),没(0)

    /** 获取最终反馈类型入口
     * @param list
     * @return
     */
    public static String getLogoutCommentType(ArrayList<ChatMsg> list) {
        // Example: with star set to "3", the result is "3" even if the url flags are "7" or "8" or
        // the list holds opposed FAQs.
        if (logoutCommentType_star.equals("3")) {
            return logoutCommentType_star;
        }
        // A null list, or one with zero or one message, skips list analysis and returns the star
        // value unchanged. A list needs at least two messages to be examined.
        if (null != list && list.size() > 1) {
            if (isHaveFaq(list)) { // 有FAQ
                return getFaqType(list); // 1 2 5 7 8
            } else {
                return getFormType(list); // 0 4 6 7 8
            }
        }
        return logoutCommentType_star;
    }

    /** List中是否包含了满意度元素
     * @return
     */
    private static boolean isHaveFaq(ArrayList<ChatMsg> list) {
        for (int i = 0, size = list.size(); i < size; i++) {
            ChatMsg msg = list.get(i);
            // Comment status 1, 2 or 3 marks a message as an FAQ. Status 3 is treated as
            // opposition and 2 as support by the helpers below.
            if (1 == msg.getCommentStatus() || 2 == msg.getCommentStatus() || 3 == msg.getCommentStatus()) {
                return true;
            }
        }
        return false;
    }

    /** 有FAQ情况下的转接类型
     * @param list
     * @return
     */
    private static String getFaqType(ArrayList<ChatMsg> list) {
        // The checks run in a fixed priority: opposition, then form submitted, then form link
        // clicked, then support, then "5". Example: a list with a status 3 message and a status 2
        // message, with url_submit "8", yields "2". A list containing only status 1 FAQs and no
        // url flags yields "5".
        if (isHaveOpposition(list)) {
            return "2"; // 需要人工
        }
        if (logoutCommentType_url_submit.equals("8")) {
            return "8"; // 提交表单
        }
        if (logoutCommentType_url_click.equals("7")) {
            return "7"; // 打开表单请求, 但未提交
        }
        if (isHaveSupport(list)) {
            return "1"; // 点赞
        }
        return "5";
    }

    /**
     * 是否有反对的FAQ
     */
    private static boolean isHaveOpposition(ArrayList<ChatMsg> list) {
        for (int i = 0, size = list.size(); i < size; i++) {
            if (3 == list.get(i).getCommentStatus()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有赞成的FAQ
     */
    private static boolean isHaveSupport(ArrayList<ChatMsg> list) {
        for (int i = 0, size = list.size(); i < size; i++) {
            if (2 == list.get(i).getCommentStatus()) {
                return true;
            }
        }
        return false;
    }

    /** 没有FAQ的情况下的转接类型
     * @param list
     * @return
     */
    private static String getFormType(ArrayList<ChatMsg> list) {
        // Priority is submitted form, clicked form link, an unopened form link (url2Flag 1), an
        // action (actionFlag 1), then "0". Example: url_click "7" plus a message with url2Flag 1
        // yields "7", because the click check comes first.
        if (logoutCommentType_url_submit.equals("8")) {
            return "8"; // 打开表单请求且提交
        }
        if (logoutCommentType_url_click.equals("7")) {
            return "7"; // 打开表单请求, 但未提交
        }
        if (isHaveForm(list)) {
            return "4"; // 有联系页面表单但未打开表单
        }
        if (isHaveAction(list)) {
            return "6"; // 有action事件
        }
        return "0"; // init value
    }

    /**
     * 是否有input表单
     */
    private static boolean isHaveForm(ArrayList<ChatMsg> list) {
        for (int i = 0, size = list.size(); i < size; i++) {
            if (1 == list.get(i).getUrl2Flag()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有action事件
     */
    private static boolean isHaveAction(ArrayList<ChatMsg> list) {
        for (int i = 0, size = list.size(); i < size; i++) {
            if (1 == list.get(i).getActionFlag()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 返回的网络判断的tag的类型<br>
     * traceroute标签<br>
     * ping标签<br>
     * @param networkPing_json
     */
    public static void parseNetworkCheckSetting(String networkPing_json){
    	// optString returns an empty string for a missing key, so an absent traceroute or ping
    	// entry leaves the stored list untouched instead of clearing it. Malformed JSON is printed
    	// and ignored.
    	if(!CommonUtils.isEmpty(networkPing_json)){
    		try {
    			JSONObject json=new JSONObject(networkPing_json);
        		String traceroute=json.optString(NETWORK_TRACEROUTE);
        		String ping=json.optString(NETWORK_PING);
        		if(!CommonUtils.isEmpty(traceroute)){
        			NetMQTT.setNetworkTracerouteTagsList(CommonUtils.getStrToList(traceroute));
        		}
        		if(!CommonUtils.isEmpty(ping)){
        			NetMQTT.setNetworkPingTagsList(CommonUtils.getStrToList(ping));
        		}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    	}
    }
    
    /**
     * 初始标签中包含网络标签时，触发对应的网络检测
     * @param activity
     */
    public static void startCheckInitNetwork(Activity activity){
    	// Traceroute takes precedence. When both traceroute and ping tags match, only traceroute
    	// starts. Ping starts only when traceroute does not match or its already-sent flag is set.
    	if(isInitHaveNetworkTracerouteTags()&&!NetMQTT.isAlreadySendChatTraceroute){
    		System.out.println("network++ 存在网络标签和从未发送过客诉是 请求init_traceroute");
    		startReqNetworkTraceroute(activity);
    	}else if(isInitHaveNetworkPingTags()&&!NetMQTT.isAlreadySendChatPing){
    		System.out.println("network++ 存在网络标签和从未发送过客诉是 请求init_Ping");
    		startReqNetworkPing(activity);
    	}
    }
    
    /**
     * 聊天框返回的加入里面的网络标签
     * @param activity
     * @param msg_chat_list
     */
    public static void startCheckNetwork(Activity activity,ArrayList<ChatMsg> msg_chat_list){
    	if(isHaveNetworkTracerouteTags(msg_chat_list)&&!NetMQTT.isAlreadySendChatTraceroute){
    		System.out.println("network++ 存在网络标签和从未发送过客诉是 请求traceroute");
    		startReqNetworkTraceroute(activity);
    	}else if(isHaveNetworkPingTags(msg_chat_list)&&!NetMQTT.isAlreadySendChatPing){
    		System.out.println("network++ 存在网络标签和从未发送过客诉是 请求Ping");
    		startReqNetworkPing(activity);
    	}
    }
    
    /**
     * 网络标签是否存在标签initNetworkTagsList里面
     * @return
     */
    private static boolean isInitHaveNetworkTracerouteTags(){
    	// Compares every initial tag with every traceroute tag, ignoring case and skipping empty
    	// entries. It returns false at once if either list is null or empty.
    	if(NetMQTT.getNetworkTracerouteTagsList()!=null&&NetMQTT.getNetworkTracerouteTagsList().size()>0&&NetMQTT.getInitNetworkTagsList()!=null&&NetMQTT.getInitNetworkTagsList().size()>0){
    		for (int i = 0,size=NetMQTT.getInitNetworkTagsList().size(); i < size; i++) {
				String tag=NetMQTT.getInitNetworkTagsList().get(i);
				if(!CommonUtils.isEmpty(tag)){
					for (int j = 0,size_2=NetMQTT.getNetworkTracerouteTagsList().size(); j < size_2; j++) {
						String networkTag=NetMQTT.getNetworkTracerouteTagsList().get(j);
						if(!CommonUtils.isEmpty(networkTag)&&networkTag.equalsIgnoreCase(tag)){
							return true;
						}
					}
				}
			}
    	}
    	return false;
    }
    /**
     * 网络标签是否存在标签initNetworkTagsList里面
     * @return
     */
    private static boolean isInitHaveNetworkPingTags(){
    	// Same nested case-insensitive match as the traceroute version, but against the ping tag
    	// list.
    	if(NetMQTT.getNetworkPingTagsList()!=null&&NetMQTT.getNetworkPingTagsList().size()>0&&NetMQTT.getInitNetworkTagsList()!=null&&NetMQTT.getInitNetworkTagsList().size()>0){
    		for (int i = 0,size=NetMQTT.getInitNetworkTagsList().size(); i < size; i++) {
				String tag=NetMQTT.getInitNetworkTagsList().get(i);
				if(!CommonUtils.isEmpty(tag)){
					for (int j = 0,size_2=NetMQTT.getNetworkPingTagsList().size(); j < size_2; j++) {
						String networkTag=NetMQTT.getNetworkPingTagsList().get(j);
						if(!CommonUtils.isEmpty(networkTag)&&networkTag.equalsIgnoreCase(tag)){
							return true;
						}
					}
				}
			}
    	}
    	return false;
    }
    
    
    /**
     * list中是否包含tag标签
     * @param msg_chat_list
     */
    private static boolean isHaveNetworkTracerouteTags(ArrayList<ChatMsg> msg_chat_list){
    	// Matches each message's tag name against the traceroute tag list, ignoring case. Null
    	// messages and messages with empty tags are skipped, and a null or empty input list
    	// returns false.
    	if(NetMQTT.getNetworkTracerouteTagsList()!=null&&NetMQTT.getNetworkTracerouteTagsList().size()>0&&msg_chat_list!=null&&msg_chat_list.size()>0){
    		for (int i = 0,size=msg_chat_list.size(); i < size; i++) {
				ChatMsg msg=msg_chat_list.get(i);
				if(msg!=null&&!CommonUtils.isEmpty(msg.getTagName())){
					String tag=msg.getTagName();
					for (int j = 0,size_2=NetMQTT.getNetworkTracerouteTagsList().size(); j < size_2; j++) {
						String networkTag=NetMQTT.getNetworkTracerouteTagsList().get(j);
						if(!CommonUtils.isEmpty(networkTag)&&networkTag.equalsIgnoreCase(tag)){
							return true;
						}
					}
				}
			}
    	}
		return false;
    }
    /**
     * list中是否包含tag标签
     * @param msg_chat_list
     */
    private static boolean isHaveNetworkPingTags(ArrayList<ChatMsg> msg_chat_list){
    	// Same scan as the traceroute version, against the ping tag list.
    	if(NetMQTT.getNetworkPingTagsList()!=null&&NetMQTT.getNetworkPingTagsList().size()>0&&msg_chat_list!=null&&msg_chat_list.size()>0){
    		for (int i = 0,size=msg_chat_list.size(); i < size; i++) {
				ChatMsg msg=msg_chat_list.get(i);
				if(msg!=null&&!CommonUtils.isEmpty(msg.getTagName())){
					String tag=msg.getTagName();
					for (int j = 0,size_2=NetMQTT.getNetworkPingTagsList().size(); j < size_2; j++) {
						String networkTag=NetMQTT.getNetworkPingTagsList().get(j);
						if(!CommonUtils.isEmpty(networkTag)&&networkTag.equalsIgnoreCase(tag)){
							return true;
						}
					}
				}
			}
    	}
		return false;
    }
    
    /**
     * 开始请求 诊断地址
     */
    private static void startReqNetworkTraceroute(final Activity activity){
    	// The target address comes from the controller and has its http or https prefix removed,
    	// because the diagnostic needs a bare host. An empty address skips the diagnostic
    	// silently.
    	String ip=ElvaServiceController.getInstance().getNetworkPingIP();
    	ip=getRealNetworkPingIP(ip);
    	if(!CommonUtils.isEmpty(ip)){
    		try {
    			// Inside complete, the traceroute tag string and type marker are written to
    			// NetMQTT before the result is handled. Exceptions thrown while starting are
    			// printed and swallowed.
    			TraceRoute.start(ip, new NetworkPingLogger(), new TraceRoute.Callback() {
        			@Override
        			public void complete(TraceRoute.Result result) {
        				System.out.println("network++ TraceRoute类型");
        				NetMQTT.networkPingChatTag=NETWORK_TRACEROUTE_TAGS;
        				NetMQTT.networkCheckTypeMsg=NETWORK_TRACEROUTE;
        				startNetworkTracerouteCallbackResult(result, activity, NETWORK_TRACEROUTE_TYPE);
        			}
        		});
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    /**
     * 开始请求 诊断地址
     */
    private static void startReqNetworkPing(final Activity activity){
    	String ip=ElvaServiceController.getInstance().getNetworkPingIP();
    	ip=getRealNetworkPingIP(ip);
    	if(!CommonUtils.isEmpty(ip)){
    		try {
    			// The ping branch records the ping tag and type marker in the same way. Its result
    			// then passes the quality check in startNetworkPingCallbackResult.
    			Ping.start(ip, 5, new NetworkPingLogger(), new Ping.Callback() {
    				
    				@Override
    				public void complete(Ping.Result result) {
    					System.out.println("network++ ping类型");
    					NetMQTT.networkPingChatTag=NETWORK_PING_TAGS;
    					NetMQTT.networkCheckTypeMsg=NETWORK_PING;
    					
    					startNetworkPingCallbackResult(result, activity, NETWORK_PING_TYPE);
    				}
    			});
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    /**
     * 返回正确的ping地址
     * @return String ip
     */
    private static String getRealNetworkPingIP(String ip){
    	if(!CommonUtils.isEmpty(ip)){
    		if(ip.contains(NETWORK_HTTPS)){
    			ip=ip.replace(NETWORK_HTTPS, "");
    		}
    		if(ip.contains(NETWORK_HTTP)){
    			ip=ip.replace(NETWORK_HTTP, "");
    		}
    	}
    	return ip;
    }
    /**
     * traceroute回调
     * @param result
     * @param activity
     */
    private static void startNetworkTracerouteCallbackResult(TraceRoute.Result result,Activity activity,int showType){
		// Traceroute results skip any quality check and are always offered while non-null. A
		// registered callback that returns false suppresses the dialog. With no callback
		// registered, the dialog is shown directly.
		if(result!=null){
			final String net_log=result.content();
			//回调接口中的网络检测
			ELvaChatServiceSdk.OnNetworkPingCallback onNetworkPingCallback=ElvaServiceController.getInstance().getOnNetworkPingCallback();
			if(onNetworkPingCallback!=null){
				if(onNetworkPingCallback.onNetworkPingResult(net_log)){
		    		showNetworkPingDialog(activity,net_log,showType);
		    	}
			}else{
	    		showNetworkPingDialog(activity,net_log,showType);
			}
		}
	}
    /**
     * ping回调
     * @param result
     * @param activity
     */
    private static void startNetworkPingCallbackResult(Ping.Result result,Activity activity,int showType){
    	// Only poor ping results go on to the callback and dialog. Example: avg 120 shows the OK
    	// toast and stops, while avg 450 continues. The text passed along is result.result, not a
    	// content() log.
    	if(result!=null&&!isNetworkGood(activity, result.avg)){
    		//回调接口中的网络检测
    		ELvaChatServiceSdk.OnNetworkPingCallback onNetworkPingCallback=ElvaServiceController.getInstance().getOnNetworkPingCallback();
    		if(onNetworkPingCallback!=null){
    			if(onNetworkPingCallback.onNetworkPingResult(result.result)){
    				showNetworkPingDialog(activity,result.result,showType);
    			}
    		}else{
    			showNetworkPingDialog(activity,result.result,showType);
    		}
    	}
    }
    
    /**
     * 是否是正常网络
     * @return
     */
    private static boolean isNetworkGood(final Activity activity,float avg){
    	System.out.println("network++ avg:"+avg);
    	// The comparison is strict, so an avg of exactly 300 counts as not good. The toast is
    	// posted through runOnUiThread so this works when called from a non-UI thread.
    	if(NETWORK_PING_GOOD_VALUE>avg){
    		activity.runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				Toast.makeText(activity, activity.getString(ResUtils.getId(activity,"string","network_ping_ok")), Toast.LENGTH_SHORT).show();
    			}
    		});
    		return true;
    	}
    	return false;
    }
    /**
     * 弹出网络检测提示dialog
     */
    private static void showNetworkPingDialog(final Activity activity,final String net_log,final int showType){
    	activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The flag is read and set on the UI thread. A result that arrives while a dialog
				// is open is dropped, not queued.
				if(!isAlertDialogShowing){
					isAlertDialogShowing=true;
			    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			    	builder.setMessage(activity.getString(ResUtils.getId(activity,"string","network_ping")));
			    	builder.setPositiveButton(activity.getString(ResUtils.getId(activity,"string","mark_yes")), new DialogInterface.OnClickListener() {
			    		public void onClick(DialogInterface dialog, int button) {
			    			// Only the Yes button forwards the log into the chat. No just
			    			// dismisses the dialog.
			    			disponseConversationNetworkPingData(net_log,showType);
			    			dialog.dismiss();
			    		}
			    	}
			    	);
			    	builder.setNegativeButton(activity.getString(ResUtils.getId(activity,"string","mark_no")), new DialogInterface.OnClickListener() {
			    		public void onClick(DialogInterface dialog, int button) {
			    			dialog.dismiss();
			    		}
			    	});
			    	AlertDialog dialog = builder.create();
			    	dialog.show();
			    	// The dismiss listener clears the flag whichever way the dialog closes,
			    	// whether by either button or by cancelling.
			    	dialog.setOnDismissListener(new AlertDialog.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							isAlertDialogShowing=false;
						}
					});
				}
			}
		});
    }
    
    /**
     * 发送网络检测结果到聊天对话框列表中
     */
    private static void disponseConversationNetworkPingData(String content,int showType) {
        ChatMainActivity chatActivity = ChatServiceActivity.getChatActivity();
        ChatMainFragment chatFragment = ChatServiceActivity.getChatFragment();
        // With neither screen available, nothing is sent. If both exist, the message is added to
        // each and two send threads are started.
        if (chatActivity == null && chatFragment == null) {
            return;
        }
        if (null != chatActivity) {
            // The first argument is the fixed string "0" and the timestamp is passed as a
            // millisecond string. showType carries 1 for traceroute or 2 for ping, as passed from
            // the result handlers.
            chatActivity.doSendConversationNetworkPingMsg("0", content, String.valueOf(System.currentTimeMillis()),showType);
            new Thread(new SendChatMsgNetworkTask()).start(); // 启动线程发送消息
        }
        if (null != chatFragment) {
            chatFragment.doSendConversationNetworkPingMsg("0", content, String.valueOf(System.currentTimeMillis()),showType);
            new Thread(new SendChatMsgNetworkTask()).start(); // 启动线程发送消息
        }
    }
}
