/*
 * Typed HTTP result contract: createEntity makes the result object, then onSuccess or onError
 * reports.
 */
package com.misaza.global.http;

import com.misaza.global.domain.BaseResult;

public interface Callback<T extends BaseResult> {

	T createEntity();
	
	public void onSuccess(T response, boolean decrypt);
	public void onError(int status, String msg);
	
}
