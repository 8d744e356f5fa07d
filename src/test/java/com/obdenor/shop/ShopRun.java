package com.obdenor.shop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.network.ApiConstants;
import com.obdenor.shop.app.activity.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.ShopServer;

/**
 * Runs the app the way a person does: from the manifest's launcher activity, against one stub backend per
 * JVM (started here, before any app class reads {@code shop.api.base}), with taps, typing and back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class ShopRun {
    public static final ShopServer SERVER = ShopServer.start(0);
    static {
        System.setProperty("shop.api.base", SERVER.baseUrl());
    }

    protected Activity splash;
    protected ActivityController<? extends Activity> splashController;
    protected MainActivity main;
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    protected final List<Runnable> undo = new ArrayList<>();

    /** Each test is a fresh install: the app keeps its preferences object in a static, which the sandbox keeps. */
    private static ShopRun running;

    @Before
    public void freshInstall() {
        running = this;
        app.shop.util.CheckoutPreferences.instance = null;
    }

    @Before
    public void pointAtServer() {
        ApiConstants.BASE_URLS[0] = SERVER.baseUrl();
        ApiConstants.API_PREFIX[0] = SERVER.baseUrl() + "api/" + ApiConstants.API_VERSIONS[0] + "/";
        ApiConstants.API_KEY[0] = "API_KEY_PLACEHOLDER";
    }

    @After
    public void closeActivities() {
        for (Runnable r : undo) r.run();
        undo.clear();
        closeAll();
    }

    /** Closes every activity the test started (the app's process stays). */
    protected void closeAll() {
        for (ActivityController<? extends Activity> c : started) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        started.clear();
        main = null;
        splash = null;
    }

    /** Android makes the manifest's content providers when the process starts; Robolectric only on first use (#8461). */
    @Before
    public void startProviders() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        android.content.pm.ProviderInfo[] providers = ctx.getPackageManager()
                .getPackageInfo(ctx.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers;
        for (android.content.pm.ProviderInfo p : providers == null ? new android.content.pm.ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(android.content.ContentProvider.class)).create(p);
        }
    }

    /** Starts the launcher activity (the splash); returns it without waiting. */
    protected Activity launchSplash(Intent with) {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertNotNull("no launcher activity", launch);
        if (with.getExtras() != null) launch.putExtras(with);
        if (with.getData() != null) launch.setData(with.getData());
        splash = build(launch);
        splashController = started.get(started.size() - 1);
        return splash;
    }

    /** Starts the app from its launcher and waits until the splash has opened MainActivity. */
    protected MainActivity launch() {
        return launch(new Intent());
    }

    /** Starts the app from its launcher with the extras and data of the given intent (a link or notification). */
    protected MainActivity launch(Intent with) {
        launchSplash(with);
        main = (MainActivity) follow(splash);
        await("home page", () -> top() != null);
        return main;
    }

    /** Waits for the activity to start another one, then builds and shows that one. */
    protected Activity follow(Activity from) {
        Intent[] next = new Intent[1];
        await("an activity started by " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return build(next[0]);
    }

    protected Activity build(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            started.add(c);
            idle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private static Bitmap frame;

    /** Draws the screen once, as the display would: scrolls and drawer slides advance while drawing. */
    protected static void frame() {
        Activity a = running == null ? null : running.current();
        View root = a == null ? null : a.getWindow().getDecorView();
        if (root == null || root.getWidth() == 0) return;
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
            frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        root.draw(new Canvas(frame));
    }

    /** Lets the main looper run (server answers are posted there) until the condition holds. */
    protected static void await(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what + "; screen: " + screen());
            idle();
            frame();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** What the person sees now: the resumed activity, its screen and the shown texts (for failure messages). */
    protected static String screen() {
        Activity a = running == null ? null : running.current();
        if (a == null) return "none";
        StringBuilder sb = new StringBuilder(a.getClass().getSimpleName());
        if (a instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                sb.append(" [").append(f.getClass().getSimpleName()).append(']');
            }
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) texts(d.getWindow().getDecorView(), sb.append(" dialog: "));
        texts(a.getWindow().getDecorView(), sb.append(" texts: "));
        return sb.toString().replace('\n', '|');
    }

    /** The screen MainActivity shows now (the fragment in its container). */
    protected Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Waits until a fragment of the class is showing (also inside pagers and dialogs) and returns it. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T await(Class<T> cls) {
        Object[] found = new Object[1];
        await(cls.getSimpleName(), () -> (found[0] = find(main, cls)) != null);
        return (T) found[0];
    }

    protected static <T extends Fragment> T find(FragmentActivity a, Class<T> cls) {
        return find(a.getSupportFragmentManager().getFragments(), cls);
    }

    private static <T extends Fragment> T find(List<Fragment> fs, Class<T> cls) {
        for (Fragment f : fs) {
            if (cls.isInstance(f) && f.isResumed() && (f.getView() == null || f.getView().isShown()
                    || f instanceof androidx.fragment.app.DialogFragment)) return cls.cast(f);
            T in = find(f.getChildFragmentManager().getFragments(), cls);
            if (in != null) return in;
        }
        return null;
    }

    /** Taps the view (the nearest clickable one that holds it), once it can be tapped (not busy). */
    protected static void tap(View v) {
        assertNotNull("no view to tap", v);
        View c = awaitValue("something clickable at " + v, () -> {
            View p = v;
            while (p != null && !p.isClickable()) p = p.getParent() instanceof View ? (View) p.getParent() : null;
            return p;
        });
        c.performClick();
        idle();
    }

    /** Taps the view as a person can: only once it shows on screen with a size. */
    protected static void tapOnScreen(View v) {
        await("on screen: " + v, () -> v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        tap(v);
    }

    /** Taps the view with the id on the current screen (its fragment first, then the activity). */
    protected void tap(int id) {
        tap(view(id));
    }

    protected View view(int id) {
        Fragment f = top();
        View v = f != null && f.getView() != null ? f.getView().findViewById(id) : null;
        if (v == null) v = main.findViewById(id);
        assertNotNull("no view " + main.getResources().getResourceEntryName(id), v);
        return v;
    }

    /** Waits until some shown text on the screen or in a dialog contains the text, then taps it. */
    protected void tapText(String text) {
        tap(awaitText(text));
    }

    protected TextView awaitText(String text) {
        TextView[] found = new TextView[1];
        await("text '" + text + "'", () -> (found[0] = findText(text)) != null);
        return found[0];
    }

    protected TextView findText(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d != null && d.isShowing() ? findText(d.getWindow().getDecorView(), text) : null;
        Fragment f = main != null ? top() : null;
        if (t == null && f != null && f.getView() != null) t = findText(f.getView(), text);
        return t != null ? t : findText(current().getWindow().getDecorView(), text);
    }

    /** The first shown text view that says exactly the text, else the first that contains it. */
    protected static TextView findText(View v, String text) {
        TextView t = findText(v, text, true);
        return t != null ? t : findText(v, text, false);
    }

    private static TextView findText(View v, String text, boolean exact) {
        if (v instanceof TextView && v.isShown()) {
            String s = ((TextView) v).getText().toString();
            if (exact ? s.trim().equals(text) : s.contains(text)) return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text, exact);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Waits until the other activity shows the text. */
    protected static TextView awaitText(Activity a, String text) {
        TextView[] found = new TextView[1];
        await("text '" + text + "' in " + a.getClass().getSimpleName(),
                () -> (found[0] = findText(a.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    /** Once the activity started for a result finishes, hands its result to MainActivity. */
    protected void returnResult(Activity sub) {
        await(sub.getClass().getSimpleName() + " to finish", sub::isFinishing);
        shadowOf(main).receiveResult(sub.getIntent(), shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        idle();
    }

    /** The texts of the dialog on top, once one shows. */
    protected String awaitDialog() {
        await("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        StringBuilder sb = new StringBuilder();
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sb);
        return sb.toString();
    }

    protected static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView && v.isShown()) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** Types into the text field with the id on the current screen. */
    protected void type(int id, String text) {
        type((TextView) view(id), text);
    }

    protected static void type(TextView field, String text) {
        field.requestFocus();
        field.setText(text);
        idle();
    }

    /** The text the shop shows for a label key (the startup settings' texts). */
    protected static String t(String key) {
        return SERVER.settings().getAsJsonObject("settings").getAsJsonObject("texts").get(key).getAsString();
    }

    /** Sets one startup setting (settings.section.key) for this test, as the shop's owner would. */
    protected void use(String section, String key, Object value) {
        com.google.gson.JsonObject o = SERVER.settings().getAsJsonObject("settings").getAsJsonObject(section);
        com.google.gson.JsonElement old = o.get(key);
        undo.add(0, () -> o.add(key, old));
        o.add(key, new com.google.gson.Gson().toJsonTree(value));
    }

    /** The seed customer of the stub backend. */
    protected static final String EMAIL = "ann@example.test", PASSWORD = "secret123";

    /** Signs in as the seed customer through the profile tab; ends on the profile. */
    protected void signIn() {
        tap(main.bottomNavigationBar.items.get(app.shop.util.BottomNavigationBar.Tab.PROFILE).root);
        app.shop.ui.LoginFragment login = await(app.shop.ui.LoginFragment.class);
        type(login.emailField, EMAIL);
        type(login.passwordField, PASSWORD);
        tap(login.loginButton);
        await(app.shop.ui.AddressListFragment.class);
    }

    /** From home: the shirts of the "Summer collection" block, then the linen shirt; waits for its product page. */
    protected app.ui.productpage.AbstractProductFragment openLinenShirt() {
        tap(main.bottomNavigationBar.items.get(app.shop.util.BottomNavigationBar.Tab.HOME).root);
        tapText("Summer collection");
        await(app.shop.ui.ProductsOverviewFragment.class);
        tapText("Linen shirt");
        app.ui.productpage.AbstractProductFragment page = await(app.ui.productpage.AbstractProductFragment.class);
        awaitValue("product page", page::getProduct);
        return page;
    }

    /** Opens the linen shirt, picks the size and adds it to the cart; stays on the product page. */
    protected app.ui.productpage.AbstractProductFragment addLinenShirt(String size) {
        app.ui.productpage.AbstractProductFragment page = openLinenShirt();
        int before = main.shopDatabase.getCartQuantity();
        chooseOption(page, size);
        tap(page.getView().findViewById(R.id.add_to_cart));
        await("cart line", () -> main.shopDatabase.getCartQuantity() == before + 1);
        return page;
    }

    /** Opens the drawer with the menu icon and taps the entry; waits until the drawer has closed. */
    protected void openMenuEntry(String entry) {
        tap(R.id.menu_icon);
        await("drawer", () -> main.navigationDrawer.isDrawerOpen());
        tap(awaitValue(entry, () -> findText(main.navigationDrawer.mainRecycler, entry)));
        await("drawer closed", () -> !main.navigationDrawer.isDrawerOpen());
    }

    /** Taps the row of the list that shows the text (its first clickable part). */
    protected void tapRow(int listId, String text) {
        ViewGroup list = (ViewGroup) view(listId);
        tap(awaitValue("row '" + text + "'", () -> {
            View row = row(list, text);
            return row != null ? clickable(row) : null;
        }));
    }

    /** The row of the list that shows the text, null while there is none. */
    protected static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    private static View clickable(View v) {
        if (v.isClickable()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    /** Taps the product's first option row and picks the value in the list that opens. */
    protected void chooseOption(app.ui.productpage.AbstractProductFragment page, String value) {
        ViewGroup options = page.getView().findViewById(R.id.product_options_recyclerview);
        tap(awaitValue("an option row", () -> options.getChildAt(0)).findViewById(R.id.container));
        tapText(value);
    }

    protected void back() {
        main.onBackPressed();
        idle();
    }

    protected Activity current() {
        return main != null ? main : splash;
    }

    /** Waits for a value to appear. */
    protected static <T> T awaitValue(String what, Supplier<T> value) {
        Object[] v = new Object[1];
        await(what, () -> (v[0] = value.get()) != null);
        @SuppressWarnings("unchecked") T t = (T) v[0];
        return t;
    }

    /** Saves a PNG of the activity's window to target/shots/name.png. */
    protected static void shot(Activity a, String name) {
        View root = a.getWindow().getDecorView().getRootView();
        if (root.getWidth() == 0) return;
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File(System.getProperty("buildDir", "target"), "shots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
