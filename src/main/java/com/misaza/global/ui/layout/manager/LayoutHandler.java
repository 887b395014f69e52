/*
 * Callbacks that LayoutManager invokes on each stacked screen, covering the host's lifecycle and
 * results, back presses, and a finished flag that marks an entry for removal.
 */
package com.misaza.global.ui.layout.manager;

import android.content.Intent;

public interface LayoutHandler {

	void show();

	void onDestroy();

	void onPause();

	void onResume();

	boolean onBackPressed();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	void markFinished();

	boolean isFinished();

	void onNewIntent(Intent data);

}
