// Stand-in for the Unity game and for Android around the app: starts the SDK server stand-in, sets up
// EvolutionApplication and UnityPlayerActivity under Robolectric, and runs the game's calls. A line
// "HeroSDKPay goods1 role7 note" calls that public method of the activity with String arguments, as
// Unity's scripts do; "tap ID", "tap ID N" (the Nth shown view with that id, top window first; in a
// list or grid it picks that item), "type ID TEXT", "back" and "wait SECONDS" act as a user does. As
// Android does, activities that the app starts are launched when they are in the app, finished ones
// are destroyed with their leaked windows and their results handed back, and intents no app here
// takes are printed. A shown WebView's loads are printed as "webview URL"; for pages of the SDK server
// stand-in the host is its browser. After each line it prints the top window's visible texts by id
// name, any new toast, and (through the UnityPlayer stand-in) each UnitySendMessage.
package unityhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Looper;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.misaza.global.utils.CommonUtils;
import com.misaza.global.utils.TaskExecutor;
import com.misaza.global.widget.fancybuttons.DeviceUtil;
import com.zenretro.gplay.epicsummoner.idlelegends.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

public class UnityHost {
    /** The device's ANDROID_ID. */
    public static final String ANDROID_ID = "6b1f3c2a9d4e7f80";
    /** The app's signing certificate (any bytes do; the SDK only hashes them). */
    private static final String SIGNATURE = "3082010a0282010100c3a1";

    private static SdkServer server;
    private static PrintStream console;

    /** An activity on the task's stack, with the caller that waits for its result. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen caller;
        final Intent intent;
        final int requestCode;
        boolean resumed = true;

        Screen(ActivityController<? extends Activity> controller, Screen caller, Intent intent, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final List<Screen> screens = new ArrayList<>();
    private final Map<WebView, String> webPages = new WeakHashMap<>();
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private int toasts = ShadowToast.shownToastCount();

    private UnityHost() {
        if (console == null) {
            console = System.out;
        }
        final PrintStream out = console;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (printed) {
                    printed.write(b);
                }
            }

            @Override
            public void write(byte[] b, int off, int len) {
                out.write(b, off, len);
                synchronized (printed) {
                    printed.write(b, off, len);
                }
            }
        }, true, StandardCharsets.UTF_8));
    }

    /** Starts the SDK server stand-in and the app, and prints the first screen. */
    public static UnityHost start() {
        if (server != null) {
            server.stop();
        }
        server = SdkServer.start();
        // as on a device: a phone's screen, an ANDROID_ID, a signed app; the last login and pay taps were long ago
        RuntimeEnvironment.setQualifiers("+w411dp-h891dp");
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(SIGNATURE)};
        CommonUtils.sLastClickLoginTimeStamp = CommonUtils.sLastClickPayTimeStamp = System.currentTimeMillis() - 3500L;
        forgetDoubleTaps();
        UnityHost host = new UnityHost();
        host.screens.add(new Screen(Robolectric.buildActivity(UnityPlayerActivity.class).setup()
                .windowFocusChanged(true), null, null, -1));
        host.settle();
        host.print();
        return host;
    }

    public UnityPlayerActivity activity() {
        return (UnityPlayerActivity) screens.get(0).controller.get();
    }

    /** Runs one line of input and returns what was printed meanwhile. */
    public String call(String line) {
        int from = printed().length();
        String[] words = line.trim().split(" ", 3);
        try {
            if (words[0].equals("tap")) {
                tap(find(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 1));
            } else if (words[0].equals("type")) {
                ((TextView) find(words[1], 1)).setText(words.length > 2 ? words[2] : "");
            } else if (words[0].equals("wait")) {
                long millis = (long) (Double.parseDouble(words[1]) * 1000);
                Thread.sleep(millis);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
            } else if (words[0].equals("back")) {
                View root = focused();
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (!words[0].isEmpty()) {
                callActivity(line.trim());
            }
        } catch (Exception e) {
            System.out.println("error " + (e.getCause() != null ? e.getCause() : e));
        }
        settle();
        print();
        return printed().substring(from);
    }

    /** Calls a public method of the activity with String arguments; the last one takes the rest of the line. */
    private void callActivity(String line) throws Exception {
        String name = line.split(" ", 2)[0];
        for (Method method : UnityPlayerActivity.class.getMethods()) {
            if (method.getName().equals(name)) {
                int n = method.getParameterCount();
                String rest = line.substring(name.length()).trim();
                Object[] args = n == 0 ? new Object[0] : rest.split(" ", n);
                Object answer = method.invoke(activity(), args);
                if (method.getReturnType() != void.class) {
                    System.out.println(name + " -> " + answer);
                }
                return;
            }
        }
        System.out.println("no method " + name);
    }

    public List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (String line : printed().split("\n")) {
            if (line.startsWith("UnitySendMessage ")) {
                messages.add(line.substring(17).trim());
            }
        }
        return messages;
    }

    private String printed() {
        synchronized (printed) {
            return printed.toString(StandardCharsets.UTF_8);
        }
    }

    /** Runs the main thread until quiet, as a second passes. */
    public void settle() {
        for (int step = 0; step <= 10; step++) {
            if (step > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            for (int i = 0, calm = 0; calm < 2 && i < 2000; i++) {
                boolean busy = requestsRunning();
                shadowOf(Looper.getMainLooper()).idle();
                boolean moved = launchStarted() | destroyFinished() | browse();
                calm = busy || moved ? 0 : calm + 1;
                if (busy) {
                    sleep();
                }
            }
        }
    }

    /** A new process has no double-tap times (DeviceUtil.isFastDoubleClick) yet. */
    private static void forgetDoubleTaps() {
        try {
            Field field = DeviceUtil.class.getDeclaredField("lastClickTimes");
            field.setAccessible(true);
            ((SparseArray<?>) field.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The SDK's HTTP calls run on its TaskExecutor. */
    private static boolean requestsRunning() {
        try {
            Field field = TaskExecutor.class.getDeclaredField("executor");
            field.setAccessible(true);
            ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(TaskExecutor.getInstance());
            return executor.getActiveCount() > 0 || !executor.getQueue().isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private Screen topScreen() {
        return screens.get(screens.size() - 1);
    }

    /** Takes the activities that the app started, as Android's activity manager does. */
    private boolean launchStarted() {
        boolean moved = false;
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activity()).getNextStartedActivityForResult()) != null) {
            moved = true;
            Intent intent = started.intent;
            Screen caller = topScreen();
            Class<? extends Activity> cls = appActivity(intent);
            // Only an explicit component whose class is loadable here is launched. Unlike Android,
            // implicit intents are never matched against intent filters; they are just printed
            // below.
            if (cls != null) {
                pause(caller);
                screens.add(new Screen(Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true),
                        caller, intent, started.requestCode));
            } else if (GoogleSignInClient.ACTION_SIGN_IN.equals(intent.getAction()) && started.requestCode >= 0) {
                // the sign-in screen picks the device's account, which its intent already carries
                pause(caller);
                shadowOf(caller.controller.get()).receiveResult(intent, Activity.RESULT_OK, intent);
                resume(caller);
            } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                System.out.println("startActivity VIEW " + intent.getDataString());
            } else {
                System.out.println("startActivity " + intent);
            }
        }
        return moved;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> appActivity(Intent intent) {
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Destroys finished activities and hands their results to their callers. */
    private boolean destroyFinished() {
        boolean moved = false;
        for (int i = screens.size() - 1; i >= 0; i--) {
            Screen screen = screens.get(i);
            Activity activity = screen.controller.get();
            // The root screen is kept even while finishing, unlike Android, which would destroy it
            // too.
            if (!activity.isFinishing() || screens.size() == 1) {
                continue;
            }
            moved = true;
            pause(screen);
            screens.remove(i);
            if (screen.requestCode >= 0) {
                ShadowActivity finished = shadowOf(activity);
                shadowOf(screen.caller.controller.get()).receiveResult(screen.intent, finished.getResultCode(),
                        finished.getResultIntent());
            }
            resume(topScreen());
            screen.controller.stop().destroy();
            WindowManagerGlobal.getInstance().closeAll(activity.getActivityToken(), activity.getClass().getName(), "Activity");
        }
        return moved;
    }

    /**
     * Prints each new load of a shown WebView and browses the SDK server stand-in's pages: a
     * redirect goes to the WebView's client, and is loaded when the client does not take it.
     */
    private boolean browse() {
        boolean moved = false;
        List<View> webViews = new ArrayList<>();
        for (View window : windows()) {
            collect(window, WebView.class, 0, webViews);
        }
        for (View view : webViews) {
            WebView webView = (WebView) view;
            String url = shadowOf(webView).getLastLoadedUrl();
            if (url == null || url.equals(webPages.put(webView, url))) {
                continue;
            }
            moved = true;
            System.out.println("webview " + url);
            if (!server.serves(url)) {
                continue;
            }
            WebViewClient client = shadowOf(webView).getWebViewClient();
            client = client != null ? client : new WebViewClient();
            try {
                HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
                page.setInstanceFollowRedirects(false);
                // Unlike a real WebView, the page body is never read and onPageStarted is never
                // called. Only a 3xx Location is followed, through the client.
                String location = page.getResponseCode() / 100 == 3 ? page.getHeaderField("Location") : null;
                page.disconnect();
                if (location == null) {
                    client.onPageFinished(webView, url);
                } else if (!client.shouldOverrideUrlLoading(webView, location)) {
                    webView.loadUrl(location);
                }
            } catch (IOException e) {
                System.out.println("webview error " + e);
            }
        }
        return moved;
    }

    private static void pause(Screen screen) {
        if (screen.resumed) {
            screen.resumed = false;
            screen.controller.windowFocusChanged(false).pause();
        }
    }

    private static void resume(Screen screen) {
        if (!screen.resumed) {
            screen.resumed = true;
            screen.controller.resume().windowFocusChanged(true);
        }
    }

    /** The windows on the screen that show something, bottom first: activities, dialogs, popups. */
    private static List<View> windows() {
        List<View> windows = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View frame = root.findViewById(android.R.id.content);
            frame = frame == null ? root : frame;
            if (root.isShown() && (!(frame instanceof ViewGroup) || hasContent((ViewGroup) frame))) {
                windows.add(root);
            }
        }
        return windows;
    }

    /** Holds a shown view that is not one of Android's empty frames (the Unity view counts). */
    private static boolean hasContent(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.isShown() && (!(child instanceof ViewGroup)
                    || !child.getClass().getName().startsWith("android.") || hasContent((ViewGroup) child))) {
                return true;
            }
        }
        return false;
    }

    /** The root view of the topmost window that shows something. */
    public View top() {
        List<View> windows = windows();
        return windows.isEmpty() ? activity().getWindow().getDecorView() : windows.get(windows.size() - 1);
    }

    /** The window that takes keys: the topmost focusable one. */
    private View focused() {
        View focused = activity().getWindow().getDecorView();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.isShown() && (((WindowManager.LayoutParams) root.getLayoutParams()).flags
                    & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                focused = root;
            }
        }
        return focused;
    }

    /** The nth (from 1) shown view with this id name, looked for from the top window down. */
    private View find(String name, int n) {
        Resources res = activity().getResources();
        int id = res.getIdentifier(name, "id", activity().getPackageName());
        List<View> windows = windows();
        List<View> views = new ArrayList<>();
        for (int i = windows.size() - 1; i >= 0 && id != 0; i--) {
            collect(windows.get(i), View.class, id, views);
        }
        if (n < 1 || n > views.size()) {
            throw new IllegalArgumentException("no view " + name + " " + n);
        }
        return views.get(n - 1);
    }

    /** Adds the shown views of this class (and id, unless 0) under view, in drawing order. */
    private static void collect(View view, Class<?> cls, int id, List<View> views) {
        if (!view.isShown()) {
            return;
        }
        if (cls.isInstance(view) && (id == 0 || view.getId() == id)) {
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), cls, id, views);
            }
        }
    }

    /** Clicks a view; one without its own listener inside a list or grid clicks that item. */
    private static void tap(View view) {
        if (view.hasOnClickListeners()) {
            view.performClick();
            return;
        }
        for (View item = view; item.getParent() instanceof View; item = (View) item.getParent()) {
            if (item.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) item.getParent();
                int position = list.getPositionForView(item);
                list.performItemClick(item, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    private String windowName(View root) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null && dialog.getWindow().peekDecorView() == root) {
                return dialog.getClass().getSimpleName();
            }
        }
        for (Screen screen : screens) {
            if (screen.controller.get().getWindow().peekDecorView() == root) {
                return screen.controller.get().getClass().getSimpleName();
            }
        }
        return root.getClass().getSimpleName();
    }

    /** Prints the top window's visible texts with their id names, and any new toast. */
    private void print() {
        View top = top();
        StringBuilder text = new StringBuilder("[" + windowName(top) + "]\n");
        texts(top, text);
        System.out.print(text);
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast " + ShadowToast.getTextOfLatestToast().trim());
        }
    }

    private void texts(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String shown = textView.getText().toString();
            if (view instanceof EditText && shown.isEmpty()) {
                shown = "[" + textView.getHint() + "]";
            }
            if (!shown.isEmpty() || view.getId() >>> 24 != 0) {
                text.append("  ").append(idName(view)).append(": ").append(shown.replace("\n", " ")).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), text);
            }
        }
    }

    private String idName(View view) {
        try {
            return view.getId() >>> 24 == 0 ? "-" : activity().getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "-";
        }
    }

    /** The program's start: reads the game's calls from standard input, one a line. */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs the session inside Robolectric's Android. */
    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() throws Exception {
            UnityHost host = start();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                System.out.println("> " + line);
                host.call(line);
            }
            // the player leaves the game
            for (int i = host.screens.size() - 1; i >= 0; i--) {
                pause(host.screens.get(i));
                host.screens.get(i).controller.stop().destroy();
            }
            server.stop();
        }
    }
}
