/*
 * A map from splash load steps to done flags that starts with only LOAD_STARTUP_DATA, set to
 * false.
 */
package app.handler;

import com.obdenor.shop.app.activity.SplashActivity;

import java.util.HashMap;

public class StartupStateMap extends HashMap<SplashActivity.LoadStep, Boolean> {

    public StartupStateMap(SplashActivity activity) {
        this.put(SplashActivity.LoadStep.LOAD_STARTUP_DATA, false);
    }
}
