package app.network;

/**
 * The sort orders of a product list. sortKey is the string the API takes as "sorting" and the
 * one a category's "sorting" and general.defaultsorting_search are matched against.
 */
public enum CartFilter {
    MOSTVIEWED("mostviewed"),
    NEWEST("newest"),
    PRICE_ASC("price_asc"),
    PRICE_DESC("price_desc"),
    NAME_ASC("name_asc"),
    NAME_DESC("name_desc");

    public final String sortKey;

    CartFilter(String sortKey) {
        this.sortKey = sortKey;
    }
}
