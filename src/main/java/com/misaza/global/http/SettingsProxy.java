/*
 * Wraps one RequestOptions taken from createDefault and forwards each setter to it; setLogEnabled
 * sets its verbose flag.
 */
package com.misaza.global.http;

public class SettingsProxy {

	private RequestOptions settings = RequestOptions.createDefault();

	public void setContent(String content) {
		settings.setContent(content);
	}

	public void setKeepAlive(boolean keepAlive) {
		settings.setKeepAlive(keepAlive);
	}

	public void setLogEnabled(boolean logEnabled) {
		settings.setVerbose(logEnabled);
	}

	public void setAllowRetry(boolean allowRetry) {
		settings.setAllowRetry(allowRetry);
	}
}
