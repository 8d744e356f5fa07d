/*
 * Shows gift products in a RecyclerView, each with an image, a bold title and a choose button
 * whose state depends on the cart total given to the constructor. Products whose gift threshold is
 * reached get an enabled choose button with white text, and the others get a disabled button with
 * black text saying how much more to spend. Holders get their click listeners and button colours
 * once, at creation. Images are loaded with Glide at bind time and cleared at recycle, and pending
 * handler messages are dropped on detach.
 */
package app.shop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.StyleMarker;
import app.font.TypefaceRegistry;
import app.glide.ScaleTypeImageViewTarget;
import app.model.Product;
import app.shop.util.AppSettings;
import app.shop.util.HtmlUtils;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

import com.obdenor.shop.R;

import java.util.ArrayList;
import app.common.CommonUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.RequestBuilder;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;

public class GiftAdapter extends RecyclerView.Adapter {

	

	public StyleMarker callback;
	

	public class GiftViewHolder extends RecyclerView.ViewHolder {
		public GiftAdapter adapter = GiftAdapter.this;

		public LinearLayout parentView;

		public ImageView image;

		public TextView title;

		public TextView chooseButton;

		public GiftViewHolder(View v) {
			super(v);

			parentView = v.findViewById(R.id.gift_parent_view);
			ConstraintLayout imageContainer = v.findViewById(R.id.image_container);
			image = v.findViewById(zendesk.chat.R.id.image);
			title = v.findViewById(zendesk.chat.R.id.title);
			chooseButton = v.findViewById(R.id.choose_gift);

			chooseButton.setText(ShopUtils.getText(R.string.choose));
			
			title.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.BOLD, v.getContext()));
			
			// The button background must be a StateListDrawable with at least four
			// GradientDrawable children, read in order as disabled, pressed, normal and focused;
			// any other background would fail these casts.
			StateListDrawable drawable = (StateListDrawable) chooseButton.getBackground();
			DrawableContainer.DrawableContainerState constantState = (DrawableContainer.DrawableContainerState) drawable.getConstantState();
			Drawable[] children = constantState.getChildren();
			GradientDrawable gradientDrawableDisabled = (GradientDrawable) children[0];
			gradientDrawableDisabled.setColor(ContextCompat.getColor(chooseButton.getContext(), R.color.buttonBackgroundDisabled));
			GradientDrawable gradientDrawablePressed = (GradientDrawable) children[1];
			// Pressed uses the main colour passed through scaleColor with factor 0.7, while normal
			// and focused use the main colour unchanged.
			gradientDrawablePressed.setColor(ShopUtils2.scaleColor(AppSettings.getMainColorInt2(chooseButton.getContext()),
					0.7F));
			GradientDrawable gradientDrawableNormal = (GradientDrawable) children[2];
			gradientDrawableNormal.setColor(AppSettings.getMainColorInt2(chooseButton.getContext()));
			GradientDrawable gradientDrawableFocused = (GradientDrawable) children[3];
			gradientDrawableFocused.setColor(AppSettings.getMainColorInt2(chooseButton.getContext()));
			
			chooseButton.setOnClickListener(new CheckoutClickListener(this));
			
			parentView.setOnClickListener(new PressDelayClickListener(this));
		}
	}

	/**
	 * The list starts empty and nothing in this class adds to it, so the products must be added
	 * from outside before anything shows.
	 */
	public final ArrayList<Product> items = new ArrayList<>();
	public Handler handler;
	/**
	 * The amount compared against each product's gift threshold in onBindViewHolder.
	 */
	public double cartTotal;

	public GiftAdapter(
			Context context,
			double amount,
			StyleMarker callback
	) {
		this.cartTotal = amount;
		this.callback = callback;
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent,
			int viewType
	) {
		return new GiftViewHolder(CommonUtils.inflate(parent, R.layout.item_gift, parent, false));
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		GiftViewHolder itemHolder = (GiftViewHolder) holder;
		super.onViewRecycled(itemHolder);
		// Clearing the Glide request cancels any load still running for this ImageView, so a
		// finished download cannot land in a holder that has been reused for another product.
		Glide.with(itemHolder.image.getContext()).clear(itemHolder.image);
	}

	@Override
	public void onBindViewHolder(
			RecyclerView.ViewHolder holder,
			int position
	) {
		final GiftViewHolder itemHolder = (GiftViewHolder) holder;
		Product entry = items.get(position);
		RequestBuilder imageRequest = Glide
			.with(itemHolder.image.getContext())
			.load(entry.getImgUrlSmall())
			.error(R.drawable.icon_broken_img)
			.apply(CommonUtils.getRequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE));
		imageRequest.into(ScaleTypeImageViewTarget.forView(itemHolder.image, ImageView.ScaleType.FIT_CENTER));
		itemHolder.title.setText(entry.getName());
		
		// Example: with cartTotal 40 and a threshold of 50, the else branch runs and formats 10 as
		// the remaining amount; at 50 or more the button is enabled. Text, colour and enabled
		// state are set in both branches because holders are reused.
		if(cartTotal >= entry.getGiftFromAmount()) {
			itemHolder.chooseButton.setText(ShopUtils.getText(R.string.choose));
			itemHolder.chooseButton.setTextColor(Color.WHITE);
			itemHolder.chooseButton.setEnabled(true);
		} else {
			String amountAsString = ShopUtils.formatPrice(entry.getGiftFromAmount() - cartTotal);
			// The formatted amount is put into the spend_more string and the result is parsed as
			// HTML, so the resource text may carry markup.
			itemHolder.chooseButton.setText(HtmlUtils.fromHtmlCompat(String.format(ShopUtils.getText(R.string.spend_more), amountAsString)));
			itemHolder.chooseButton.setTextColor(Color.BLACK);
			itemHolder.chooseButton.setEnabled(false);
		}
		

	}


	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);

		if (handler == null) {
			return;
		}

		// A null token removes every pending callback and message on the handler, so none of them
		// runs after the list is detached.
		handler.removeCallbacksAndMessages(null);
	}

}
