// Stand-in for Firebase Realtime Database: a copy of the data at one location.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * The children in key order; none when this location holds a plain value or nothing.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    /**
     * The data as the given class: a stored map becomes a bean made with the class's no-argument
     * constructor and filled through its setters; numbers are converted to the type asked for.
     */
    public <T> T getValue(Class<T> valueType) {
        return BeanMapper.fromStored(value, valueType);
    }
}
