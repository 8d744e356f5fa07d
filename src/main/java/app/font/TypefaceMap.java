/*
 * A HashMap from FontWeight to Typeface that starts with every weight present and mapped to null.
 * As a result, containsValue(null) stays true until a typeface has arrived for every weight.
 */
package app.font;

import android.graphics.Typeface;

import java.util.HashMap;

import static app.font.TypefaceRegistry.FontWeight.BLACK;
import static app.font.TypefaceRegistry.FontWeight.BOLD;
import static app.font.TypefaceRegistry.FontWeight.EXTRA_BOLD;
import static app.font.TypefaceRegistry.FontWeight.EXTRA_LIGHT;
import static app.font.TypefaceRegistry.FontWeight.LIGHT;
import static app.font.TypefaceRegistry.FontWeight.MEDIUM;
import static app.font.TypefaceRegistry.FontWeight.REGULAR;
import static app.font.TypefaceRegistry.FontWeight.SEMI_BOLD;
import static app.font.TypefaceRegistry.FontWeight.THIN;

public class TypefaceMap extends HashMap<TypefaceRegistry.FontWeight, Typeface> {


    public TypefaceMap(FontLoader loader) {
        super();

        // All nine weights are listed. FontLoadCallback waits for each one, and a weight left out
        // here would not be waited for.
        put(THIN, null);
        put(EXTRA_LIGHT, null);
        put(LIGHT, null);
        put(REGULAR, null);
        put(MEDIUM, null);
        put(SEMI_BOLD, null);
        put(BOLD, null);
        put(EXTRA_BOLD, null);
        put(BLACK, null);
    }
}
