/*
 * Click handler on AddressListFragment that branches on newslettersSwitch. When the switch is
 * checked, the language list is read from the bundled json/languages.json asset with Gson, copied,
 * and shown in a non-cancelable LanguagePickerDialog whose answer returns through
 * PresenterContext. When it is unchecked, the profile is updated at once with no language.
 */
package app.shop.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.model.Language;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import androidx.fragment.app.FragmentManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import androidx.fragment.app.FragmentTransaction;

public final class LanguagePickerClickListener implements View.OnClickListener {
    public final AddressListFragment owner;
    public final Context context;

    @Override
    public final void onClick(View view) {
        AddressListFragment profileFragment = owner;
        Context context = this.context;
        if (profileFragment.newslettersSwitch.isChecked()) {
            // try-with-resources closes the reader, and with it the asset stream, on both success
            // and IOException.
            try (JsonReader jsonReader = new JsonReader(new BufferedReader(new InputStreamReader(context.getAssets().open("json/languages.json"))))) {
                // This Type tells Gson the element type of the list; each element is cast to
                // Language below, so it must describe a list of Language.
                Type type = new CustomerCollectionType(profileFragment).getType();
                ArrayList arrayList = (ArrayList) new Gson().fromJson(jsonReader, type);
                ArrayList arrayList2 = new ArrayList(arrayList.size());
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    // Each Language is cloned, so the dialog gets its own copies, separate from
                    // the parsed list.
                    arrayList2.add((Language) ((Language) it.next()).clone());
                }
                LanguagePickerDialog languagePickerDialog = new LanguagePickerDialog();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("itemsList", arrayList2);
                languagePickerDialog.setArguments(bundle);
                // The chosen language comes back through PresenterContext, which holds this fragment
                // and context.
                languagePickerDialog.listener = new PresenterContext(profileFragment, context);
                // Back presses and outside taps do not dismiss the dialog.
                languagePickerDialog.setCancelable(false);
                FragmentManager v = profileFragment.getParentFragmentManager();
                FragmentTransaction fragmentTransaction = v.beginTransaction();
                fragmentTransaction.add(languagePickerDialog, LanguagePickerDialog.class.getSimpleName());
                fragmentTransaction.commit();
            } catch (IOException e2) {
                FirebaseCrashlytics.getInstance().recordException(e2);
                e2.printStackTrace();
            }
        } else {
            // The switch is unchecked on this path, so the language argument is null and the last
            // argument is false.
            profileFragment.updateProfile(context, profileFragment.customerId, profileFragment.customerIdentifier, null, profileFragment.newslettersSwitch.isChecked());
        }
    }

    public LanguagePickerClickListener(AddressListFragment profileFragment, Context context) {
        owner = profileFragment;
        this.context = context;
    }
}
