/*
 * Builds each page of an image viewer ViewPager. A page is inflated, and its zoomable
 * SubsamplingScaleImageView is filled with the bitmap Glide loads from the URL at that position.
 * The page itself is returned as the key object that isViewFromObject compares and destroyItem
 * removes.
 */
package app.shop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.common.CommonUtils;

import com.obdenor.shop.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;

public class ProductImagePagerAdapter extends PagerAdapter {

	public Context context;
	public ArrayList<String> imageUrls;

	
	public ProductImagePagerAdapter(Context context, ArrayList<String> imageUrls) {

		this.context = context;
		this.imageUrls = imageUrls;

	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup viewGroup, int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_imagesviewer_image,
				 viewGroup, false);

		final SubsamplingScaleImageView productImage = view.findViewById(R.id.product_image);

		// asBitmap makes Glide deliver a Bitmap, which the target needs because
		// SubsamplingScaleImageView takes an ImageSource rather than a Drawable. The RESOURCE disk
		// cache strategy stores the decoded result.
		RequestBuilder imageBuilder = Glide.with(productImage.getContext())
				.asBitmap()
				.load(imageUrls.get(position))
				.apply(CommonUtils.getRequestOptions()
						.dontAnimate()
						.diskCacheStrategy(DiskCacheStrategy.RESOURCE));

		// A CustomViewTarget is needed because this view is not an ImageView, so Glide's standard
		// ImageView targets cannot draw into it.
		imageBuilder.into(new CustomViewTarget(productImage) {
			@Override
			public void onLoadFailed(Drawable errorDrawable) {

			}

			@Override
			public void onResourceCleared(Drawable placeholder) {

			}

			@Override
			public void onResourceReady(Object loadedBitmap,
						  Transition transition) {
				Bitmap bitmap = (Bitmap) loadedBitmap;
				productImage.setImage(ImageSource.bitmap(bitmap));
			}
		});
		
		viewGroup.addView(view);
		return view;
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public void destroyItem(ViewGroup viewGroup, int i, Object object) {
		// The cast requires the root of item_imagesviewer_image to be a RelativeLayout.
		viewGroup.removeView((RelativeLayout)object);
	}
}
