/*
 * Feeds a ViewPager one page per entry of imageUrls, each page an inflated layout whose ImageView
 * Glide loads from that URL. A click on the image goes to an OptionRemoveClickListener built with
 * this adapter and the page position. setImageUrls swaps the data in place and always keeps at
 * least one page.
 */
package app.shop.productoption;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.filter.listeners.SelectionCallback;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.glide.ScaleTypeImageViewTarget;

import com.obdenor.shop.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class ProductImagePagerAdapter extends PagerAdapter {

    public Context context;
    /**
     * Shared with the caller: setImageUrls clears and refills this same list object, so any other
     * holder of it sees the change.
     */
    public ArrayList<String> imageUrls;
    public SelectionCallback imageListener;

    public ProductImagePagerAdapter(
            Context context,
            ArrayList<String> imageUrls,
            SelectionCallback imageListener
    ) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.imageListener = imageListener;
    }

    // removes the page view of the given position
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }

    // number of pages
    @Override
    public int getCount() {
        return imageUrls.size();
    }

    // whether the view is the given page object
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key object, and destroyItem removes that same view.
        return view == object;
    }

    // pages are always rebuilt when the data changes
    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged the pager destroys each
        // existing page and builds it again.
        return -2;
    }

    // builds the page view for the given position
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View item = LayoutInflater.from(context)
                .inflate(R.layout.item_productpage_image, container, false);

        ImageView imageView = item.findViewById(R.id.product_image);
        imageView.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        // The click handler gets the page position, which indexes imageUrls.
        imageView.setOnClickListener(new OptionRemoveClickListener(this, position));

        RequestBuilder<Drawable> builder = (RequestBuilder) Glide.with(imageView.getContext())
                .load(imageUrls.get(position))
                .error(R.drawable.icon_broken_img);

        // dontAnimate shows the image without a fade, and DiskCacheStrategy.RESOURCE stores the
        // decoded, transformed image on disk.
        BaseRequestOptions options = (RequestOptions) new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // Ordinal 0 applies fitCenter and 1 applies centerCrop; any other ordinal leaves the image
        // untransformed.
        switch (ShopUtils.getStartupData().getSettings().getProductPage().getImageResizing().ordinal()) {
            case 0:
                options = (RequestOptions) options.fitCenter();
                break;
            case 1:
                options = (RequestOptions) options.centerCrop();
                break;
        }

        RequestBuilder thumb = builder.apply(options);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        thumb.into(
                new ScaleTypeImageViewTarget(imageView, ImageView.ScaleType.CENTER)
        );

        container.addView(item);
        return item;
    }

    public void setImageUrls(ArrayList<String> urls) {
        imageUrls.clear();
        // A null or empty list still leaves one entry, so getCount is 1 and the pager shows a
        // single page.
        if (urls != null && !urls.isEmpty()) {
            imageUrls.addAll(urls);
        } else {
            imageUrls.add("");
        }
        // notify the pager and the registered observers of the new data
        notifyDataSetChanged();
    }
}
