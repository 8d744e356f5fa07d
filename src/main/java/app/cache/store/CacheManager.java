package app.cache.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcelable;
import android.util.LruCache;

import app.common.CommonUtils;
import app.shop.util.SharedInstance;
import app.shop.util.CartAdapter;
import app.shop.util.ShopUtils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Two-level cache: an in-memory LruCache in front of cache_table rows in ShopDatabase, where
 * values are stored as marshalled Parcel bytes.
 */
public class CacheManager
{
	public static CacheManager instance;

	public Context context;
	public android.util.LruCache<String, Object> memoryCache;
	public CartAdapter diskCache;

	/**
	 * Reads bytes written by put. The creator must match the stored type, since the bytes
	 * carry no class name. A different type cached in memory under this key fails with
	 * ClassCastException at the caller.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Object> T get(String key, Parcelable.Creator<T> parcelable)
	{
		if (key == null) return null;

		Object cached;

		cached = getMemoryCache().get(key);
		if (cached == null) cached = null;

		if (cached == null)
		{
			// Not in memory, attempt load from disk...
			byte[] data = getDiskCache().getCache(key);
			T object = null;
			// On a parse failure the exception is reported and null is returned without filling
			// memory, so the next call reads disk again.
			if (data == null) return null;

			try
			{
				android.os.Parcel input = ShopUtils.unmarshallParcel(data);
				object = parcelable.createFromParcel(input);
				input.recycle();
			} catch (Exception e)
			{
				CommonUtils.logException(e);
			}

			// ...and if found, store it in memory
			if (object != null)
			{
				getMemoryCache().put(key, object);
			}

			return object;
		} else
		{
			return (T) cached;
		}
	}

	/**
	 * Pair with putList, which stores writeTypedList data. Bytes from put cannot be read
	 * here.
	 */
	public static <T extends Object> ArrayList<T> loadList(String key, Parcelable.Creator<T> parcelable)
	{
		if (key == null) return null;

		ArrayList<T> cached = (ArrayList<T>) getMemoryCache().get(key);

		if (cached == null)
		{
			// Not in memory, attempt load from disk...
			byte[] data = getDiskCache().getCache(key);
			ArrayList<T> object = null;
			if (data == null) return null;

			try
			{
				android.os.Parcel input = ShopUtils.unmarshallParcel(data);
				object = input.createTypedArrayList(parcelable);
				input.recycle();
			} catch (Exception e)
			{
				CommonUtils.logException(e);
			}

			// ...and if found, store it in memory
			if (object != null)
			{
				getMemoryCache().put(key, object);
			}

			return object;
		} else
		{
			return cached;
		}
	}

	public static void put(String key, android.os.Parcelable item)
	{
		if (key == null || item == null) return;
		// Cache updated item in memory, and write to disk
		getMemoryCache().put(key, item);

		// Marshall the Parcelable into an array of bytes
		// and store the bytes instead
		CartAdapter cache = getDiskCache();
		android.os.Parcel output = android.os.Parcel.obtain();
		// writeToParcel is called directly, not writeParcelable, which matches createFromParcel in
		// get.
		item.writeToParcel(output, 0);
		byte[] buffer = output.marshall();
		output.recycle();
		cache.putCache(key, buffer);
	}

	public static void putList(String key, ArrayList<? extends Parcelable> list)
	{
		if (key == null || list == null) return;
		// Cache updated item in memory, and write to disk
		getMemoryCache().put(key, list);

		// Marshall the Parcelable into an array of bytes
		// and store the bytes instead
		CartAdapter cache = getDiskCache();
		android.os.Parcel output = android.os.Parcel.obtain();
		output.writeTypedList(list);
		byte[] buffer = output.marshall();
		output.recycle();
		cache.putCache(key, buffer);
	}

	public static void remove(String key)
	{
		getMemoryCache().remove(key);

		// Disk deletes lock on the ShopDatabase instance, and the database is closed after each
		// one.
		synchronized (getDiskCache())
		{
			SQLiteDatabase database = getDiskCache().getWritableDatabase();
			database.delete("cache_table", String.format("%s = ?", "cache_key"), new String[] {key});
			Objects.requireNonNull(SharedInstance.getInstance());
			database.close();
		}
	}

	/**
	 * Gives the cache the context its database is opened with. The Application calls it once,
	 * before anything reads the cache.
	 */
	public static void init(Context context)
	{
		getInstance().context = context.getApplicationContext();
	}

	public static synchronized CacheManager getInstance()
	{
		if (instance == null) instance = new CacheManager();
		return instance;
	}

	public static LruCache<String, Object> getMemoryCache()
	{
		// The default sizeOf counts each entry as 1, so at most 100 entries stay in memory.
		if (getInstance().memoryCache == null) getInstance().memoryCache = new LruCache<>(100);
		return getInstance().memoryCache;
	}

	public static void clearAll()
	{
		getMemoryCache().evictAll();

		synchronized (getDiskCache())
		{
			SQLiteDatabase database = getDiskCache().getWritableDatabase();
			database.delete("cache_table", null, null);
			Objects.requireNonNull(SharedInstance.getInstance());
			database.close();
		}
	}

	public static CartAdapter getDiskCache()
	{
		if (getInstance().diskCache == null)
		{
			// context must be set before the first disk access, or this throws with that message.
			getInstance().diskCache = new CartAdapter(Objects.requireNonNull(getInstance().context, "Call init() first"));
		}
		return getInstance().diskCache;
	}
}
