/*
 * Configures and starts MarketSDK when the application is created, turning on logging and
 * registering the third-party keys and tokens.
 */
package com.zenretro.gplay.epicsummoner.idlelegends;

import android.app.Application;

import com.misaza.market.MarketSDK;
import com.misaza.market.MkConfig;
import com.misaza.market.third.ThirdExtraKey;

public class EvolutionApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		MkConfig mkConfig = new MkConfig().setLog(true);
		mkConfig.putThirdExtra(ThirdExtraKey.AF_DEV_KEY, "YOUR_APPSFLYER_DEV_KEY");
		mkConfig.putThirdExtra(ThirdExtraKey.FB_APP_ID, "YOUR_FACEBOOK_APP_ID");
		mkConfig.putThirdExtra(ThirdExtraKey.ADJ_APP_TOKEN, "YOUR_ADJUST_APP_TOKEN");
		mkConfig.putThirdExtra(ThirdExtraKey.ADJ_CHARGE_EVENT_TOKEN, "YOUR_ADJUST_CHARGE_EVENT_TOKEN");
		// Enables the automatic revenue tracking that GlobalUtils.purchaseSuccess reads; without
		// this flag that path tracks nothing.
		mkConfig.putThirdExtra(ThirdExtraKey.IS_AUTO_TRACK_PURCHASE_EVENT, true);
		// Init runs last so the SDK receives every extra put above.
		MarketSDK.init(this, mkConfig);
	}
}
