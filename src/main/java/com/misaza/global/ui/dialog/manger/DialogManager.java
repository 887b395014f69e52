package com.misaza.global.ui.dialog.manger;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.misaza.global.utils.ResUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Static registry of dialog stacks, one per activity; the top of a stack is the current dialog.
 * The activity's lifecycle calls are forwarded to that dialog.
 */
public final class DialogManager {

    /**
     * Activities are held until destroy or the last close removes their entry.
     */
    private static Map<Activity, Stack<BaseDialog>> dialogStacks = new HashMap<Activity, Stack<BaseDialog>>();

    public static class DialogParams extends HashMap<String, Object> {
        @Override
        public DialogParams put(String key, Object value) {
            // Returns this so calls chain, as in newParams().put(a, x).put(b, y). The replaced
            // value is not returned.
            super.put(key, value);
            return this;
        }
    }

    public static DialogParams newParams() {
        return new DialogParams();
    }

    public static void show(Activity activity, Class<? extends BaseDialog> clazz, Map<String, Object> params) {
        show(activity, clazz, params, false);
    }

    /**
     * Opens the dialog on top of the activity's current one; with replace the current one is
     * closed and the new one takes its place. The class must have a public (Activity)
     * constructor.
     */
    public static void show(Activity activity, Class<? extends BaseDialog> clazz, Map<String, Object> params, boolean replace) {
        BaseDialog dialog;
        try {
            // A missing or non-public (Activity) constructor ends up here. It is rethrown
            // unchecked before anything touches the stack.
            dialog = clazz.getConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Stack<BaseDialog> stack = getStack(activity, true);
        // With replace on an empty stack, the new dialog is simply pushed.
        if (replace && !stack.empty()) {
            // Popped and destroyed before the new one is pushed, so the two are never on the stack
            // together.
            destroyDialog(stack.pop());
        }
        // Pushed before it is set up, so a close during the setup finds it on the stack.
        stack.push(dialog);
        dialog.applyArguments(params);
        int layoutId = dialog.getLayoutId();
        if (layoutId != 0) {
            // Inflated with no parent, so the root's layout params from the XML are not kept.
            dialog.setContentView(View.inflate(activity, ResUtils.id(activity, layoutId), null));
        }
        dialog.initView();
        dialog.resizeLayout();
        // initView or resizeLayout may have closed it. It is then neither shown nor told onShown.
        if (dialog.closed) return;
        dialog.show();
        dialog.onShown();
    }

    /**
     * Closes every dialog of the activity and finishes it.
     */
    public static void dismiss(Activity activity) {
        destroy(activity);
        // Dialogs are closed first, so none is left open on a finishing activity.
        activity.finish();
    }

    /**
     * Closes every dialog of the activity; the activity itself is left as it is.
     */
    public static void destroy(Activity activity) {
        // The entry is removed before the loop, so nothing stays held for this activity
        // afterwards.
        Stack<BaseDialog> stack = dialogStacks.remove(activity);
        if (stack == null) return;
        while (!stack.empty()) {
            destroyDialog(stack.pop());
        }
    }

    /**
     * Takes one dialog off its activity's stack. When none is left the activity is finished,
     * posted, so that a dialog shown right after this close keeps the activity open.
     */
    static void closeDialog(BaseDialog dialog) {
        // A second close, or a close after destroy, does nothing.
        if (dialog.closed) return;
        final Activity activity = dialog.getActivity();
        Stack<BaseDialog> stack = getStack(activity, false);
        // remove, not pop: the dialog need not be on top.
        if (stack != null) stack.remove(dialog);
        destroyDialog(dialog);
        dialog.handler.post(new Runnable() {
            @Override
            public void run() {
                // Looked up again on the later turn, because by then a show may have made a new
                // stack or pushed onto this one.
                Stack<BaseDialog> current = getStack(activity, false);
                if (current == null || current.empty()) {
                    dialogStacks.remove(activity);
                    // Skips finish when the activity is already finishing.
                    if (!activity.isFinishing()) activity.finish();
                }
            }
        });
    }

    private static void destroyDialog(BaseDialog dialog) {
        if (dialog.closed) return;
        // Marked before dismiss, so a close coming back from dismiss or onDestroy returns at once.
        dialog.closed = true;
        try {
            // A failed dismiss is only logged, so onDestroy still runs.
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.onDestroy();
    }

    private static Stack<BaseDialog> getStack(Activity activity, boolean create) {
        Stack<BaseDialog> stack = dialogStacks.get(activity);
        // A stack is created only when asked for, so lookups leave no empty entries behind.
        if (stack == null && create) dialogStacks.put(activity, stack = new Stack<BaseDialog>());
        return stack;
    }

    private static BaseDialog peekDialog(Activity activity) {
        Stack<BaseDialog> stack = getStack(activity, false);
        if (stack == null || stack.empty()) return null;
        return stack.peek();
    }

    public static DialogAnchor getTopAnchor(Activity activity) {
        // Null when the activity has no dialog open.
        return peekDialog(activity);
    }

    public static void pause(Activity activity) {
        // Only the top dialog receives the event. Dialogs below it never do.
        DialogManagerCallback top = peekDialog(activity);
        if (top != null) top.onPause();
    }

    public static void resume(Activity activity) {
        DialogManagerCallback top = peekDialog(activity);
        if (top != null) top.onResume();
    }

    public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        DialogManagerCallback top = peekDialog(activity);
        if (top != null) top.onActivityResult(requestCode, resultCode, data);
    }

    public static void dispatchNewIntent(Activity activity, Intent intent) {
        DialogManagerCallback top = peekDialog(activity);
        if (top != null) top.onNewIntent(intent);
    }

    public static void dispatchPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        DialogManagerCallback top = peekDialog(activity);
        if (top != null) top.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
