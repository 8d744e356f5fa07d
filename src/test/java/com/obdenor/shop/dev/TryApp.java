package com.obdenor.shop.dev;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app for a person to try: Robolectric hosts it, AppSession takes commands
 * (arguments, else stdin) and writes a PNG of the screen after each one to target/tryapp/.
 *
 *   mvn -q test-compile
 *   java -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" \
 *        com.obdenor.shop.dev.TryApp "tap:Shop" back
 */
public final class TryApp {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars",
            System.getProperty("robolectric.usePreinstrumentedJars", "false"));
        // as the pom's surefire settings: Retrofit/OkHttp take their Android platform (callbacks on the main looper)
        System.setProperty("java.vm.name", "Dalvik");
        if (args.length > 0) System.setProperty("tryapp.commands", String.join(";", args));
        Result r = new JUnitCore().run(AppSession.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getMessage());
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
