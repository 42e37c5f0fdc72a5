// Stand-in for Cloud Firestore: documents kept in memory, per collection. A run gives it data
// with -Dfirestore=FILE, a JSON object {"collection": [{"field": value, ...}, ...], ...}; a
// document's id is its "_id" field, or its position.
package com.google.firebase.firestore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    final Map<String, List<DocumentSnapshot>> collections = new HashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
            String file = System.getProperty("firestore");
            if (file != null && !file.isEmpty()) {
                instance.load(file);
            }
        }
        return instance;
    }

    /** Forgets every document, so that a test starts from an empty store. */
    public static synchronized void reset() {
        instance = null;
    }

    private void load(String file) {
        try {
            JSONObject root = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
            for (Iterator<String> names = root.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONArray docs = root.getJSONArray(name);
                for (int i = 0; i < docs.length(); i++) {
                    JSONObject json = docs.getJSONObject(i);
                    Map<String, Object> data = new HashMap<>();
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        Object value = json.get(key);
                        // Firestore hands whole numbers back as Long.
                        data.put(key, value instanceof Integer ? Long.valueOf((Integer) value) : value);
                    }
                    Object id = data.remove("_id");
                    collection(name).add(id != null ? id.toString() : String.valueOf(i), data);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read Firestore data " + file, e);
        }
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(this, name);
    }

    List<DocumentSnapshot> documents(String name) {
        return collections.computeIfAbsent(name, k -> new ArrayList<>());
    }
}
