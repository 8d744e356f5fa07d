/*
 * Builds the featured area of a screen inside one container: a progress indicator added on
 * creation plus three lists of sections (titled headers, countdown headers, product carousels or
 * grids). Each section inflates its own layout and attaches itself to its builder's parent in its
 * constructor, so the add methods only record it for later bulk work. The clear methods detach
 * sections and empty the lists, and setVisible shows or hides them together. startCountdowns and
 * stopCountdowns drive one CountdownRunnable per countdown header, which calls removeExpired once
 * that header's end time passes.
 */
package app.shop.util;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdenor.shop.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.joda.time.Instant;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.ArrayList;

import app.callbacks.ListMarker;
import app.callbacks.VariantMarker;
import app.catalog.model2.Product2;
import app.config.model.AppConfig;
import app.config.model.AppConfig.HomepageConfig.FeaturedProductStyle;
import app.filter.listeners.MenuListener;
import app.font.TypefaceRegistry;
import app.shop.productoption.RecommendationAdapter;
import app.ui.recycler.DividerStyle;
import app.ui.recycler.ItemOffsetDecoration;

public class FeaturedSectionsView implements ListMarker
{
    public final ViewGroup container;
    public final LayoutInflater inflater;
    public final VariantMarker listener;
    public Long lastUpdate;
    /**
     * Index i here pairs with index i in headerTwoSections in removeExpired, so a countdown header
     * and its product list must be added at the same positions.
     */
    public ArrayList<ProductListSection> productListSections;
    /**
     * Null until the first addHeaderTwo; startCountdowns and stopCountdowns act on every entry.
     */
    public ArrayList<HeaderTwoSection> headerTwoSections;
    /**
     * Null until the first addHeaderOne; read by clearHeaderOne and setVisible.
     */
    public ArrayList<HeaderOneSection> headerOneSections;

    /****************************************************************************************************/
    public FeaturedSectionsView(FeaturedSectionsBuilder builder)
    {
        this.container = builder.parent;
        this.inflater = builder.inflater;
        this.listener = builder.listener;

        // Inflated with no parent and then added, so the container's own view tree holds the
        // progress views looked up next.
        FrameLayout progressLayout = (FrameLayout) inflater.inflate(R.layout.layout_featured_products_progressbar, null);
        if(progressLayout != null)
        {
            container.addView(progressLayout);
        }

        // Looked up through the whole container, so these find the first view with each id
        // anywhere inside it, not only in the layout just added.
        progressBarContainer = container.findViewById(R.id.progress_bar_container);
        progressBar = container.findViewById(R.id.progress_bar);
    }

    /**
     * Set by the constructor and hidden by setVisible(false); setVisible(true) never shows them
     * again.
     */
    public FrameLayout progressBarContainer;
    public ProgressBar progressBar;

    /****************************************************************************************************/
    /** Builder interface for the section loader */
    /****************************************************************************************************/
    public static class FeaturedSectionsBuilder
    {
        /**
         * All three are read by the constructor; parent and inflater are dereferenced there, so
         * both must be set.
         */
        public ViewGroup parent = null;
        public LayoutInflater inflater = null;
        public VariantMarker listener = null;


    }

    /****************************************************************************************************/
    public void addHeaderOne(HeaderOneSection afterContainerView)
    {
        // The list is created on first use, so every method reading it checks for null first;
        // duplicates are not rejected.
        if(this.headerOneSections == null)
        {
            this.headerOneSections = new ArrayList<>();
        }
        this.headerOneSections.add(afterContainerView);
    }

    /****************************************************************************************************/
    public void addHeaderTwo(HeaderTwoSection afterContainerView)
    {
        if(this.headerTwoSections == null)
        {
            this.headerTwoSections = new ArrayList<>();
        }
        this.headerTwoSections.add(afterContainerView);
    }

    /****************************************************************************************************/
    public void addProductList(ProductListSection afterContainerView)
    {
        if(this.productListSections == null)
        {
            this.productListSections = new ArrayList<>();
        }
        this.productListSections.add(afterContainerView);
    }

    /****************************************************************************************************/
    /** Eliminam prima sectiune header two expirata si lista de produse de la acelasi index */
    /****************************************************************************************************/
    public void removeExpired()
    {
        // Finds the first countdown header whose end time has passed and removes both it and the
        // product list at the same index; e.g. with headers [A expired, B] and lists [L0, L1] it
        // removes A and L0. At most one pair goes per call, and if none has expired, index stays
        // -1 and nothing is removed. The nested synchronized blocks re-enter the lock already held
        // here.
        synchronized (this)
        {
            int index = -1;
            if(headerTwoSections!= null && !headerTwoSections.isEmpty())
            {
                for(int i= 0 ;i< headerTwoSections.size();i++)
                {
                    // Headers without an end time are skipped and never counted as expired.
                    if(headerTwoSections.get(i).endTime!=null && !headerTwoSections.get(i).endTime.isEmpty())
                    {
                        try
                        {
                            DateTimeFormatter isoDate = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
                            // Same pattern and UTC parsing as CountdownRunnable, so a header it
                            // treats as expired is found here too.
                            Instant sectionEnd = isoDate.withZoneUTC().parseDateTime(headerTwoSections.get(i).endTime).toInstant();

                            final long deadlineMillis = System.currentTimeMillis();
                            if (sectionEnd.getMillis() < deadlineMillis)
                            {
                                index = i;
                                break;
                            }
                        } catch (UnsupportedOperationException | IllegalArgumentException | NullPointerException | IndexOutOfBoundsException ex)
                        {
                            // A header whose end time fails to parse is logged and skipped, so the
                            // scan goes on to the next one.
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            ex.printStackTrace();
                        }
                    }
                }

                //efectiv eliminam
                synchronized (this)
                {
                    if (headerTwoSections != null && index >= 0 && index < headerTwoSections.size())
                    {
                        // remove() stops the header's countdown before detaching its view, so
                        // later ticks see it stopped.
                        headerTwoSections.get(index).remove();
                        // Removing by index shifts later headers down by one, keeping them paired
                        // with the product lists shifted the same way just below.
                        headerTwoSections.remove(index);
                    }
                }

                //eliminam si liste produse
                if(productListSections!= null && !productListSections.isEmpty())
                {
                    synchronized (this)
                    {
                        // Checked against its own size, so when there are fewer product lists than
                        // headers, only the header is removed.
                        if (productListSections != null && index >= 0 && index < productListSections.size())
                        {
                            productListSections.get(index).release();
                            productListSections.remove(index);
                        }
                    }
                }
            }
        }
    }

    /****************************************************************************************************/
    /** Eliminam sectiuni: Header One */
    /****************************************************************************************************/
    public synchronized void clearHeaderOne()
    {
        // Clearing leaves an empty list, not null, so later adds reuse it.
        if(this.headerOneSections==null)
        {
            return;
        }
        for (HeaderOneSection section : headerOneSections)
        {
            synchronized (section)
            {
                // Only the root view is removed from its parent; header-one sections hold no
                // timers to stop.
                if (section.rootView != null)
                {
                    section.parent.removeView(section.rootView);
                }
            }
        }

        this.headerOneSections.clear();
    }

    /****************************************************************************************************/
    /** Eliminam sectiuni: Header Two */
    /****************************************************************************************************/
    public synchronized void clearHeaderTwo()
    {
        if(this.headerTwoSections==null)
        {
            return;
        }
        for (HeaderTwoSection section : headerTwoSections)
        {
            // remove() stops each countdown handler first, so no pending tick writes into a
            // detached header.
            section.remove();
        }
        this.headerTwoSections.clear();
    }

    /****************************************************************************************************/
    /** Eliminam sectiuni: Product lists */
    /****************************************************************************************************/
    public synchronized void clearProductLists()
    {
        if(this.productListSections==null)
        {
            return;
        }
        for (ProductListSection section : productListSections)
        {
            // release() detaches the adapter and views and empties each section's product list.
            section.release();
        }
        this.productListSections.clear();
    }

    /****************************************************************************************************/
    /** Aratam sau ascundem sectiunile; la ascundere ascundem si progress bar-ul */
    /****************************************************************************************************/
    public void setVisible(boolean visible)
    {
        // Toggles the inner container view of each section rather than its root, so the roots stay
        // in the parent and keep their place; sections added later keep their own visibility.
        if(this.productListSections!=null) {

            for (ProductListSection section : productListSections) {
                if(visible)
                {
                    section.recyclerContainer.setVisibility(View.VISIBLE);
                }
                else
                {
                    section.recyclerContainer.setVisibility(View.GONE);
                }
            }
        }

        if(this.headerOneSections!=null)
        {
            for (HeaderOneSection section : headerOneSections)
            {
                if(visible)
                {
                    section.container.setVisibility(View.VISIBLE);
                }
                else
                {
                    section.container.setVisibility(View.GONE);
                }
            }
        }

        if(this.headerTwoSections!=null)
        {
            for (HeaderTwoSection section : headerTwoSections)
            {
                if(visible)
                {
                    section.container.setVisibility(View.VISIBLE);
                }
                else
                {
                    section.container.setVisibility(View.GONE);
                }
            }
        }

        //eliminam eventual progress bar; daca e cazul
        if(progressBar !=null && progressBarContainer !=null)
        {
            if (!visible)
            {
                progressBar.setVisibility(View.GONE);
                progressBarContainer.setVisibility(View.GONE);
            }
        }
    }

    /****************************************************************************************************/
    /** Actualizam si pornim countdown-urile */
    /****************************************************************************************************/
    public void startCountdowns()
    {
        // Clears each header's stopped flag before posting, since a CountdownRunnable that sees
        // the flag set returns at once. The Handler is created on the calling thread's Looper the
        // first time, so this must run on a thread with a Looper, normally the main thread, where
        // the runnable touches views. Each call posts a fresh self-reposting runnable right away;
        // stop() clears the handler queue, so stopCountdowns halts all of them.
        if(this.headerTwoSections == null)
        {
            return;
        }
        for (HeaderTwoSection section : headerTwoSections)
        {
            section.stopped=false;
            if(section.handler==null)
            {
                section.handler = new Handler();
            }
            section.handler.post(new CountdownRunnable(section, 1000));
        }
    }

    /****************************************************************************************************/
    /** Oprim countdown-urile */
    /****************************************************************************************************/
    public void stopCountdowns()
    {
        // Sections stay registered and attached; only their ticking stops, and startCountdowns can
        // resume it.
        if(this.headerTwoSections == null)
        {
            return;
        }
        for (HeaderTwoSection section : headerTwoSections)
        {
            section.stop();
        }
    }

    /****************************************************************************************************/
    /** Helper class for the product list section */
    /****************************************************************************************************/
    public static class ProductListSection
    {
        /**
         * Inner container toggled by setVisible; rootLayout is what gets attached to and removed
         * from parent.
         */
        public LinearLayout recyclerContainer;
        public RecyclerView recyclerView;
        public ItemOffsetDecoration linearDecoration;
        /**
         * Only the decoration matching the layout type is created; the other stays null.
         */
        public ItemOffsetDecoration gridDecoration;

        public final ViewGroup parent;
        public final LayoutInflater inflater;
        public final Context context;
        /**
         * release() clears this list in place, so the caller's list passed through the builder is
         * emptied too.
         */
        public ArrayList<Product2.RelatedProduct> products;
        public final FeaturedProductStyle layoutType;
        public final AppConfig.ColorResolver.ImageResizing imageScaleType;
        public final String imageRatio;
        public final boolean withDivider;
        public final boolean autoPlay;
        public final MenuListener callback;
        /**
         * Created by the constructor and set to null by release(); ProductSpanSizeLookup reads it
         * on every span query.
         */
        public RecommendationAdapter adapter;
        public LinearLayout rootLayout;

        /****************************************************************************************************/
        /** Builder interface for product list items section */
        /****************************************************************************************************/
        public static class ProductListBuilder
        {
            /**
             * parent and inflater are dereferenced by the constructor; context is used for the
             * padding dimension, adapter and layout managers.
             */
            public ViewGroup parent = null; //exclusiv necesar
            public LayoutInflater inflater = null;
            public Context context = null; //exclusiv necesar
            public ArrayList<Product2.RelatedProduct> products = null;
            /**
             * Defaults give a horizontal list with left margin padding and no adapter list type
             * mapped, since the constructor maps only styles 2 to 6.
             */
            public FeaturedProductStyle layoutType = FeaturedProductStyle.FEATURED_PRODUCT_1;
            public AppConfig.ColorResolver.ImageResizing imageScaleType = AppConfig.ColorResolver.ImageResizing.FIT_CENTER;
            public String imageRatio = AppConfig.ColorResolver.getImageRatioFormatted(null, new float[]{1.0f , 1.0f });
            public boolean withDivider = false;
            public boolean autoPlay = false;
            public MenuListener callback = null;
        }

        /**
         * Everything happens here: the layout is inflated, attached to parent, configured and
         * bound, so a section is live as soon as it is built.
         */
        public ProductListSection(ProductListBuilder builder)
        {
            //salvam toate art
            this.parent = builder.parent;
            this.inflater = builder.inflater;
            this.context = builder.context;
            this.products = builder.products;
            this.layoutType = builder.layoutType;
            this.imageScaleType = builder.imageScaleType;
            this.imageRatio = builder.imageRatio;
            this.withDivider = builder.withDivider;
            this.autoPlay = builder.autoPlay;
            this.callback = builder.callback;
            //---------------------------------------------------------------------

            //salvam altele
            this.rootLayout = (LinearLayout) this.inflater.inflate(R.layout.layout_featured_products_list, null);
            //---------------------------------------------------------------------

            if(rootLayout != null)
            {
                // Inflated with a null root and attached here, so the layout's root layout_
                // attributes are not applied and parent's defaults are used instead.
                this.parent.addView(rootLayout);
            }

            //referencing new section views
            if(rootLayout!=null)
            {
                this.recyclerContainer = rootLayout.findViewById(R.id.featured_products_recyclerview_container);
                this.recyclerView = rootLayout.findViewById(R.id.recyclerview);

                //fara padding stanga pentru grid; margine orizontala pentru liste
                if (layoutType == FeaturedProductStyle.FEATURED_PRODUCT_4 || layoutType == FeaturedProductStyle.FEATURED_PRODUCT_6)
                {
                    // Grid styles 4 and 6 drop the left padding; every other style gets the
                    // activity horizontal margin on the left. With clip-to-padding turned off just
                    // below, items scroll through that padding instead of being cut at it.
                    this.recyclerView.setPadding(0, this.recyclerView.getPaddingTop(), this.recyclerView.getPaddingRight(), this.recyclerView.getPaddingBottom());
                } else
                {
                    this.recyclerView.setPadding((int) context.getResources().getDimension(R.dimen.activity_horizontal_margin), this.recyclerView.getPaddingTop(), this.recyclerView.getPaddingRight(), this.recyclerView.getPaddingBottom());
                }

                //clip padding
                this.recyclerView.setClipToPadding(false);

                //set adapter + layout type
                RecommendationAdapter.ListType listType = null;
                // Only styles 2 to 6 are mapped; style 1 or any other value reaches the adapter as
                // a null list type.
                if (layoutType == FeaturedProductStyle.FEATURED_PRODUCT_2)
                {
                    listType = RecommendationAdapter.ListType.FEATURED_PRODUCT_2;
                } else if (layoutType == FeaturedProductStyle.FEATURED_PRODUCT_3)
                {
                    listType = RecommendationAdapter.ListType.FEATURED_PRODUCT_3;
                } else if (layoutType == FeaturedProductStyle.FEATURED_PRODUCT_4)
                {
                    listType = RecommendationAdapter.ListType.FEATURED_PRODUCT_4;
                } else if (layoutType == FeaturedProductStyle.FEATURED_PRODUCT_5)
                {
                    listType = RecommendationAdapter.ListType.FEATURED_PRODUCT_5;
                } else if (layoutType == FeaturedProductStyle.FEATURED_PRODUCT_6)
                {
                    listType = RecommendationAdapter.ListType.FEATURED_PRODUCT_6;
                }

                // Style 6 shows at most six products: with ten, the adapter gets a new list of the
                // first six while products keeps all ten.
                if (products != null && products.size() > 6 && layoutType == FeaturedProductStyle.FEATURED_PRODUCT_6)
                {
                    this.adapter = new RecommendationAdapter(context, new ArrayList<>(products.subList(0, 6)), listType, withDivider, autoPlay, imageScaleType, imageRatio, callback);
                } else
                {
                    // A null products list reaches the adapter as an empty list, while
                    // this.products stays null.
                    this.adapter = new RecommendationAdapter(context, products == null ? new ArrayList<>() : products, listType, withDivider, autoPlay, imageScaleType, imageRatio, callback);
                }
                this.recyclerView.setAdapter(adapter);

                //fara animator
                this.recyclerView.setItemAnimator(null);

                //daca e nevoie: revenim la default - eliminam orice divider
                if (this.recyclerView.getItemDecorationCount() != 0)
                {
                    if (gridDecoration != null)
                    {
                        this.recyclerView.removeItemDecoration(gridDecoration);
                    }
                }
                if (this.recyclerView.getItemDecorationCount() != 0)
                {
                    if (linearDecoration != null)
                    {
                        this.recyclerView.removeItemDecoration(linearDecoration);
                    }
                }

                //set layout manager + divider
                if (layoutType == FeaturedProductStyle.FEATURED_PRODUCT_4 || layoutType == FeaturedProductStyle.FEATURED_PRODUCT_6)
                {
                    // Grid styles use two vertical columns, with ProductSpanSizeLookup deciding
                    // per item whether it takes one column or both, and a default-style decoration
                    // that also draws the outer edges. Other styles scroll horizontally in one row
                    // with the DIVIDER_2 spacing.
                    GridLayoutManager layoutManager = new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false);
                    layoutManager.setSpanSizeLookup(new ProductSpanSizeLookup(ProductListSection.this));
                    this.recyclerView.setLayoutManager(layoutManager);
                    gridDecoration = new ItemOffsetDecoration(context, DividerStyle.DEFAULT.color, DividerStyle.DEFAULT.size, DividerStyle.DEFAULT.size);
                    gridDecoration.isLinear = false;
                    gridDecoration.drawStartEdge = gridDecoration.drawEndEdge = true;
                    this.recyclerView.addItemDecoration(gridDecoration);
                } else
                {
                    this.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                    linearDecoration = new ItemOffsetDecoration(context, DividerStyle.DIVIDER_2.color, DividerStyle.DIVIDER_2.size, DividerStyle.DIVIDER_2.size);
                    this.recyclerView.addItemDecoration(linearDecoration);
                }
            }
        }

        /****************************************************************************************************/
        /** Scoatem adapterul din lista, eliminam sectiunea din parinte si golim datele */
        /****************************************************************************************************/
        public synchronized void release()
        {
            // Layout is unfrozen before the adapter is swapped for null with its existing item
            // views removed and recycled. Then the section's root is detached from parent,
            // products is emptied in place and the adapter reference dropped, so the span lookup
            // must not be queried afterwards.
            this.recyclerView.setLayoutFrozen(false);

            //detasam adapterul si reciclam view-urile existente
            this.recyclerView.swapAdapter(null, true);
            this.recyclerView.requestLayout();

            if(this.rootLayout!=null)
            {
                this.parent.removeView(this.rootLayout);
            }
            if(this.products != null)
            {
                this.products.clear();
            }
            this.adapter=null;
        }
    }

    /****************************************************************************************************/
    /** Helper class for the header section */
    /****************************************************************************************************/
    public static class HeaderTwoSection
    {
        /**
         * rootView is attached to parent; container is the inner view setVisible toggles.
         */
        public ConstraintLayout rootView;
        public ConstraintLayout container;
        /**
         * Title text is not set at construction; CountdownRunnable writes it on every tick, so it
         * stays empty until countdowns start.
         */
        public TextView titleView;
        public TextView subtitleView;

        public final ViewGroup parent;
        public final LayoutInflater inflater;
        public final Context context;
        /**
         * Parsed by both CountdownRunnable and removeExpired with the same UTC pattern; null or
         * empty means no countdown and no expiry.
         */
        public final String endTime;
        public final String title;
        /**
         * Must be the owning FeaturedSectionsView for expiry removal, since CountdownRunnable
         * casts it to that type.
         */
        public final ListMarker listener;
        /**
         * Null until startCountdowns creates it; stop() checks for null.
         */
        public Handler handler;
        /**
         * Read by CountdownRunnable before each tick; set by stop(), cleared only by
         * startCountdowns.
         */
        public boolean stopped;

        /****************************************************************************************************/
        /** Builder interface for the header two section */
        /****************************************************************************************************/
        public static class HeaderTwoBuilder
        {
            /**
             * parent and inflater are dereferenced by the constructor; context is passed to the
             * font lookup.
             */
            public ViewGroup parent = null; //exclusiv necesar
            public LayoutInflater inflater = null;
            public Context context = null; //exclusiv necesar
            public String endTime = null;
            public String title = null;
            public ListMarker listener = null;
        }

        public HeaderTwoSection(HeaderTwoBuilder builder)
        {
            //salvam toate art
            this.parent = builder.parent;
            this.inflater = builder.inflater;
            this.context = builder.context;
            this.endTime = builder.endTime;
            this.title = builder.title;
            this.listener = builder.listener;
            //---------------------------------------------------------------------

            this.rootView = (ConstraintLayout) this.inflater.inflate(R.layout.layout_featured_products_header_2, null);

            if(rootView!=null)
            {
                this.parent.addView(rootView);
            }

            //referencing new section views
            if(rootView!=null)
            {
                // The three views are looked up only when inflation returned a view; the typeface
                // calls below assume both text views exist in the layout.
                this.container = rootView.findViewById(R.id.header2_container);
                this.titleView = rootView.findViewById(R.id.header2_title);
                this.subtitleView = rootView.findViewById(R.id.header2_subtitle);

                //set typefaces
                this.titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
                this.subtitleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
            }
        }
        /**
         * Stops the countdown first, then detaches the root; the section object stays usable but
         * is no longer on screen.
         */
        public synchronized void remove()
        {
            stop();

            if(this.rootView != null)
            {
                this.parent.removeView(this.rootView);
            }
        }
        /**
         * removeCallbacksAndMessages(null) drops every pending post on this handler, including any
         * other runnables posted to it, not only this section's countdown.
         */
        public void stop()
        {
            stopped=true;
            if(handler!= null)
            {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /****************************************************************************************************/
    /** Helper class for the header section */
    /****************************************************************************************************/
    public static class HeaderOneSection
    {
        public RelativeLayout rootView;
        public RelativeLayout container;
        public TextView titleView;
        public TextView moreTitleView;

        public final ViewGroup parent;
        public final LayoutInflater inflater;
        public final Context context;
        /**
         * Selects the title size and font: style 5 gets 14 sp in the second font slot, style 6
         * gets 20 sp, and all others 14 sp, both with the default font lookup.
         */
        public final FeaturedProductStyle layoutType;
        public final String title;
        public final ListMarker listener;

        /**
         * parent and inflater are dereferenced by the constructor; title may stay null, leaving
         * the title view empty.
         */
        public static class HeaderOneBuilder
        {
            public ViewGroup parent = null; //exclusiv necesar
            public LayoutInflater inflater = null;
            public Context context = null; //exclusiv necesar
            public FeaturedProductStyle layoutType = FeaturedProductStyle.FEATURED_PRODUCT_1;
            public String title = null;
            public ListMarker listener = null;
        }

        public HeaderOneSection(HeaderOneBuilder builder)
        {
            //salvam toate art
            this.parent = builder.parent;
            this.inflater = builder.inflater;
            this.context = builder.context;
            this.layoutType = builder.layoutType;
            this.title = builder.title;
            this.listener = builder.listener;
            //---------------------------------------------------------------------

            this.rootView = (RelativeLayout) this.inflater.inflate(R.layout.layout_featured_products_header_1, parent, false);

            // Inflated against parent without attaching, so the root's layout attributes are
            // resolved for that parent type; the explicit addView below then attaches it once.
            if(rootView!=null)
            {
                this.parent.addView(rootView);
            }

            //referencing new section views
            if(rootView!=null)
            {
                this.container = rootView.findViewById(R.id.header1_container);
                this.titleView = rootView.findViewById(R.id.header1_title);
                this.moreTitleView = rootView.findViewById(R.id.header1_more_title);

                //set typefaces
                TypefaceRegistry.FontWeight mainTitleWeight = TypefaceRegistry.FontWeight.SEMI_BOLD;
                TypefaceRegistry.FontWeight moreTitleWeight = TypefaceRegistry.FontWeight.REGULAR;
                TypefaceRegistry instance = TypefaceRegistry.getInstance();
                this.titleView.setText(this.title);
                this.moreTitleView.setText(ShopUtils.getText(R.string.more));
                if (this.layoutType == AppConfig.HomepageConfig.FeaturedProductStyle.FEATURED_PRODUCT_5)
                {
                    this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    this.titleView.setTypeface(instance.getTypefaceForSlot(mainTitleWeight, context, TypefaceRegistry.FontSlot.SECOND));
                } else if(this.layoutType == AppConfig.HomepageConfig.FeaturedProductStyle.FEATURED_PRODUCT_6)
                {
                    this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    this.titleView.setTypeface(instance.getTypeface(mainTitleWeight, context));
                }else
                {
                    this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    this.titleView.setTypeface(instance.getTypeface(mainTitleWeight, context));
                }
                // The more label gets its click listener just below, bound to this section.
                this.moreTitleView.setTypeface(instance.getTypeface(moreTitleWeight, context));
                //bind -> listeners
                this.moreTitleView.setOnClickListener(new CartItemsAddClickListener(HeaderOneSection.this));
            }
        }

    }
}
