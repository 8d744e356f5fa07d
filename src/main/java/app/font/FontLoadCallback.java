package app.font;

import android.graphics.Typeface;

import app.font.TypefaceRegistry.FontWeight;
import app.shop.util.SharedInstance;

import com.obdenor.shop.app.activity.SplashActivity;

import androidx.core.provider.FontsContractCompat;

import java.util.Map;
import java.util.Objects;

public class FontLoadCallback extends FontsContractCompat.FontRequestCallback
{
	public final FontLoader loader;
	public final FontWeight weight;

	public FontLoadCallback(FontLoader loader, FontWeight weight)
	{
		this.loader = loader;
		this.weight = weight;
	}

	/**
	 * Only the first call acts. It marks the loader done, drops everything pending on its handler,
	 * then hands off to SplashActivity. loader.listener must be a SplashActivity.FontsListener, or
	 * the cast throws.
	 */
	@Override public void onTypefaceRequestFailed(int errorCode)
	{
		Objects.requireNonNull(SharedInstance.getInstance());
		if (!loader.loaded)
		{
			loader.loaded = true;
			if (loader.handler != null) loader.handler.removeCallbacksAndMessages(null);
			SplashActivity.FontsListener listener = (SplashActivity.FontsListener) loader.listener;
			SplashActivity.onFontsDone(listener.activity, listener.state);
		}
	}

	/**
	 * Stores the weight's typeface. Once every weight of the family has arrived (loader.typefaces
	 * holds no null), the family becomes the typefaces of the listener's font slot in
	 * TypefaceRegistry and the splash is told, as on failure; a failure first ends the wait.
	 */
	@Override public void onTypefaceRetrieved(Typeface typeface)
	{
		loader.typefaces.put(weight, typeface);
		if (!loader.loaded && !loader.typefaces.containsValue(null))
		{
			loader.loaded = true;
			if (loader.handler != null) loader.handler.removeCallbacksAndMessages(null);
			SplashActivity.FontsListener listener = (SplashActivity.FontsListener) loader.listener;
			TypefaceRegistry registry = TypefaceRegistry.getInstance();
			Map<FontWeight, Typeface> slot = listener.state == TypefaceRegistry.FontSlot.FIRST ? registry.firstTypefaces
					: listener.state == TypefaceRegistry.FontSlot.SECOND ? registry.secondTypefaces : registry.thirdTypefaces;
			slot.putAll(loader.typefaces);
			SplashActivity.onFontsDone(listener.activity, listener.state);
		}
	}
}
