package app.font;

import app.font.TypefaceRegistry.FontWeight;
import app.shop.util.SharedInstance;

import com.obdenor.shop.app.activity.SplashActivity;

import d.i.g.f_2;

import java.util.Objects;

public class FontLoadCallback extends f_2.d_2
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
	@Override public void a(int errorCode)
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
