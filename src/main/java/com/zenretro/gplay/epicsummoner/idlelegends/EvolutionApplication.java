package com.zenretro.gplay.epicsummoner.idlelegends;

import android.app.Application;

public class EvolutionApplication extends Application {

	@Override
	public void onCreate() {
		// Android requires the super call, otherwise the framework throws on launch.
		super.onCreate();
	}
}
