/*
 * Lists search suggestion strings, each shown in lowercase with the first occurrence of the
 * current query wrapped in a font tag and rendered through Html.fromHtml. The query and the hint
 * list are fixed at construction, and getItemCount treats a null list as empty.
 */
package app.shop.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obdenor.shop.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.common.CommonUtils;
import app.callbacks.EmptyMarker;
import app.shop.util.ShopUtils2;
import app.font.TypefaceRegistry;
import app.font.TypefaceRegistry.FontWeight;

public class SearchHintAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<String> hints;
    public EmptyMarker listener;
    /**
     * Matched against the lowercased hint, so a query with uppercase letters finds no match and
     * the hint shows without highlight.
     */
    public String query;

    public SearchHintAdapter(Context context2, ArrayList<String> arrayList, String str, EmptyMarker emptyMarker) {
        this.context = context2;
        this.hints = arrayList;
        this.listener = emptyMarker;
        this.query = str;
    }

    @Override
    public int getItemCount() {
        ArrayList<String> arrayList = this.hints;
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    /**
     * For example, hint "Red Shoes" with query "red" becomes "red shoes" with "red" in a font tag.
     * Pattern.quote makes characters such as . or * in the query match literally.
     * Matcher.quoteReplacement keeps a $ or \ in the query from being read as a group reference.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Highlights the first occurrence of the query in the primary text color.
        StringBuilder sb = CommonUtils.newBuilder("#");
        // Masking with MEASURED_SIZE_MASK (0x00ffffff) drops the alpha byte, so %06x yields
        // exactly six digits. A color of 0xFF336699 becomes "#336699".
        sb.append(String.format("%06x", ContextCompat.getColor(this.context, R.color.textPrimary) & ViewCompat.MEASURED_SIZE_MASK));
        ((SearchHintViewHolder) holder).resultTitle.setText(Html.fromHtml(this.hints.get(i).toLowerCase().replaceFirst(Pattern.quote(this.query), Matcher.quoteReplacement(String.format("<font color=%s>%s</font>", new Object[]{sb.toString(), this.query})))), TextView.BufferType.SPANNABLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SearchHintViewHolder(CommonUtils.inflate(viewGroup, R.layout.item_search_hint, viewGroup, false));
    }

    public class SearchHintViewHolder extends RecyclerView.ViewHolder {
        public SearchHintAdapter adapter = SearchHintAdapter.this;
        public ImageView searchIcon;
        public TextView resultTitle;

        public SearchHintViewHolder(View view) {
            super(view);
            this.searchIcon = (ImageView) view.findViewById(R.id.search_icon);
            this.resultTitle = (TextView) view.findViewById(R.id.result_title);
            // The icon and font do not vary per hint, so they are set once for each inflated row.
            this.searchIcon.setImageResource(ShopUtils2.getSearchIcon());
            this.resultTitle.setTypeface(TypefaceRegistry.getInstance().getTypeface(FontWeight.REGULAR, SearchHintAdapter.this.context));
            view.setOnClickListener(new SearchHistoryClickListener(this));
        }
    }
}
