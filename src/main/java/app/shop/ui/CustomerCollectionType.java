package app.shop.ui;

import app.model.Language;

import b.f.e.d0.a_2;

import java.util.Collection;

/**
 * Subclass fixing a_2's type parameter to Collection<Language>. It declares no members.
 */
public class CustomerCollectionType extends a_2<Collection<Language>> {
    public CustomerCollectionType(ProfileFragment profileFragment) {
    }
}
