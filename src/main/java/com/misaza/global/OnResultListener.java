/*
 * Callback that receives an outcome as an Intent whose extras are keyed by the K_ constants, with
 * the status stored under "state" as a V_STATE_ value.
 */
package com.misaza.global;

import android.content.Intent;

public interface OnResultListener {
    String K_MSG = "msg";
    String K_RESULT_BIND_STATE = "bindState";
    String K_RESULT_ORDER = "order";
    String K_RESULT_PWD_STATE = "pwdStatus";
    String K_RESULT_TOKEN = "token";
    String K_RESULT_UID = "uid";
    String K_RESULT_USER_TYPE = "userType";
    String K_STATUS = "state";
    int V_STATE_CANCEL = -1;
    int V_STATE_FAILED = -2;
    int V_STATE_PENDING = 1;
    int V_STATE_SETTED = 1;
    int V_STATE_SUCCESS = 0;
    int V_STATE_UNREGISTER = 2;

    void onResult(Intent intent);
}
