/*
 * Routes login, pay and share requests to a per-channel IThird handler built by ThirdFactory,
 * keeping one controller per Activity in a static map. The static entry points look up or create
 * the Activity's controller and delegate to its instance methods. Each instance caches handlers by
 * channel and remembers the last one used in curIThird. Activity result, new intent and permission
 * callbacks are forwarded only to that handler. onDestroy(Activity) drops the controller and
 * destroys every cached handler, so callers must forward the Activity's lifecycle calls through
 * the static methods.
 */
package com.misaza.global.third;

import android.app.Activity;
import android.content.Intent;

import com.misaza.global.domain.OrderResult;
import com.misaza.global.global.Global;
import com.misaza.global.third.interfaces.IThird;
import com.misaza.global.third.interfaces.IThirdController;
import com.misaza.global.third.interfaces.OnLoginListener;
import com.misaza.global.third.interfaces.OnPayListener;
import com.misaza.global.third.interfaces.OnShareListener;

import java.util.HashMap;
import java.util.Map;

public class ThirdController implements IThirdController {

    /**
     * One controller per Activity, keyed by identity; onDestroy removes the Activity's entry.
     */
    private static final Map<Activity, IThirdController> thirdControllerHashMap = new HashMap<>();
    /**
     * Caches one IThird per channel for this Activity, including a null entry when the factory
     * could not create one, so a failed channel is not retried until onDestroy clears the map.
     */
    private final Map<ThirdChannel, IThird> thirdChannelIThirdMap = new HashMap<>();
    private Activity mActivity;
    /**
     * Handler of the most recent login, pay or share call; it becomes null when that call's
     * channel failed, and later callbacks are then dropped.
     */
    private IThird curIThird = null;

    public ThirdController(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void login(ThirdChannel thirdChannel, OnLoginListener onLoginListener) {
        // containsKey is used instead of a null check on get because null handlers are cached; a
        // cached null reports failure at once without calling the factory.
        if (thirdChannelIThirdMap.containsKey(thirdChannel)) {
            curIThird = thirdChannelIThirdMap.get(thirdChannel);
            if (curIThird == null) {
                onLoginListener.onLoginFailed(thirdChannel, null);
            } else {
                curIThird.login(onLoginListener);
            }
        } else {
            // Built with the global third-party config; the result, even when null, is stored only
            // after login has been started on it.
            curIThird = ThirdFactory.createThird(mActivity, thirdChannel, Global.getInstance().getThirdConfig());
            if (curIThird == null) {
                onLoginListener.onLoginFailed(thirdChannel, null);
            } else {
                curIThird.login(onLoginListener);
            }
            thirdChannelIThirdMap.put(thirdChannel, curIThird);
        }
    }

    /**
     * Same lookup-or-create flow as login, passing the order to the handler's pay; failure goes to
     * onPayFailed with a null second argument.
     */
    @Override
    public void pay(ThirdChannel thirdChannel, OrderResult orderResult, OnPayListener onPayListener) {
        if (thirdChannelIThirdMap.containsKey(thirdChannel)) {
            curIThird = thirdChannelIThirdMap.get(thirdChannel);
            if (curIThird == null) {
                onPayListener.onPayFailed(thirdChannel, null);
            } else {
                curIThird.pay(orderResult, onPayListener);
            }
        } else {
            curIThird = ThirdFactory.createThird(mActivity, thirdChannel, Global.getInstance().getThirdConfig());
            if (curIThird == null) {
                onPayListener.onPayFailed(thirdChannel, null);
            } else {
                curIThird.pay(orderResult, onPayListener);
            }
            thirdChannelIThirdMap.put(thirdChannel, curIThird);
        }
    }

    /**
     * Same lookup-or-create flow as login, ending in the handler's share or in onShareFailed.
     */
    @Override
    public void share(ThirdChannel thirdChannel, OnShareListener onShareListener) {
        if (thirdChannelIThirdMap.containsKey(thirdChannel)) {
            curIThird = thirdChannelIThirdMap.get(thirdChannel);
            if (curIThird == null) {
                onShareListener.onShareFailed(thirdChannel, null);
            } else {
                curIThird.share(onShareListener);
            }
        } else {
            curIThird = ThirdFactory.createThird(mActivity, thirdChannel, Global.getInstance().getThirdConfig());
            if (curIThird == null) {
                onShareListener.onShareFailed(thirdChannel, null);
            } else {
                curIThird.share(onShareListener);
            }
            thirdChannelIThirdMap.put(thirdChannel, curIThird);
        }
    }

    /**
     * Goes only to the last-used handler, so a result that arrives after a call on another channel
     * reaches that later channel's handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (curIThird != null) {
            curIThird.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Each cached non-null handler gets onDestroy before the map is cleared, so the next
        // request on any channel builds a fresh handler.
        for (Map.Entry<ThirdChannel, IThird> entry : thirdChannelIThirdMap.entrySet()) {
            IThird iThird = entry.getValue();
            if (iThird != null) {
                iThird.onDestroy();
            }
        }
        thirdChannelIThirdMap.clear();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (curIThird != null) {
            curIThird.onNewIntent(intent);
        }
    }

    /**
     * Pause and resume do no work at this level.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (curIThird != null) {
            curIThird.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {

    }

    /**
     * A null activity reports failure to the listener, if one is given, and stops; otherwise the
     * Activity's controller is fetched or created and kept in the static map until
     * onDestroy(Activity).
     */
    public static void loginThird(Activity activity, ThirdChannel thirdChannel, OnLoginListener onLoginListener) {
        if (activity == null) {
            if (onLoginListener != null) {
                onLoginListener.onLoginFailed(thirdChannel, null);
            }
            return;
        }

        IThirdController thirdController = thirdControllerHashMap.get(activity);
        if (thirdController == null) {
            thirdController = new ThirdController(activity);
            thirdControllerHashMap.put(activity, thirdController);
        }
        thirdController.login(thirdChannel, onLoginListener);
    }

    /**
     * Same flow as loginThird, applied to a payment.
     */
    public static void payThird(Activity activity, ThirdChannel thirdChannel, OrderResult orderResult, OnPayListener onPayListener) {
        if (activity == null) {
            if (onPayListener != null) {
                onPayListener.onPayFailed(thirdChannel, null);
            }
            return;
        }

        IThirdController thirdController = thirdControllerHashMap.get(activity);
        if (thirdController == null) {
            thirdController = new ThirdController(activity);
            thirdControllerHashMap.put(activity, thirdController);
        }
        thirdController.pay(thirdChannel, orderResult, onPayListener);
    }

    public static void shareThird(Activity activity, ThirdChannel thirdChannel, OnShareListener onShareListener) {
        if (activity == null) {
            if (onShareListener != null) {
                onShareListener.onShareFailed(thirdChannel, null);
            }
            return;
        }

        IThirdController thirdController = thirdControllerHashMap.get(activity);
        if (thirdController == null) {
            thirdController = new ThirdController(activity);
            thirdControllerHashMap.put(activity, thirdController);
        }
        thirdController.share(thirdChannel, onShareListener);
    }

    /**
     * The lifecycle forwarders only look up an existing controller and do nothing when the
     * Activity has none, unlike the login, pay and share entry points, which create one.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activity == null) {
            return;
        }
        IThirdController thirdController = thirdControllerHashMap.get(activity);
        if (thirdController != null) {
            thirdController.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onDestroy(Activity activity) {
        if (activity == null) {
            return;
        }
        // remove is used instead of get, so the controller leaves the static map before its
        // handlers are destroyed.
        IThirdController thirdController = thirdControllerHashMap.remove(activity);
        if (thirdController != null) {
            thirdController.onDestroy();
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        if (activity == null) {
            return;
        }
        IThirdController thirdController = thirdControllerHashMap.get(activity);
        if (thirdController != null) {
            thirdController.onNewIntent(intent);
        }
    }

    public static void onPause(Activity activity) {
        if (activity == null) {
            return;
        }
        IThirdController thirdController = thirdControllerHashMap.get(activity);
        if (thirdController != null) {
            thirdController.onPause();
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (activity == null) {
            return;
        }
        IThirdController thirdController = thirdControllerHashMap.get(activity);
        if (thirdController != null) {
            thirdController.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void onResume(Activity activity) {
        if (activity == null) {
            return;
        }
        IThirdController thirdController = thirdControllerHashMap.get(activity);
        if (thirdController != null) {
            thirdController.onResume();
        }
    }
}
