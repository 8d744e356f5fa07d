/*
 * A single shared registry that caches Typefaces by FontWeight in three maps, one for each
 * FontSlot. On a lookup miss, the matching bundled Roboto font is loaded through createTypeface
 * and stored, so each weight is created at most once per slot. FontLoadCallback can also fill a
 * slot's map in bulk with a downloaded family. Lookup methods lock on the registry instance, and
 * getInstance locks on the class.
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;

import com.obdenor.shop.R;

import androidx.core.content.res.ResourcesCompat;

import java.util.HashMap;
import java.util.Map;

public class TypefaceRegistry
	{
	public Map<FontWeight, Typeface> firstTypefaces;
	public Map<FontWeight, Typeface> secondTypefaces;
	public Map<FontWeight, Typeface> thirdTypefaces;
	public static TypefaceRegistry instance;

	public TypefaceRegistry()
	{
        firstTypefaces = new HashMap<>();
        secondTypefaces = new HashMap<>();
        thirdTypefaces = new HashMap<>();
    }

    public synchronized static TypefaceRegistry getInstance()
	{
        if (instance == null)
		{
            instance = new TypefaceRegistry();
        }

        return instance;
    }

	/**
	 * Always uses the first slot. It behaves the same as getTypefaceForSlot with FIRST.
	 */
	public synchronized Typeface getTypeface(FontWeight weight, Context context)
	{
        Typeface tf = firstTypefaces.get(weight);
        if (tf == null)
		{
            tf = createTypeface(context, weight);
            firstTypefaces.put(weight, tf);
        }

        return tf;
    }

    public synchronized Typeface getTypefaceForSlot(FontWeight weight, Context context, FontSlot fontSlot)
	{
        Map<FontWeight, Typeface> map = null;
        // All three FontSlot values are handled, so map is set for any non-null slot. A null slot
        // throws NullPointerException when the switch runs.
        switch (fontSlot)
		{
            case FIRST:
                map = firstTypefaces;
                break;
            case SECOND:
                map = secondTypefaces;
                break;
            case THIRD:
                map = thirdTypefaces;
                break;
        }

        Typeface tf = map.get(weight);
        if (tf == null)
		{
            tf = createTypeface(context, weight);
            map.put(weight, tf);
        }


        return tf;
    }
	public enum FontSlot
	{
		FIRST,
		SECOND,
		THIRD
	}

    /**
     * Several weights share one font file. THIN and EXTRA_LIGHT use thin, SEMI_BOLD and BOLD use
     * bold, and EXTRA_BOLD and BLACK use black. For example, createTypeface(context, SEMI_BOLD)
     * returns roboto_bold.
     */
    public final Typeface createTypeface(Context context, FontWeight weight) {
        switch (weight)
		{
            case THIN:
            case EXTRA_LIGHT:
                return ResourcesCompat.getFont(context, R.font.roboto_thin);
            case LIGHT:
                return ResourcesCompat.getFont(context, R.font.roboto_light);
            case REGULAR:
                return ResourcesCompat.getFont(context, R.font.roboto_regular);
            case MEDIUM:
                return ResourcesCompat.getFont(context, R.font.roboto_medium);
            case SEMI_BOLD:
			case BOLD:
				return ResourcesCompat.getFont(context, R.font.roboto_bold);
            case EXTRA_BOLD:
			case BLACK:
				return ResourcesCompat.getFont(context, R.font.roboto_black);
            // Reached only by a constant added without its own case. Such a weight falls back to
            // regular.
            default:
                return ResourcesCompat.getFont(context, R.font.roboto_regular);
        }
    }

	public enum FontWeight
	{
		THIN(100),
		EXTRA_LIGHT(200),
		LIGHT(300),
		REGULAR(400),
		MEDIUM(500),
		SEMI_BOLD(600),
		BOLD(700),
		EXTRA_BOLD(800),
		BLACK(900);

		/**
		 * The numeric weight, from 100 for THIN to 900 for BLACK in steps of 100.
		 */
		public int weight;

		FontWeight(int weight)
		{
			this.weight = weight;
		}
	}
}
