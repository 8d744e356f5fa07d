/*
 * Lists languages in a RecyclerView, showing each one's native name and its name. The adapter
 * keeps the full list and a separate filtered copy. Both the item count and binding read only the
 * filtered copy, so adapter positions always index into that copy.
 */
package app.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.BannerMarker;
import app.font.TypefaceRegistry;
import app.model.Language;

import com.obdenor.shop.R;

import java.util.ArrayList;
import app.common.CommonUtils;

public class LanguageAdapter extends RecyclerView.Adapter {

	public Context context;

	public BannerMarker callback;

	public class LanguageViewHolder extends RecyclerView.ViewHolder {
		public LanguageAdapter adapter = LanguageAdapter.this;

		public TextView nativeName;

		public TextView name;

		public LanguageViewHolder(View v) {
			super(v);

			nativeName = v.findViewById(R.id.native_name);
			name = v.findViewById(R.id.name);
			
			// Reads the outer adapter's context, which the constructor sets before any holder can
			// be created.
			name.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
			
			v.setOnClickListener(new FilterChipClickListener(this));
		}
	}

	public ArrayList<Language> filteredLanguages;
	public ArrayList<Language> languages;


	public LanguageAdapter(
			Context context,
			ArrayList<Language> languages,
			BannerMarker callback
	) {
		
		this.context = context;
		this.languages = languages;
		this.callback = callback;

		// A separate copy, so changes to the filtered list leave languages untouched; a null
		// languages list makes this constructor throw.
		filteredLanguages = new ArrayList<>(languages);
	}

	@Override
	public int getItemCount() {
		return filteredLanguages == null ? 0 : filteredLanguages.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent,
			int viewType
	) {
		return new LanguageViewHolder(CommonUtils.inflate(parent, R.layout.item_language, parent, false));
	}


	@Override
	public void onBindViewHolder(
			RecyclerView.ViewHolder holder,
			int position
	) {
		final LanguageViewHolder itemHolder = (LanguageViewHolder) holder;
		Language language = filteredLanguages.get(position);
		itemHolder.nativeName.setText(language.getNativeName());
		itemHolder.name.setText(language.getName());
	}

}
