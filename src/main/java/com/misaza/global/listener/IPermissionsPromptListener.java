/*
 * Callback interface receiving a single integer result from a permission prompt.
 */
package com.misaza.global.listener;

/**
 * 权限提示的回调接口
 */
public interface IPermissionsPromptListener {

    void onResult(int result);
}
