package com.obdenor.shop.dev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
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
 *   shot [name] | tree | tap <#id or text> | type <#id> <text> | back | wait <ms> | scroll <#id> <dy> | quit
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
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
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
            System.out.println("tryapp> commands: shot [name] | tree | tap <#id|text> | type <#id> <text> | back | wait <ms> | scroll <#id> <dy> | quit");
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
            case "tree": dump(top().getWindow().getDecorView(), ""); return;
            case "tap": {
                View v = find(arg);
                while (v != null && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
                if (v == null) throw new IllegalArgumentException("nothing clickable at " + arg);
                v.performClick();
                break;
            }
            case "type": {
                String[] p = arg.split(" ", 2);
                ((TextView) find(p[0])).setText(p.length > 1 ? p[1] : "");
                break;
            }
            case "scroll": {
                String[] p = arg.split(" ");
                find(p[0]).scrollBy(0, Integer.parseInt(p[1]));
                break;
            }
            case "back": top().onBackPressed(); break;
            case "wait": // real time too: answers of the backend arrive on network threads
                for (long left = Long.parseLong(arg); left > 0; left -= 10) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                    Thread.sleep(10);
                }
                break;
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
        if (next != null && next.getComponent() != null) {
            start(next);
            requestCodes.put(top(), forResult != null && forResult.intent == next ? forResult.requestCode : -1);
        }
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

    private void start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("tryapp: now showing " + cls.getName());
    }

    private Activity top() { return stack.peek().get(); }

    private View find(String target) {
        View root = top().getWindow().getDecorView();
        if (target.startsWith("#")) {
            int id = top().getResources().getIdentifier(target.substring(1), "id", top().getPackageName());
            View v = id == 0 ? null : root.findViewById(id);
            if (v == null) throw new IllegalArgumentException("no view " + target);
            return v;
        }
        View v = findText(root, target);
        if (v == null) throw new IllegalArgumentException("no view showing text '" + target + "'");
        return v;
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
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

    private void shot(String name) throws Exception {
        View root = top().getWindow().getDecorView().getRootView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File(outDir, String.format("%02d-%s.png", step++, name.replaceAll("[^A-Za-z0-9_-]", "_")));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("tryapp: screen " + out.getPath());
    }
}
