package app.font;

import app.font.TypefaceRegistry.FontWeight;
import app.shop.util.SharedInstance;

import com.obdenor.shop.app.activity.SplashActivity;

import androidx.core.provider.FontsContractCompat;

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
}
