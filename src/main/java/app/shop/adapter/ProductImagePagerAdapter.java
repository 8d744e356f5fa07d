package app.shop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obdenor.shop.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;

/**
 * Pages of product images, each loaded into a zoomable SubsamplingScaleImageView.
 */
public class ProductImagePagerAdapter extends d.a0.a.a_2 {

	public Context context;
	public ArrayList<String> imageUrls;

	
	public ProductImagePagerAdapter(Context context, ArrayList<String> imageUrls) {

		this.context = context;
		this.imageUrls = imageUrls;

	}
	
	@Override
	public boolean g(View view, Object object) {
		return view == object;
	}

	@Override
	public Object f(ViewGroup viewGroup, int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_imagesviewer_image,
				 viewGroup, false);

		final SubsamplingScaleImageView productImage = view.findViewById(R.id.product_image);

		b.d.a.i_2 imageBuilder = b.d.a.c_2.e(productImage.getContext())
				.m()
				.T(imageUrls.get(position))
				.a(((b.d.a.r.f_2) b.c.b.a.a_2.f())
						.h()
						.g(b.d.a.n.u.k_2.d));

		// The drawable-taking overrides are empty, so only a loaded result changes the view.
		imageBuilder.O(new b.d.a.r.j.d_2(productImage) {
			@Override
			public void c(Drawable errorDrawable) {

			}

			@Override
			public void l(Drawable placeholder) {

			}

			@Override
			public void b(Object loadedBitmap,
						  b.d.a.r.k.b_2 transition) {
				// The loaded result must be a Bitmap. Any other type makes this cast throw.
				Bitmap bitmap = (Bitmap) loadedBitmap;
				productImage.setImage(ImageSource.bitmap(bitmap));
			}
		}, null, imageBuilder, b.d.a.t.e_2.a);
		
		viewGroup.addView(view);
		return view;
	}

	@Override
	public int c() {
		return imageUrls.size();
	}

	@Override
	public void a(ViewGroup viewGroup, int i, Object object) {
		// The root of item_imagesviewer_image must be a RelativeLayout for this cast.
		viewGroup.removeView((RelativeLayout)object);
	}
}
