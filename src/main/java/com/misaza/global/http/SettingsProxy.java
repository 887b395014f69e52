package com.misaza.global.http;

import java.util.HashMap;

public class SettingsProxy {

	private RequestOptions settings = RequestOptions.createDefault();
	public SettingsProxy() {
		new HashMap<String, String>();
	}
	public void setKey(String key) {
		settings.setContent(key);
	}

	public void setDebugMode(boolean debugMode) {
		settings.setKeepAlive(debugMode);
	}

	public void setLogEnabled(boolean logEnabled) {
		settings.setVerbose(logEnabled);
	}

	public void setSandbox(boolean sandbox) {
		settings.setAllowRetry(sandbox);
	}
}
