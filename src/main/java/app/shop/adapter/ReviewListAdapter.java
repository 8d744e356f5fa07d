/*
 * Shows customer reviews in a RecyclerView, binding each Review's author, formatted date, text and
 * star rating into one row layout. The list passed to the constructor is kept as the same object,
 * not copied. Its size and order are therefore exactly what the RecyclerView shows.
 */
package app.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model2.Review;
import app.common.CommonUtils;
import app.font.TypefaceRegistry;

import com.obdenor.shop.R;
import com.obdenor.shop.app.widget.obdenor.ObdenorRatingBar;

import java.util.ArrayList;

public class ReviewListAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<Review> reviews;


    public ReviewListAdapter(Context context, ArrayList<Review> reviews) {
        this.context = context;
        this.reviews = reviews;
    }

    @Override
    public int getItemCount() {
        // A null reviews list shows as zero rows instead of failing.
        return reviews == null ? 0 : reviews.size();
    }

    // Override methods
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row is a ReviewHolder, since onCreateViewHolder creates no other type.
        ReviewHolder viewHolder = (ReviewHolder) holder;
        Review review = reviews.get(position);

        viewHolder.authorText.setText(review.getAuthor());
        viewHolder.dateText.setText(review.getDateTimeFormatted());
        viewHolder.contentText.setText(review.getContent());
        // The star value from Review goes to the rating bar with no rounding here.
        viewHolder.ratingBar.setRating(review.getStars());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReviewHolder(CommonUtils.inflate(parent, R.layout.item_customer_review, parent, false));
    }

    // Inner classes
    public class ReviewHolder extends RecyclerView.ViewHolder {
        public TextView authorText;
        public ObdenorRatingBar ratingBar;
        public TextView dateText;
        public TextView contentText;

        public ReviewHolder(View itemView) {
            super(itemView);
            authorText = (TextView) itemView.findViewById(R.id.author_title);
            ratingBar = (ObdenorRatingBar) itemView.findViewById(R.id.rating_bar);
            dateText = (TextView) itemView.findViewById(R.id.date_title);
            contentText = (TextView) itemView.findViewById(R.id.review_text);
            // The author uses semi-bold and the date and text use regular weight; the rating bar
            // gets no font. All are set once here with the adapter's context, since recycled rows
            // keep them.
            authorText.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
            dateText.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
            contentText.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
        }
    }
}
