/*
 * Keeps the working state for loading one font family: the context, the listener to notify, the
 * family names from a string-array resource, one typeface per weight, an optional handler, and a
 * flag. FontLoadCallback fills typefaces and sets loaded.
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;

import androidx.collection.ArraySet;

import app.font.TypefaceRegistry.FontWeight;

import com.obdenor.shop.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FontLoader
{
	public static final String TAG = "c";

	public Context context;
	public LoadListener listener;

	public ArraySet<String> familyNames;
	/**
	 * Not assigned in this class. FontLoadCallback treats a null value here as a weight still
	 * pending.
	 */
	public Map<FontWeight, Typeface> typefaces;

	public Handler handler = null;
	/**
	 * Set once by FontLoadCallback, so completion is reported only one time.
	 */
	public boolean loaded = false;

	public FontLoader(Context context, LoadListener listener)
	{
		this.context = context;
		this.listener = listener;

		List<String> familyList = Arrays.asList(context.getResources().getStringArray(R.array.family_names));

		familyNames = new ArraySet<>();
		// ArraySet keeps each family name only once.
		if (familyList != null) familyNames.addAll (familyList);
	}

	public interface LoadListener
	{
	}
}
