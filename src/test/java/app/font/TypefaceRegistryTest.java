/*
 * Checks under Robolectric that TypefaceRegistry loads a typeface for each weight and returns the
 * same instance on repeated calls. The assertions tie a weight's plain lookup to its FIRST slot,
 * require the SECOND slot to load for THIN, and require different weights to give different
 * objects.
 */
package app.font;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start applies the shop's fonts: each weight loads from the bundled fonts, cached per slot. */
@RunWith(RobolectricTestRunner.class)
public class TypefaceRegistryTest {

    @Test
    public void weightsLoadFromBundledFontsAndAreCached() {
        Context context = RuntimeEnvironment.getApplication();
        TypefaceRegistry registry = new TypefaceRegistry();
        Typeface bold = registry.getTypeface(TypefaceRegistry.FontWeight.BOLD, context);
        assertNotNull(bold);
        // assertSame checks identity, so a fresh load of an equal font would fail here.
        assertSame(bold, registry.getTypeface(TypefaceRegistry.FontWeight.BOLD, context));
        assertSame(bold, registry.getTypefaceForSlot(TypefaceRegistry.FontWeight.BOLD, context,
                TypefaceRegistry.FontSlot.FIRST));
        assertNotNull(registry.getTypefaceForSlot(TypefaceRegistry.FontWeight.THIN, context,
                TypefaceRegistry.FontSlot.SECOND));
        // REGULAR must not come back as the BOLD object, so one shared typeface for every weight
        // fails.
        assertNotSame(bold, registry.getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
    }
}
