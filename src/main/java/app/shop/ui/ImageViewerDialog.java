/*
 * Shows a list of image URLs as a full-screen, swipeable pager with a dot indicator, opening at a
 * chosen page. newInstance packs the URLs and the start position into arguments. onCreate reads
 * them back, or reads saved state after recreation, and onCreateView then hands them to the pager
 * adapter. Pressing back reports the page on screen to listener, if one has been assigned, before
 * the dialog closes. onStart stretches the window to full size with a transparent background.
 */
package app.shop.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.obdenor.shop.R;
import com.rd.PageIndicatorView;

import java.util.ArrayList;

import app.shop.adapter.ProductImagePagerAdapter;
import app.callbacks.QuantityListener;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils2;
import androidx.fragment.app.DialogFragment;
import com.bumptech.glide.Glide;
import androidx.viewpager.widget.ViewPager;

public class ImageViewerDialog
    extends DialogFragment {

    public QuantityListener listener;

    public ProductImagePagerAdapter adapter;

    public ArrayList<String> imageUrls;

    public int viewPagerPosition = 0;

    public ImageButton closeButton;
    public ViewPager viewPager;
    public PageIndicatorView dotsIndicator;

    /**
     * Positions are zero-based pager indexes, so a start position of 2 opens on the third URL in
     * the list.
     */
    public static ImageViewerDialog newInstance(final ArrayList<String> imageUrls, final int viewPagerPosition) {
        final ImageViewerDialog imageViewerDialog = new ImageViewerDialog();

        final Bundle args = new Bundle();
        // Argument keys "imagesUrls" and "viewpagerPosition" are read back in onCreate on first
        // run. Saved state uses "imageUrls" instead, so each key pair must stay matched on its own.
        args.putStringArrayList("imagesUrls", imageUrls);
        args.putInt("viewpagerPosition", viewPagerPosition);
        imageViewerDialog.setArguments(args);

        return imageViewerDialog;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // c0 is passed as the dialog theme, so it takes effect only if onCreate assigned it before
        // R0 runs.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            // Reads the current item at the moment back is pressed, so swiping from page 0 to page
            // 3 reports 3, not the stored start position. Both null checks let back still close
            // the dialog when no listener was assigned or the view was never created.
            @Override
            public void onBackPressed() {
                if (listener != null && viewPager != null) {
                    listener.onQuantityChanged(viewPager.getCurrentItem());
                }
                super.onBackPressed();
            }
        };

        // Requested before the dialog is returned, because window features must be set before the
        // dialog's content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // restore state
            imageUrls = savedInstanceState.getStringArrayList("imageUrls");
            viewPagerPosition = savedInstanceState.getInt("viewpagerPosition");
        } else {
            final Bundle args = getArguments();
            // Without saved state, the arguments are the only source of URLs and position, so a
            // dialog built without newInstance fails here instead of showing an empty pager.
            if (args == null) {
                throw new IllegalArgumentException("getArguments() == null");
            }

            imageUrls = args.getStringArrayList("imagesUrls");
            viewPagerPosition = args.getInt("viewpagerPosition");

        }

        // no-title style with the app theme
        final int style = 1;
        final int theme = R.style.AppTheme;
        // These are stored into b0 and c0 on every onCreate, including after restore.
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_dialog_images_viewer, container, false);

        closeButton = (ImageButton) view.findViewById(R.id.close_icon);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        dotsIndicator = (PageIndicatorView) view.findViewById(R.id.view_pager_dots_indicator);

        final Context context = inflater.getContext();

        closeButton.setImageResource(ShopUtils2.getCloseIcon());
        dotsIndicator.setSelectedColor(AppSettings.getMainColorInt2(context));

        adapter = new ProductImagePagerAdapter(inflater.getContext(), imageUrls);
        viewPager.setAdapter(adapter);

        // Applied after the adapter is set, because the pager needs the adapter's page count
        // before it can move to a page.
        viewPager.setCurrentItem(viewPagerPosition);
        // Keeps one page on each side of the current one alive, so neighbouring images are already
        // laid out when swiped to.
        viewPager.setOffscreenPageLimit(1);
        dotsIndicator.setViewPager(viewPager);

        closeButton.setOnClickListener(new SelectionConfirmListener(this));

        return view;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Clears Glide's in-memory cache when the system reports low memory.
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves viewPagerPosition, which is set only in onCreate. Swiping does not change it.
        outState.putStringArrayList("imageUrls", imageUrls);
        outState.putInt("viewpagerPosition", viewPagerPosition);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The dialog or its window can be null, for example when the fragment is not shown as a
        // dialog, so both are checked before styling.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // set the DIM amount in the dialog
            WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
            // With the dim amount at zero, the dim-behind flag has no visible effect, so the
            // transparent background leaves whatever is behind the dialog fully visible.
            windowParams.dimAmount = 0;
            windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            dialog.getWindow().setAttributes(windowParams);
        }
    }
}
