// Stand-in for a Firestore document: its id and fields.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public Object get(String field) {
        return data.get(field);
    }

    /**
     * A value that is not a String gives its toString here, whereas Firestore throws for it.
     */
    public String getString(String field) {
        Object value = data.get(field);
        return value == null ? null : value.toString();
    }

    public Long getLong(String field) {
        Object value = data.get(field);
        return value == null ? null : ((Number) value).longValue();
    }
}
