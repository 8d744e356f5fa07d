/*
 * Adapts a java.util.stream.Stream to the j$.util.stream.Stream interface, the reverse of
 * J8ToLegacyStream. Each method forwards to the wrapped delegate after J8ToLegacy* converters turn
 * j$ functional arguments into java.util ones. Returned streams, spliterators and base streams are
 * wrapped back into j$ types, and Optional results pass through j$.util.k_2.i. wrap pairs with
 * J8ToLegacyStream.wrap, so a round trip hands back the original stream instead of stacking
 * adapters.
 */
package streams;

import j$.util.Optional;
import j$.util.Spliterator;
import j$.util.function.BiConsumer;
import j$.util.function.BiFunction;
import j$.util.function.Consumer;
import j$.util.function.Function;
import j$.util.function.Predicate;
import j$.util.function.Supplier;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;
import java.util.Iterator;

public final class LegacyToJ8Stream implements j$.util.stream.Stream {
    /**
     * Package-visible so that J8ToLegacyStream.wrap can take the inner stream back out.
     */
    final java.util.stream.Stream delegate;

    /**
     * Private so that instances come only from wrap, which handles null and unwrapping.
     */
    private LegacyToJ8Stream(java.util.stream.Stream delegate) {
        this.delegate = delegate;
    }

    public static j$.util.stream.Stream wrap(java.util.stream.Stream stream) {
        if (stream == null) {
            // A null stream gives null back unchanged.
            return null;
        }
        // A J8ToLegacyStream argument yields its inner j$ stream. For example, for a j$ stream t
        // that is not itself a LegacyToJ8Stream, wrap(J8ToLegacyStream.wrap(t)) returns t itself.
        return stream instanceof J8ToLegacyStream ? ((J8ToLegacyStream) stream).delegate : new LegacyToJ8Stream(stream);
    }

    @Override
    public j$.util.stream.DoubleStream flatMapToDouble(Function function) {
        // Primitive results use the matching LegacyToJ8 primitive stream wrapper instead of this
        // class's wrap.
        return LegacyToJ8DoubleStream.wrap(delegate.flatMapToDouble(J8ToLegacyFunction.convert(function)));
    }

    @Override
    public j$.util.stream.Stream peek(Consumer consumer) {
        // Wrapping the result keeps the rest of the chain on the j$ interface.
        return wrap(delegate.peek(J8ToLegacyConsumer.convert(consumer)));
    }

    @Override
    public boolean allMatch(Predicate predicate) {
        // The j$ predicate is converted to java.util form, and the boolean result needs no
        // conversion.
        return delegate.allMatch(J8ToLegacyPredicate.convert(predicate));
    }

    @Override
    public j$.util.stream.LongStream flatMapToLong(Function function) {
        return LegacyToJ8LongStream.wrap(delegate.flatMapToLong(J8ToLegacyFunction.convert(function)));
    }

    @Override
    public boolean anyMatch(Predicate predicate) {
        return delegate.anyMatch(J8ToLegacyPredicate.convert(predicate));
    }

    @Override
    public boolean noneMatch(Predicate predicate) {
        return delegate.noneMatch(J8ToLegacyPredicate.convert(predicate));
    }

    @Override
    public j$.util.stream.LongStream mapToLong(ToLongFunction toLongFunction) {
        return LegacyToJ8LongStream.wrap(delegate.mapToLong(J8ToLegacyToLongFunction.convert(toLongFunction)));
    }

    @Override
    public void close() {
        // Closing the delegate runs any handlers registered through onClose, since those were
        // registered on the delegate.
        delegate.close();
    }

    @Override
    public Object collect(j$.util.stream.Collector collector) {
        // The j$ collector is converted as a whole by J8ToLegacyCollector before the delegate
        // collects.
        return delegate.collect(J8ToLegacyCollector.convert(collector));
    }

    @Override
    public long count() {
        return delegate.count();
    }

    @Override
    public j$.util.stream.Stream distinct() {
        return wrap(delegate.distinct());
    }

    @Override
    public j$.util.stream.IntStream flatMapToInt(Function function) {
        return LegacyToJ8IntStream.wrap(delegate.flatMapToInt(J8ToLegacyFunction.convert(function)));
    }

    @Override
    public j$.util.stream.DoubleStream mapToDouble(ToDoubleFunction toDoubleFunction) {
        return LegacyToJ8DoubleStream.wrap(delegate.mapToDouble(J8ToLegacyToDoubleFunction.convert(toDoubleFunction)));
    }

    @Override
    public j$.util.stream.Stream filter(Predicate predicate) {
        return wrap(delegate.filter(J8ToLegacyPredicate.convert(predicate)));
    }

    @Override
    public j$.util.Optional findAny() {
        // The delegate's java.util Optional goes through j$.util.k_2.i to produce the j$ Optional
        // return type.
        return j$.util.k_2.i(delegate.findAny());
    }

    @Override
    public j$.util.Optional findFirst() {
        return j$.util.k_2.i(delegate.findFirst());
    }

    @Override
    public void forEach(Consumer consumer) {
        delegate.forEach(J8ToLegacyConsumer.convert(consumer));
    }

    @Override
    public void forEachOrdered(Consumer consumer) {
        delegate.forEachOrdered(J8ToLegacyConsumer.convert(consumer));
    }

    @Override
    public boolean isParallel() {
        return delegate.isParallel();
    }

    @Override
    public Iterator iterator() {
        // The iterator is returned without conversion because both stream types use
        // java.util.Iterator.
        return delegate.iterator();
    }

    @Override
    public Object reduce(Object identity, j$.util.function.BinaryOperator operator) {
        // The identity value passes through unconverted, and only the operator is converted.
        return delegate.reduce(identity, J8ToLegacyBinaryOperator.convert(operator));
    }

    @Override
    public Object collect(Supplier supplier, BiConsumer biConsumer, BiConsumer biConsumer2) {
        // The supplier, accumulator and combiner are each converted separately, and the result
        // container comes back as is.
        return delegate.collect(J8ToLegacySupplier.convert(supplier), J8ToLegacyBiConsumer.convert(biConsumer), J8ToLegacyBiConsumer.convert(biConsumer2));
    }

    @Override
    public j$.util.stream.Stream limit(long n) {
        return wrap(delegate.limit(n));
    }

    @Override
    public j$.util.stream.IntStream mapToInt(ToIntFunction toIntFunction) {
        return LegacyToJ8IntStream.wrap(delegate.mapToInt(J8ToLegacyToIntFunction.convert(toIntFunction)));
    }

    @Override
    public j$.util.Optional max(Comparator comparator) {
        // The comparator needs no conversion because both interfaces take java.util.Comparator.
        return j$.util.k_2.i(delegate.max(comparator));
    }

    @Override
    public j$.util.Optional min(Comparator comparator) {
        return j$.util.k_2.i(delegate.min(comparator));
    }

    @Override
    public j$.util.stream.Stream map(Function function) {
        return wrap(delegate.map(J8ToLegacyFunction.convert(function)));
    }

    @Override
    public j$.util.stream.BaseStream onClose(Runnable runnable) {
        // onClose, parallel, sequential and unordered return a j$ BaseStream, so their results go
        // through LegacyToJ8BaseStream, and the Runnable is shared unchanged.
        return LegacyToJ8BaseStream.wrap(delegate.onClose(runnable));
    }

    @Override
    public j$.util.stream.Stream flatMap(Function function) {
        return wrap(delegate.flatMap(J8ToLegacyFunction.convert(function)));
    }

    @Override
    public j$.util.stream.BaseStream parallel() {
        return LegacyToJ8BaseStream.wrap(delegate.parallel());
    }

    @Override
    public Optional reduce(j$.util.function.BinaryOperator operator) {
        return j$.util.k_2.i(delegate.reduce(J8ToLegacyBinaryOperator.convert(operator)));
    }

    @Override
    public j$.util.stream.BaseStream sequential() {
        return LegacyToJ8BaseStream.wrap(delegate.sequential());
    }

    @Override
    public j$.util.stream.Stream skip(long n) {
        return wrap(delegate.skip(n));
    }

    @Override
    public j$.util.stream.Stream sorted() {
        return wrap(delegate.sorted());
    }

    @Override
    public j$.util.stream.Stream sorted(Comparator comparator) {
        return wrap(delegate.sorted(comparator));
    }

    @Override
    public Spliterator spliterator() {
        // Spliterators have their own converter, so the result is a j$ Spliterator.
        return LegacyToJ8Spliterator.convert(delegate.spliterator());
    }

    @Override
    public Object[] toArray() {
        return delegate.toArray();
    }

    @Override
    public Object[] toArray(j$.util.function.IntFunction generator) {
        // The generator is converted with J8ToLegacyIntFunction, while the reverse adapter uses
        // ToStreamArrayFunction for this step.
        return delegate.toArray(J8ToLegacyIntFunction.convert(generator));
    }

    @Override
    public j$.util.stream.BaseStream unordered() {
        return LegacyToJ8BaseStream.wrap(delegate.unordered());
    }

    @Override
    public Object reduce(Object identity, BiFunction biFunction, j$.util.function.BinaryOperator operator) {
        // Only the accumulator and combiner are converted, and the identity and the result pass
        // through as is.
        return delegate.reduce(identity, J8ToLegacyBiFunction.convert(biFunction), J8ToLegacyBinaryOperator.convert(operator));
    }
}
