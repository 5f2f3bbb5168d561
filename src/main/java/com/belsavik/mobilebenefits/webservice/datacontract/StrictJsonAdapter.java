/*
 * Registered as a Moshi factory, it wraps the adapter Moshi would otherwise use and changes only
 * reading; writing passes straight through.
 */
package com.belsavik.mobilebenefits.webservice.datacontract;

import com.belsavik.mobilebenefits.webservice.datacontract.fault.Faultable;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

/**
 * Reads a @Faultable type strictly: an unknown JSON name fails the parse, so a fault reply is
 * not taken for the type.
 */
public final class StrictJsonAdapter<T> extends JsonAdapter<T> {

    public static final JsonAdapter.Factory FACTORY = new JsonAdapter.Factory() {
        @Override
        public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
            Class<?> rawType = Types.getRawType(type);
            // Null lets Moshi try later factories, so types without the annotation parse as usual;
            // only the raw class is checked, so List<X> is not matched.
            if (rawType.getAnnotation(Faultable.class) == null) {
                return null;
            }
            // nextAdapter skips this factory, so the wrapped adapter is not wrapped again.
            return new StrictJsonAdapter<>(moshi.nextAdapter(this, type, annotations));
        }
    };

    private final JsonAdapter<T> delegate;

    private StrictJsonAdapter(JsonAdapter<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public T fromJson(JsonReader reader) throws IOException {
        // The reader's setting is saved and restored in finally, so later values keep the caller's
        // setting even when this parse throws.
        boolean failOnUnknown = reader.failOnUnknown();
        reader.setFailOnUnknown(true);
        try {
            return delegate.fromJson(reader);
        } finally {
            reader.setFailOnUnknown(failOnUnknown);
        }
    }

    @Override
    public void toJson(JsonWriter writer, T value) throws IOException {
        delegate.toJson(writer, value);
    }

    @Override
    public String toString() {
        return delegate + ".strict()";
    }
}
