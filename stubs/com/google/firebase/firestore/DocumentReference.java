// Stand-in for a Firestore document reference: only writing the document's fields.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Map;

public class DocumentReference {
    private final CollectionReference collection;
    private final String id;

    DocumentReference(CollectionReference collection, String id) {
        this.collection = collection;
        this.id = id;
    }

    /** Replaces the document with these fields. */
    public Task<Void> set(Map<String, Object> data) {
        collection.add(id, data);
        return new Task<>(null, null);
    }
}
