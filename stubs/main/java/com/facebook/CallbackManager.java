// Stand-in for the Facebook SDK: the callback manager an activity forwards its results to. The
// stand-in login and share open no activity and answer their registered callbacks directly, so
// no activity result is ever one of theirs.
package com.facebook;

import android.content.Intent;
import android.util.Log;

public class CallbackManager {

    private CallbackManager() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("CallbackManager", "onActivityResult " + requestCode + " " + resultCode + ": not a Facebook result");
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
