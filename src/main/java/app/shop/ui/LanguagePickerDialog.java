/*
 * Shows a titleless dialog for choosing a language from a searchable list. The language list comes
 * from the arguments on first creation and from saved state after recreation, and it is written
 * back to saved state on save. Building the view sets the title and search field texts with shared
 * typefaces and binds the list to a LanguageAdapter that receives this dialog. It also wires the
 * search field to a posted focus runnable, a filter on text changes and an editor-action listener.
 */
package app.shop.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.BannerMarker;
import app.font.TypefaceRegistry;
import app.model.Language;
import app.shop.adapter.LanguageAdapter;
import app.shop.util.ShopUtils;

import com.obdenor.shop.R;

import java.util.ArrayList;
import app.common.CommonUtils;

public class LanguagePickerDialog extends DialogFragment implements BannerMarker {
    public LanguageAdapter languageAdapter;
    public RecyclerView languageRecycler;
    public ArrayList<Language> languages;
    public PresenterContext listener;
    public EditText searchField;
    public TextView titleView;


    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window.FEATURE_NO_TITLE
        dialog.requestWindowFeature(1);
        return dialog;
    }


    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority: a recreated dialog restores the list under "items", the key
        // onSaveInstanceState writes, while first creation reads "itemsList" from the arguments.
        if (savedInstanceState != null) {
            this.languages = savedInstanceState.getParcelableArrayList("items");
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                this.languages = bundle.getParcelableArrayList("itemsList");
            } else {
                // The dialog cannot start without arguments, so a missing bundle throws rather
                // than giving an empty list.
                throw new IllegalArgumentException("getArguments() == null");
            }
        }
    }


    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dialog_language_picker, container, false);
        this.titleView = (TextView) root.findViewById(zendesk.chat.R.id.title);
        this.searchField = (EditText) root.findViewById(R.id.search_edittext);
        this.languageRecycler = (RecyclerView) root.findViewById(R.id.language_picker_recycler_view);
        Context context = inflater.getContext();
        this.titleView.setText(ShopUtils.getText(R.string.select_language));
        this.searchField.setHint(ShopUtils.getText(R.string.search_hint));
        this.titleView.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.SEMI_BOLD, context));
        this.searchField.setTypeface(TypefaceRegistry.getInstance().getTypeface(TypefaceRegistry.FontWeight.REGULAR, context));
        // The adapter gets this dialog so that it can call back into it.
        this.languageAdapter = new LanguageAdapter(context, this.languages, this);
        this.languageRecycler.setAdapter(this.languageAdapter);
        // With no item animator, list changes from filtering appear without animation.
        this.languageRecycler.setItemAnimator(null);
        CommonUtils.setLinearLayoutManager(1, false, this.languageRecycler);
        // Posting defers the focus runnable until after the current view setup has finished.
        this.searchField.post(new FocusKeyboardRunnable(this));
        this.searchField.addTextChangedListener(new LanguageFilterWatcher(this));
        this.searchField.setOnEditorActionListener(new KeyboardHideEditorListener(this));
        return root;
    }


    @Override // androidx.fragment.app.Fragment
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key here must match the one onCreate reads from saved state.
        outState.putParcelableArrayList("items", this.languages);
    }
}
