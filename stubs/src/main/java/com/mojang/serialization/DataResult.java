// Stand-in for Mojang's DataResult: the value of an encode/decode step or its error message (with an optional partial value).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public final class DataResult<R> {
    public record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) {
        public String message() {
            return messageSupplier.get();
        }
    }

    private final R value;
    private final Error<R> error;

    private DataResult(R value, Error<R> error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, new Error<>(message, Optional.empty()));
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partial) {
        return new DataResult<>(null, new Error<>(message, Optional.ofNullable(partial)));
    }

    public boolean isSuccess() {
        return error == null;
    }

    public boolean isError() {
        return error != null;
    }

    public Optional<R> result() {
        return error == null ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<Error<R>> error() {
        return Optional.ofNullable(error);
    }

    public Optional<R> resultOrPartial() {
        return error == null ? Optional.ofNullable(value) : error.partialValue();
    }

    public R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (error != null) {
            throw exception.apply(error.message());
        }
        return value;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        if (error != null) {
            return new DataResult<>(null, new Error<>(error.messageSupplier(), error.partialValue().map(f)));
        }
        return success(f.apply(value));
    }

    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
        if (error != null) {
            Optional<R> partial = error.partialValue();
            if (partial.isPresent()) {
                DataResult<T> next = f.apply(partial.get());
                Optional<T> nextPartial = next.resultOrPartial();
                Supplier<String> message = next.isError()
                        ? () -> error.message() + "; " + next.error.message() : error.messageSupplier();
                return new DataResult<>(null, new Error<>(message, nextPartial));
            }
            return new DataResult<>(null, new Error<>(error.messageSupplier(), Optional.empty()));
        }
        return f.apply(value);
    }

    public DataResult<R> mapError(UnaryOperator<String> f) {
        if (error == null) {
            return this;
        }
        return new DataResult<>(null, new Error<>(() -> f.apply(error.message()), error.partialValue()));
    }

    @Override
    public String toString() {
        // The error form prints only the message, while Mojang's DataResult also appends the
        // partial value, when there is one, after the message.
        return error == null ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + error.message() + "']";
    }
}
