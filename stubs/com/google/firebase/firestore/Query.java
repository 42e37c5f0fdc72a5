// Stand-in for a Firestore query: filters and orders the stored documents of one collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore store;
    final String name;
    private final List<Predicate<DocumentSnapshot>> filters = new ArrayList<>();
    private Comparator<DocumentSnapshot> order;

    Query(FirebaseFirestore store, String name) {
        this.store = store;
        this.name = name;
    }

    private Query copy() {
        Query q = new Query(store, name);
        q.filters.addAll(filters);
        q.order = order;
        return q;
    }

    /** Keeps the documents whose field is at least value (documents without it are left out). */
    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        Query q = copy();
        q.filters.add(d -> d.get(field) != null && compare(d.get(field), value) >= 0);
        return q;
    }

    /** Orders by field; a second call orders the documents that the first leaves equal. */
    public Query orderBy(String field, Direction direction) {
        Query q = copy();
        Comparator<DocumentSnapshot> by = (a, b) -> compare(a.get(field), b.get(field));
        if (direction == Direction.DESCENDING) by = by.reversed();
        q.order = order == null ? by : order.thenComparing(by);
        // Firestore leaves out documents that lack an ordered field.
        q.filters.add(d -> d.get(field) != null);
        return q;
    }

    public Task<QuerySnapshot> get() {
        // -Dfirestore.error=MESSAGE: every query fails with that message (a refused rule, no network)
        String error = System.getProperty("firestore.error");
        if (error != null) return new Task<>(null, new Exception(error));
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        for (DocumentSnapshot d : store.documents(name)) {
            if (filters.stream().allMatch(f -> f.test(d))) found.add((QueryDocumentSnapshot) d);
        }
        if (order != null) found.sort(order);
        return new Task<>(new QuerySnapshot(found), null);
    }

    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a.toString().compareTo(b.toString());
    }
}
