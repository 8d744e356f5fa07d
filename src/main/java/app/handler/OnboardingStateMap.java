/*
 * A map that starts with the FIRST, SECOND and THIRD font slots, each mapped to false. Any other
 * slot is absent, so get returns null for it.
 */
package app.handler;

import app.font.TypefaceRegistry;

import com.obdenor.shop.app.activity.SplashActivity;

import java.util.HashMap;

public class OnboardingStateMap extends HashMap<TypefaceRegistry.FontSlot, Boolean> {

    public OnboardingStateMap(SplashActivity activity) {
        this.put(TypefaceRegistry.FontSlot.FIRST, false);
        this.put(TypefaceRegistry.FontSlot.SECOND, false);
        this.put(TypefaceRegistry.FontSlot.THIRD, false);
    }
}
