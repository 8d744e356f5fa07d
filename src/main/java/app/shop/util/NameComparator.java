/*
 * Stateless raw Comparator, shared through INSTANCE, that orders BrandFilter objects by name:
 * first ignoring case, then by exact character order to break ties. The overridden default methods
 * all pass straight through to the Comparator interface, so chaining and reversing behave as they
 * do for any comparator.
 */
package app.shop.util;

import app.model.BrandFilter;
import app.model.Filter;

import java.util.Comparator;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;

public final class NameComparator implements Comparator {
   public static final NameComparator INSTANCE = new NameComparator();

   @Override
   public final int compare(Object first, Object second) {
      // Both arguments must be BrandFilter instances, or the cast throws ClassCastException. A
      // null name throws NullPointerException in the comparison.
      Filter firstFilter = (BrandFilter)first;
      Filter secondFilter = (BrandFilter)second;
      // For "apple" and "Apple", the case-insensitive result is 0, so compareTo decides: 'A' (65)
      // sorts before 'a' (97), putting "Apple" first. Only names that are exactly identical
      // compare as 0.
      int result = String.CASE_INSENSITIVE_ORDER.compare(firstFilter.getName(), secondFilter.getName());
      // Names equal when ignoring case fall back to a case-sensitive order
      return result == 0 ? firstFilter.getName().compareTo(secondFilter.getName()) : result;
   }

   /**
    * Each override below only calls the interface default, so it adds no behavior of its own.
    */
   @Override
   public Comparator reversed() {
      return Comparator.super.reversed();
   }

   @Override
   public Comparator thenComparing(Function function) {
      return Comparator.super.thenComparing(function);
   }

   @Override
   public Comparator thenComparing(Function function, Comparator comparator) {
      return Comparator.super.thenComparing(function, comparator);
   }

   @Override
   public Comparator thenComparing(Comparator comparator) {
      return Comparator.super.thenComparing(comparator);
   }

   @Override
   public Comparator thenComparingDouble(ToDoubleFunction function) {
      return Comparator.super.thenComparingDouble(function);
   }

   @Override
   public Comparator thenComparingInt(ToIntFunction function) {
      return Comparator.super.thenComparingInt(function);
   }

   @Override
   public Comparator thenComparingLong(ToLongFunction function) {
      return Comparator.super.thenComparingLong(function);
   }
}
