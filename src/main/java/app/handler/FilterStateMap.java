package app.handler;

import com.obdenor.shop.app.activity.FilterActivity;

import java.util.HashMap;

///
/// Tracks which filter load steps have completed; all start as not done.
///
public class FilterStateMap extends HashMap<FilterActivity.LoadStep, Boolean> {
    public FilterStateMap(FilterActivity activity) {
        super();
        // Exactly these three steps get entries. For any other step, get returns null rather than
        // false.
        super.put(FilterActivity.LoadStep.LOAD_FILTER_VALUES, false);
        super.put(FilterActivity.LoadStep.LOAD_PRODUCT_FILTERS, false);
        super.put(FilterActivity.LoadStep.LOAD_PRODUCT_SEARCH_FILTERS, false);
    }
}
