package com.obdenor.shop.dev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.ShopServer;

/**
 * Not a test: a Robolectric-hosted "device" that starts the shop backend replacement (stubs/server)
 * on 127.0.0.1, points the app at it, starts the app at its launcher activity and obeys simple
 * commands, saving a PNG after each one. Run it with TryApp.main or
 * `mvn test -Dtest=AppSession -Dtryapp.commands="tap:Shop;back"`.
 *
 * Commands (from -Dtryapp.commands, ';'-separated, or one per line on stdin):
 *   shot [name] | tree | tap <#id or text> | type <#id> <text> | enter <#id> | touch <#id> <x> <y> | back
 *   | wait <ms> | scroll <#id> <dy> | open <url> | restart | camera <code> | quit
 * tap, type, enter, touch and scroll work on the top-most window (a dialog, bottom sheet or popup when
 * one shows) and, while it takes no focus (a field's error, a tooltip), on the windows below it, top
 * first; back on the top-most window that takes focus; tree prints every window, bottom first. By id,
 * a view shown on screen comes before others.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppSession {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The request code each activity on the stack was started for, to hand its result back. */
    private final java.util.Map<Activity, Integer> requestCodes = new java.util.HashMap<>();
    private File outDir;
    private int step;
    private Intent launch;
    /** The screen's pixels, drawn again in place for each frame (wait draws one every 10 ms). */
    private Bitmap screen;

    @Test
    public void session() throws Exception {
        ShopServer server = ShopServer.start(Integer.getInteger("tryapp.port", 0));
        System.setProperty("shop.api.base", server.baseUrl());
        System.out.println("tryapp: shop backend at " + server.baseUrl());
        try {
            drive();
        } finally {
            server.stop();
        }
    }

    private void drive() throws Exception {
        outDir = new File(System.getProperty("tryapp.out", "target/tryapp"));
        outDir.mkdirs();
        // Robolectric doesn't start the manifest's providers: make the Firebase one as the system would
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class,
            "com.obdenor.shop.firebaseinitprovider");
        Context ctx = RuntimeEnvironment.getApplication();
        String grant = System.getProperty("tryapp.grant"); // e.g. android.permission.CAMERA
        if (grant != null) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(grant.split(","));
        launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (launch == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        start(launch);
        shot("launch");

        String script = System.getProperty("tryapp.commands");
        Iterator<String> commands;
        if (script != null) {
            List<String> list = Arrays.asList(script.split(";"));
            commands = list.iterator();
        } else {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            System.out.println("tryapp> commands: shot [name] | tree | tap <#id|text> | type <#id> <text> | enter <#id>"
                + " | touch <#id> <x> <y> | back | wait <ms> | scroll <#id> <dy> | open <url> | restart | camera <code> | quit");
            commands = in.lines().iterator();
        }
        while (commands.hasNext()) {
            String line = commands.next().trim();
            if (line.isEmpty()) continue;
            System.out.println("tryapp> " + line);
            if (line.equals("quit")) break;
            try {
                run(line);
            } catch (Exception | AssertionError e) {
                System.out.println("tryapp! " + e);
            }
            System.out.flush();
        }
    }

    private void run(String line) throws Exception {
        String[] w = line.split("[ :]", 2);
        String arg = w.length > 1 ? w[1].trim() : "";
        switch (w[0]) {
            case "shot": shot(arg.isEmpty() ? "shot" : arg); return;
            case "tree":
                for (View window : windows()) { // bottom first, each under a line naming it
                    WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
                    System.out.println("window " + (lp.getTitle().length() > 0 ? lp.getTitle() : window.getClass().getSimpleName())
                        + (takesNoFocus(window) ? " (takes no focus)" : ""));
                    dump(window, "  ");
                }
                return;
            case "tap": {
                View v = find(arg);
                while (v != null && !v.isClickable() && !(v.getParent() instanceof AdapterView)) {
                    v = v.getParent() instanceof View ? (View) v.getParent() : null;
                }
                if (v == null) throw new IllegalArgumentException("nothing clickable at " + arg);
                if (v.isClickable()) {
                    v.performClick();
                } else { // an item of a list (pickers, popup menus)
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                }
                break;
            }
            case "type": {
                String[] p = arg.split(" ", 2);
                ((TextView) find(p[0])).setText(p.length > 1 ? p[1] : "");
                break;
            }
            case "enter": { // the keyboard's action key
                TextView field = (TextView) find(arg);
                int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                field.onEditorAction(action > EditorInfo.IME_ACTION_NONE ? action : EditorInfo.IME_ACTION_DONE);
                break;
            }
            case "touch": {
                String[] p = arg.split(" ");
                View v = find(p[0]);
                float x = Float.parseFloat(p[1]), y = Float.parseFloat(p[2]);
                long t = SystemClock.uptimeMillis();
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                break;
            }
            case "scroll": {
                String[] p = arg.split(" ");
                find(p[0]).scrollBy(0, Integer.parseInt(p[1]));
                break;
            }
            case "back": {
                List<View> reached = reached();
                View focused = reached.get(reached.size() - 1);
                if (focused == top().getWindow().getDecorView()) {
                    top().onBackPressed();
                } else { // the key goes to the dialog or popup
                    focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                break;
            }
            case "wait": // real time too: answers of the backend arrive on network threads; frames are drawn
                for (long left = Long.parseLong(arg); left > 0; left -= 10) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                    draw();
                    Thread.sleep(10);
                }
                break;
            case "open": // a link, as the system hands it on: through the manifest's filters
                go(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).addCategory(Intent.CATEGORY_BROWSABLE)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
                break;
            case "restart": // the app's activities are closed, then its icon is tapped
                while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
                requestCodes.clear();
                start(launch);
                break;
            case "camera": camera.BarcodeCamera.show(arg); break;
            default: throw new IllegalArgumentException("unknown command " + w[0]);
        }
        settle();
        shot(w[0]);
    }

    private void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult =
            shadowOf(top()).peekNextStartedActivityForResult();
        Intent next = shadowOf(top()).getNextStartedActivity();
        if (next != null) go(next, forResult != null && forResult.intent == next ? forResult.requestCode : -1);
        if (top().isFinishing() && stack.size() > 1) {
            Activity done = stack.pop().pause().stop().destroy().get();
            Integer requestCode = requestCodes.remove(done);
            if (requestCode != null && requestCode >= 0) {
                shadowOf(stack.peek().get()).callOnActivityResult(requestCode,
                    shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            }
            stack.peek().resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Hands a started intent on as the system would: to another app (printed), to a running singleTask
     * activity (the ones above it close, it gets onNewIntent) or to a new activity of ours.
     */
    private void go(Intent intent, int requestCode) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ComponentName c = intent.getComponent() != null ? intent.getComponent() : intent.resolveActivity(ctx.getPackageManager());
        if (c == null || !c.getPackageName().equals(ctx.getPackageName())) {
            System.out.println("tryapp: to another app: " + describe(intent));
            return;
        }
        intent.setComponent(c);
        if (ctx.getPackageManager().getActivityInfo(c, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (ActivityController<? extends Activity> running : stack) {
                if (!running.get().getClass().getName().equals(c.getClassName())) continue;
                while (stack.peek() != running) requestCodes.remove(stack.pop().pause().stop().destroy().get());
                running.pause().newIntent(intent).resume();
                System.out.println("tryapp: new intent for " + c.getClassName());
                return;
            }
        }
        start(intent);
        requestCodes.put(top(), requestCode);
    }

    private static String describe(Intent i) {
        StringBuilder sb = new StringBuilder(i.getAction() + " data=" + i.getData() + " type=" + i.getType() + " package=" + i.getPackage());
        if (i.getExtras() != null) {
            for (String key : i.getExtras().keySet()) {
                Object v = i.getExtras().get(key);
                sb.append(" | ").append(key).append('=').append(v instanceof Intent ? "[" + describe((Intent) v) + "]" : v);
            }
        }
        return sb.toString();
    }

    private void start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("tryapp: now showing " + cls.getName());
    }

    private Activity top() { return stack.peek().get(); }

    /** The top activity's windows, bottom first: its own, then its dialogs, bottom sheets and popups. */
    private List<View> windows() {
        View base = top().getWindow().getDecorView();
        List<View> shown = new ArrayList<>(List.of(base));
        // a dialog's window hangs on the activity's token, a popup's on the window it shows over
        Set<IBinder> ours = new HashSet<>(Arrays.asList(top().getWindow().getAttributes().token, base.getWindowToken()));
        for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (w != base && w.getVisibility() == View.VISIBLE && w.getWidth() > 0
                && ours.contains(((WindowManager.LayoutParams) w.getLayoutParams()).token)) {
                shown.add(w);
                ours.add(w.getWindowToken());
            }
        }
        return shown;
    }

    /**
     * The windows a command reaches, top first: the top-most one and, while it takes no focus (a field's
     * error, a tooltip: only drawn over the screen), the ones below it, down to one that takes focus.
     */
    private List<View> reached() {
        List<View> shown = windows();
        List<View> reached = new ArrayList<>();
        for (int i = shown.size() - 1; i >= 0; i--) {
            reached.add(shown.get(i));
            if (!takesNoFocus(shown.get(i))) break;
        }
        return reached;
    }

    private static boolean takesNoFocus(View window) {
        return (((WindowManager.LayoutParams) window.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0;
    }

    private View find(String target) {
        if (target.startsWith("#")) {
            int id = top().getResources().getIdentifier(target.substring(1), "id", top().getPackageName());
            View v = id == 0 ? null : first(reached(), f -> f.getId() == id);
            if (v == null) throw new IllegalArgumentException("no view " + target);
            return v;
        }
        View v = first(reached(), f -> f instanceof TextView && f.isShown() && ((TextView) f).getText().toString().contains(target));
        if (v == null) throw new IllegalArgumentException("no view showing text '" + target + "'");
        return v;
    }

    /** The first view that matches, windows in the order given, one shown on screen before the others. */
    private static View first(List<View> windows, java.util.function.Predicate<View> match) {
        List<View> found = new ArrayList<>();
        Deque<View> todo = new ArrayDeque<>(windows); // each window's views before the next window's
        while (!todo.isEmpty()) {
            View v = todo.pop();
            if (match.test(v)) found.add(v);
            if (v instanceof ViewGroup) {
                for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) todo.push(((ViewGroup) v).getChildAt(i));
            }
        }
        for (View v : found) if (v.isShown() && v.getGlobalVisibleRect(new Rect())) return v;
        return found.isEmpty() ? null : found.get(0);
    }

    private void dump(View v, String indent) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            try { id = " #" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { id = " #" + v.getId(); }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text
            + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]"
            + (v.getVisibility() != View.VISIBLE ? " (hidden)" : "") + (v.isClickable() ? " clickable" : ""));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    /** Draws the screen as the display would: the windows in order, a dialog's dimming below it. */
    private Bitmap draw() {
        View base = top().getWindow().getDecorView();
        if (screen == null || screen.getWidth() != base.getWidth() || screen.getHeight() != base.getHeight()) {
            screen = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        }
        screen.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(screen);
        for (View w : windows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb(lp.dimAmount, 0, 0, 0));
            int[] at = new int[2];
            w.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            w.draw(canvas);
            canvas.restore();
        }
        return screen;
    }

    private void shot(String name) throws Exception {
        Bitmap bmp = draw();
        File out = new File(outDir, String.format("%02d-%s.png", step++, name.replaceAll("[^A-Za-z0-9_-]", "_")));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("tryapp: screen " + out.getPath());
    }
}
