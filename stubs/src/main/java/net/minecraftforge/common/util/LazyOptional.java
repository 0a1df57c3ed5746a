// Stand-in for Forge's LazyOptional: a capability value resolved on first use (or absent).
package net.minecraftforge.common.util;

import java.util.Optional;

/**
 * Only resolve() exists here, with no invalidate, listeners, isPresent or ifPresent as in Forge's
 * LazyOptional.
 */
public class LazyOptional<T> {
    private static final LazyOptional<?> EMPTY = new LazyOptional<>(null);
    private final NonNullSupplier<T> supplier;
    private T value;

    private LazyOptional(NonNullSupplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    public Optional<T> resolve() {
        if (supplier == null) {
            return Optional.empty();
        }
        if (value == null) {
            value = supplier.get();
        }
        return Optional.of(value);
    }
}
