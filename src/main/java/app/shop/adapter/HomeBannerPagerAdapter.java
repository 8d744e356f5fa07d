package app.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.callbacks.ProductMarker;
import app.config.model.AppConfig;
import app.config.model.HomePage;
import app.font.TypefaceRegistry;
import app.glide.ScaleTypeImageViewTarget;

import com.obdenor.shop.R;

import java.util.ArrayList;

/**
 * Builds banner pages from home items. Each page is an inflated view added to the container and
 * returned as the page object.
 */
public class HomeBannerPagerAdapter extends d.a0.a.a_2 {

	public Context context;
	public int type;
	public ArrayList<HomePage.HomeItem> items;
	public b.d.a.r.f_2 options;
	public String imageSize;
	public int[] textColors;
	public ProductMarker presenter;


	public HomeBannerPagerAdapter(
			Context ctx,
			int type,
			ArrayList<HomePage.HomeItem> items,
			b.d.a.r.f_2 options,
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
	public boolean g(View view, Object object) {
		// The page object is the view itself, so a page matches only its own view.
		return view == object;
	}

	@Override
	public Object f(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_homepage_5,
				 viewGroup, false);

		HomePage.HomeItem content = items.get(i);
		
		// Image view types load the full image URL, and all other types the small one.
		String imageUrl = HomePageAdapter.isImageViewType(type) ? content.getImgUrl() : content.getImgUrlSmall();

		d.g.c.d_2 set = new d.g.c.d_2();
		set.c((ConstraintLayout) view.findViewById(R.id.image_container));
		set.h(zendesk.chat.R.id.image, imageSize);
		set.j(R.id.title_container, 0.85f);
		set.a((ConstraintLayout) view.findViewById(R.id.image_container));

		TextView title = view.findViewById(zendesk.chat.R.id.title);
		TextView subtitle = view.findViewById(R.id.subtitle);
		ImageView image = view.findViewById(zendesk.chat.R.id.image);

		title.setText(content.getText1());
		subtitle.setText(content.getText2());
		
		// Only the first color is used, for both title and subtitle. A null or empty array keeps
		// the layout's colors.
		if (textColors != null && textColors.length != 0) {
			title.setTextColor(textColors[0]);
			subtitle.setTextColor(textColors[0]);
		}
		
		title.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, context));
		subtitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
		
		// ROW_1_12 shows the image alone. Both branches set visibility explicitly.
		if(type == AppConfig.ContentBlock.ContentBlockStyle.ROW_1_12.viewType()) {
			title.setVisibility(View.GONE);
			subtitle.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.VISIBLE);
			subtitle.setVisibility(View.VISIBLE);
		}
		
		// The listener keeps the position and item this page was built for.
		view.setOnClickListener(new HomeBannerClickListener(this, i, content));
		
		b.d.a.i_2 imageRequestBuilder = b.d.a.c_2
				.e(image.getContext())
				.r(imageUrl)
				.j(R.drawable.icon_broken_img)
				.a(options);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageRequestBuilder.O(new ScaleTypeImageViewTarget(image, ImageView.ScaleType.CENTER), null, imageRequestBuilder, b.d.a.t.e_2.a);

		viewGroup.addView(view);
		return view;
	}

	@Override
	public int c() {
		// items must be non-null.
		return items.size();
	}

	@Override
	public void a(ViewGroup viewGroup, int i, Object object) {
		// The root of item_homepage_5 must be a ConstraintLayout for this cast.
		viewGroup.removeView((ConstraintLayout) object);
	}
}
