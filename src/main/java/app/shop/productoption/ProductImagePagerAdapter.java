package app.shop.productoption;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.filter.listeners.SelectionCallback;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.glide.ScaleTypeImageViewTarget;

import com.obdenor.shop.R;

import java.util.ArrayList;

/**
 * One pager page per entry in imageUrls. A tap on an image goes to OptionRemoveClickListener
 * together with its position.
 */
public class ProductImagePagerAdapter extends d.a0.a.a_2 {

    public Context context;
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
    public void a(ViewGroup container, int position, Object object) {
        // object is the view returned by f(), so the root of item_productpage_image must be a
        // RelativeLayout or this cast fails.
        container.removeView((RelativeLayout) object);
    }

    // number of pages
    @Override
    public int c() {
        return imageUrls.size();
    }

    // whether the view is the given page object
    @Override
    public boolean g(View view, Object object) {
        return view == object;
    }

    // pages are always rebuilt when the data changes
    @Override
    public int d(Object object) {
        return -2;
    }

    // builds the page view for the given position
    @Override
    public Object f(ViewGroup container, int position) {
        View item = LayoutInflater.from(context)
                .inflate(R.layout.item_productpage_image, container, false);

        ImageView imageView = item.findViewById(R.id.product_image);
        imageView.setBackgroundColor(AppSettings.getBackgroundColorInt2(context));
        imageView.setOnClickListener(new OptionRemoveClickListener(this, position));

        b.d.a.i_2<Drawable> builder = (b.d.a.i_2) b.d.a.c_2.e(imageView.getContext())
                .r(imageUrls.get(position))
                .j(R.drawable.icon_broken_img);

        b.d.a.r.a_2 options = (b.d.a.r.f_2) new b.d.a.r.f_2().h().g(b.d.a.n.u.k_2.d);

        // Ordinals 0 and 1 each add a transform; any other resizing value keeps the plain options.
        switch (ShopUtils.getStartupData().getSettings().getProductPage().getImageResizing().ordinal()) {
            case 0:
                options = (b.d.a.r.f_2) options.k();
                break;
            case 1:
                options = (b.d.a.r.f_2) options.c();
                break;
        }

        b.d.a.i_2 thumb = builder.a(options);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        thumb.O(
                new ScaleTypeImageViewTarget(imageView, ImageView.ScaleType.CENTER),
                null,
                thumb,
                b.d.a.t.e_2.a
        );

        // The page must be added to the container and returned as the same object, because g()
        // matches by identity and a() removes it.
        container.addView(item);
        return item;
    }

    public void setImageUrls(ArrayList<String> urls) {
        imageUrls.clear();
        if (urls != null && !urls.isEmpty()) {
            imageUrls.addAll(urls);
        } else {
            // A null or empty list still leaves one entry, so the pager shows one page rather than
            // none.
            imageUrls.add("");
        }
        // notify the pager and the registered observers of the new data
        synchronized (this) {
            if (b_5 != null) {
                b_5.onChanged();
            }
        }
        a.notifyChanged();
    }
}
