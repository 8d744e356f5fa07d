/*
 * Builds each page of a banner ViewPager from a list of home page items. instantiateItem inflates
 * a page, sizes its image through a ConstraintSet, and fills the title and subtitle with text,
 * colour and fonts. It then attaches a click listener holding the page index and item, starts a
 * Glide image load and adds the page to the container. The inflated view itself is the key object
 * that isViewFromObject and destroyItem rely on.
 */
package app.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.viewpager.widget.PagerAdapter;

import app.callbacks.ProductMarker;
import app.config.model.AppConfig;
import app.config.model.HomePage;
import app.font.TypefaceRegistry;
import app.glide.ScaleTypeImageViewTarget;

import com.obdenor.shop.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class HomeBannerPagerAdapter extends PagerAdapter {

	public Context context;
	public int type;
	public ArrayList<HomePage.HomeItem> items;
	public RequestOptions options;
	public String imageSize;
	public int[] textColors;
	public ProductMarker presenter;


	public HomeBannerPagerAdapter(
			Context ctx,
			int type,
			ArrayList<HomePage.HomeItem> items,
			RequestOptions options,
			String imageSize,
			int[] textColors,
			ProductMarker presenter
	) {
		this.context  = ctx;
		this.type = type;
		this.items = items;
		this.options = options;
		this.imageSize = imageSize;
		this.textColors = textColors;
		this.presenter = presenter;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_homepage_5,
				 viewGroup, false);

		HomePage.HomeItem content = items.get(i);
		
		// Image-style block types get the full image URL; all other types get the smaller one.
		String imageUrl = HomePageAdapter.isImageViewType(type) ? content.getImgUrl() : content.getImgUrlSmall();

		// The set is cloned from the image container, changed, and applied back to the same
		// container. The image gets imageSize as its dimension ratio, a ConstraintLayout ratio
		// string such as "16:9". The title container gets a vertical bias of 0.85, which places it
		// in the lower part of its constrained space.
		ConstraintSet set = new ConstraintSet();
		set.clone((ConstraintLayout) view.findViewById(R.id.image_container));
		set.setDimensionRatio(zendesk.chat.R.id.image, imageSize);
		set.setVerticalBias(R.id.title_container, 0.85f);
		set.applyTo((ConstraintLayout) view.findViewById(R.id.image_container));

		TextView title = view.findViewById(zendesk.chat.R.id.title);
		TextView subtitle = view.findViewById(R.id.subtitle);
		ImageView image = view.findViewById(zendesk.chat.R.id.image);

		title.setText(content.getText1());
		subtitle.setText(content.getText2());
		
		// Only the first colour is used, for both the title and the subtitle; a null or empty
		// array keeps the colours from the layout.
		if (textColors != null && textColors.length != 0) {
			title.setTextColor(textColors[0]);
			subtitle.setTextColor(textColors[0]);
		}
		
		title.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context));
		subtitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
		
		// Text is hidden for the ROW_1_12 style and shown for every other type.
		if(type == AppConfig.HomepageConfig.ContentBlockStyle.ROW_1_12.viewType()) {
			title.setVisibility(View.GONE);
			subtitle.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.VISIBLE);
			subtitle.setVisibility(View.VISIBLE);
		}
		
		view.setOnClickListener(new FilterOptionClickListener(this, i, content));
		
		RequestBuilder imageRequestBuilder = Glide
				.with(image.getContext())
				.load(imageUrl)
				.error(R.drawable.icon_broken_img)
				.apply(options);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageRequestBuilder.into(new ScaleTypeImageViewTarget(image, ImageView.ScaleType.CENTER));

		viewGroup.addView(view);
		return view;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public void destroyItem(ViewGroup viewGroup, int i, Object object) {
		// The cast requires the layout's root to be a ConstraintLayout, because the object passed
		// here is the view returned by instantiateItem.
		viewGroup.removeView((ConstraintLayout) object);
	}
}
