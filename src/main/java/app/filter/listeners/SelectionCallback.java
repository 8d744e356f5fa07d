/*
 * Reports the translated option values chosen for one translated option id.
 */
package app.filter.listeners;

import java.util.ArrayList;

public interface SelectionCallback {
    void onOptionsSelected(ArrayList<String> translatedOptionValues, int translatedOptionId);
}
