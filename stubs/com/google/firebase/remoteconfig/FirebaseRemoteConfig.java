// Stand-in for Firebase Remote Config: fetch() reads the JSON object in the file named by
// -Dremoteconfig (an absent file fetches nothing), activate() makes the fetched values current;
// values not fetched come from the defaults the code sets.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, Object> defaults = new HashMap<>();
    private final Map<String, Object> fetched = new HashMap<>();
    private final Map<String, Object> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The settings are ignored, so no fetch interval ever throttles fetch(), unlike Remote Config.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return new Task<>(null, null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.putAll(values);
        return new Task<>(null, null);
    }

    public Task<Void> fetch() {
        String file = System.getProperty("remoteconfig");
        try {
            if (file != null && !file.isEmpty()) {
                JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fetched.put(key, json.get(key));
                }
            }
            return new Task<>(null, null);
        } catch (Exception e) {
            return new Task<>(null, e);
        }
    }

    public Task<Boolean> activate() {
        boolean changed = !fetched.equals(active);
        active.putAll(fetched);
        return new Task<>(changed, null);
    }

    private Object value(String key) {
        return active.containsKey(key) ? active.get(key) : defaults.get(key);
    }

    public long getLong(String key) {
        Object value = value(key);
        // A value like "1.5" throws NumberFormatException here, whereas Remote Config gives 0.
        return value == null ? 0 : Long.parseLong(value.toString());
    }

    public String getString(String key) {
        Object value = value(key);
        return value == null ? "" : value.toString();
    }
}
