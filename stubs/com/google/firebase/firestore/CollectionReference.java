// Stand-in for a Firestore collection: a query over all of its documents.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore store, String name) {
        super(store, name);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(this, id);
    }

    /** Stores a document under the given id, replacing one of the same id. */
    void add(String id, Map<String, Object> data) {
        store.documents(name).removeIf(d -> d.getId().equals(id));
        store.documents(name).add(new QueryDocumentSnapshot(id, new HashMap<>(data)));
    }
}
