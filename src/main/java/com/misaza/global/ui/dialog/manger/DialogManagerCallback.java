package com.misaza.global.ui.dialog.manger;

import android.content.Intent;

/**
 * Host activity events that DialogManager forwards to the top dialog of that activity.
 */
public interface DialogManagerCallback {

    void onResume();

    void onPause();

    /**
     * DialogManager calls this when it destroys the dialog. The activity's own destroy is not
     * forwarded.
     */
    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
