/*
 * Adapts a j$.util.stream.Stream to the java.util.stream.Stream interface, and each method
 * forwards to the wrapped delegate. Functional arguments are converted to j$ types with
 * LegacyToJ8* converters before they reach the delegate. Returned streams, spliterators and base
 * streams are wrapped back into java.util types, and Optional results pass through j$.util.k_2.m.
 * As a result, a chain of calls keeps crossing the boundary through new wrappers. wrap pairs with
 * LegacyToJ8Stream.wrap, so a round trip unwraps the stream instead of stacking adapters.
 */
package streams;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Optional;
import java.util.Spliterator;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.BinaryOperator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;
import java.util.stream.BaseStream;
import java.util.stream.Collector;
import java.util.stream.DoubleStream;
import java.util.stream.IntStream;
import java.util.stream.LongStream;

public final class J8ToLegacyStream implements java.util.stream.Stream {
    /**
     * Package-visible so that LegacyToJ8Stream.wrap can take the inner stream back out instead of
     * wrapping this adapter again.
     */
    final j$.util.stream.Stream delegate;

    /**
     * Private so that instances come only from wrap, which handles null and unwrapping.
     */
    private J8ToLegacyStream(j$.util.stream.Stream delegate) {
        this.delegate = delegate;
    }

    public static java.util.stream.Stream wrap(j$.util.stream.Stream stream) {
        if (stream == null) {
            // A null stream gives null back, so callers can pass a missing stream through
            // unchanged.
            return null;
        }
        // A LegacyToJ8Stream argument yields its inner java.util stream directly. For example, for
        // a java.util stream s that is not itself a J8ToLegacyStream,
        // wrap(LegacyToJ8Stream.wrap(s)) returns s itself rather than a two-layer adapter.
        return stream instanceof LegacyToJ8Stream ? ((LegacyToJ8Stream) stream).delegate : new J8ToLegacyStream(stream);
    }

    @Override
    public boolean allMatch(Predicate predicate) {
        // The predicate is converted to its j$ form before it reaches the delegate, and the
        // boolean result needs no conversion.
        return delegate.allMatch(LegacyToJ8Predicate.convert(predicate));
    }

    @Override
    public boolean anyMatch(Predicate predicate) {
        return delegate.anyMatch(LegacyToJ8Predicate.convert(predicate));
    }

    @Override
    public void close() {
        // Handlers registered through onClose on this wrapper were registered on the delegate, so
        // closing the delegate runs them.
        delegate.close();
    }

    @Override
    public Object collect(Supplier supplier, BiConsumer biConsumer, BiConsumer biConsumer2) {
        // The supplier, accumulator and combiner are each converted separately, and the result
        // container comes back as is.
        return delegate.collect(LegacyToJ8Supplier.convert(supplier), LegacyToJ8BiConsumer.convert(biConsumer), LegacyToJ8BiConsumer.convert(biConsumer2));
    }

    @Override
    public Object collect(Collector collector) {
        return delegate.collect(LegacyToJ8Collector.convert(collector));
    }

    @Override
    public long count() {
        return delegate.count();
    }

    @Override
    public java.util.stream.Stream distinct() {
        // Intermediate operations wrap the delegate's new stream, so a chain such as filter then
        // map stays a java.util stream at every step.
        return wrap(delegate.distinct());
    }

    @Override
    public java.util.stream.Stream filter(Predicate predicate) {
        return wrap(delegate.filter(LegacyToJ8Predicate.convert(predicate)));
    }

    @Override
    public Optional findAny() {
        // The delegate's Optional result goes through j$.util.k_2.m to produce the
        // java.util.Optional return type.
        return j$.util.k_2.m(delegate.findAny());
    }

    @Override
    public Optional findFirst() {
        return j$.util.k_2.m(delegate.findFirst());
    }

    @Override
    public java.util.stream.Stream flatMap(Function function) {
        return wrap(delegate.flatMap(LegacyToJ8Function.convert(function)));
    }

    @Override
    public DoubleStream flatMapToDouble(Function function) {
        // Primitive results use the matching J8ToLegacy primitive stream wrapper instead of this
        // class's wrap.
        return J8ToLegacyDoubleStream.wrap(delegate.flatMapToDouble(LegacyToJ8Function.convert(function)));
    }

    @Override
    public IntStream flatMapToInt(Function function) {
        return J8ToLegacyIntStream.wrap(delegate.flatMapToInt(LegacyToJ8Function.convert(function)));
    }

    @Override
    public LongStream flatMapToLong(Function function) {
        return J8ToLegacyLongStream.wrap(delegate.flatMapToLong(LegacyToJ8Function.convert(function)));
    }

    @Override
    public void forEach(Consumer consumer) {
        delegate.forEach(LegacyToJ8Consumer.convert(consumer));
    }

    @Override
    public void forEachOrdered(Consumer consumer) {
        delegate.forEachOrdered(LegacyToJ8Consumer.convert(consumer));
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
    public java.util.stream.Stream limit(long n) {
        return wrap(delegate.limit(n));
    }

    @Override
    public java.util.stream.Stream map(Function function) {
        return wrap(delegate.map(LegacyToJ8Function.convert(function)));
    }

    @Override
    public DoubleStream mapToDouble(ToDoubleFunction toDoubleFunction) {
        return J8ToLegacyDoubleStream.wrap(delegate.mapToDouble(LegacyToJ8ToDoubleFunction.convert(toDoubleFunction)));
    }

    @Override
    public IntStream mapToInt(ToIntFunction toIntFunction) {
        return J8ToLegacyIntStream.wrap(delegate.mapToInt(LegacyToJ8ToIntFunction.convert(toIntFunction)));
    }

    @Override
    public LongStream mapToLong(ToLongFunction toLongFunction) {
        return J8ToLegacyLongStream.wrap(delegate.mapToLong(LegacyToJ8ToLongFunction.convert(toLongFunction)));
    }

    @Override
    public Optional max(Comparator comparator) {
        // The comparator is passed without conversion because both interfaces take
        // java.util.Comparator.
        return j$.util.k_2.m(delegate.max(comparator));
    }

    @Override
    public Optional min(Comparator comparator) {
        return j$.util.k_2.m(delegate.min(comparator));
    }

    @Override
    public boolean noneMatch(Predicate predicate) {
        return delegate.noneMatch(LegacyToJ8Predicate.convert(predicate));
    }

    @Override
    public BaseStream onClose(Runnable runnable) {
        // onClose, parallel, sequential and unordered return BaseStream here, so their results go
        // through J8ToLegacyBaseStream rather than wrap, and the Runnable is passed as is.
        return J8ToLegacyBaseStream.wrap(delegate.onClose(runnable));
    }

    @Override
    public BaseStream parallel() {
        return J8ToLegacyBaseStream.wrap(delegate.parallel());
    }

    @Override
    public java.util.stream.Stream peek(Consumer consumer) {
        return wrap(delegate.peek(LegacyToJ8Consumer.convert(consumer)));
    }

    @Override
    public java.util.stream.Stream skip(long n) {
        return wrap(delegate.skip(n));
    }

    @Override
    public java.util.stream.Stream sorted() {
        return wrap(delegate.sorted());
    }

    @Override
    public java.util.stream.Stream sorted(Comparator comparator) {
        return wrap(delegate.sorted(comparator));
    }

    @Override
    public BaseStream sequential() {
        return J8ToLegacyBaseStream.wrap(delegate.sequential());
    }

    @Override
    public Spliterator spliterator() {
        // Spliterators have their own converter, so the result is a java.util Spliterator.
        return J8ToLegacySpliterator.convert(delegate.spliterator());
    }

    @Override
    public Object[] toArray() {
        return delegate.toArray();
    }

    @Override
    public Object[] toArray(IntFunction intFunction) {
        // The array generator is converted by ToStreamArrayFunction, not by one of the LegacyToJ8*
        // converters.
        return delegate.toArray(ToStreamArrayFunction.convert(intFunction));
    }

    @Override
    public Object reduce(Object identity, BiFunction biFunction, BinaryOperator binaryOperator) {
        // The identity value passes through unconverted, while the accumulator and combiner are
        // converted.
        return delegate.reduce(identity, LegacyToJ8BiFunction.convert(biFunction), LegacyToJ8BinaryOperator.convert(binaryOperator));
    }

    @Override
    public Object reduce(Object identity, BinaryOperator binaryOperator) {
        return delegate.reduce(identity, LegacyToJ8BinaryOperator.convert(binaryOperator));
    }

    @Override
    public Optional reduce(BinaryOperator binaryOperator) {
        // The single-argument reduce returns an Optional, so its result goes through j$.util.k_2.m
        // just like findFirst.
        return j$.util.k_2.m(delegate.reduce(LegacyToJ8BinaryOperator.convert(binaryOperator)));
    }

    @Override
    public BaseStream unordered() {
        return J8ToLegacyBaseStream.wrap(delegate.unordered());
    }
}
