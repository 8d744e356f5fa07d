/*
 * Subclassing TypeToken records Collection<Language> as a runtime type, so Gson can deserialize
 * into that generic collection.
 */
package app.shop.ui;

import app.model.Language;

import com.google.gson.reflect.TypeToken;

import java.util.Collection;

public class CustomerCollectionType extends TypeToken<Collection<Language>> {
    public CustomerCollectionType(AddressListFragment profileFragment) {
    }
}
