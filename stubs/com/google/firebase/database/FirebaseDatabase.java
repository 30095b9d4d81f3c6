// Stand-in for Firebase Realtime Database: an in-memory tree held by this process, no server.
// What is written is kept for the life of the process and handed back to listeners.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds all data in one process-wide tree of sorted maps; write stores or removes the leaf,
 * creating parent maps, then hands fresh copies to listeners on that path, above or below it.
 * Unlike Firebase, which delivers events asynchronously on the main thread and builds push keys
 * from time and randomness, this stub calls listeners synchronously and counts push keys.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    // Each node is a map of child key to a value: a String, Long, Double, Boolean or another map.
    private final Map<String, Object> root = new TreeMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private long lastPushId;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, normalize(path));
    }

    static String normalize(String path) {
        StringBuilder sb = new StringBuilder();
        for (String segment : path.split("/")) {
            if (segment.length() > 0) {
                if (sb.length() > 0) {
                    sb.append('/');
                }
                sb.append(segment);
            }
        }
        return sb.toString();
    }

    synchronized String nextPushKey() {
        lastPushId++;
        return String.format("-K%017d", lastPushId);
    }

    void addListener(String path, ValueEventListener listener) {
        synchronized (this) {
            registrations.add(new Registration(path, listener));
        }
        listener.onDataChange(snapshot(path));
    }

    void write(String path, Object value) {
        Object stored = BeanMapper.toStored(value);
        List<Registration> toNotify = new ArrayList<>();
        synchronized (this) {
            String[] segments = path.split("/");
            Map<String, Object> node = root;
            for (int i = 0; i < segments.length - 1; i++) {
                Object child = node.get(segments[i]);
                if (!(child instanceof Map)) {
                    child = new TreeMap<String, Object>();
                    node.put(segments[i], child);
                }
                node = castNode(child);
            }
            String last = segments[segments.length - 1];
            if (stored == null) {
                node.remove(last);
            } else {
                node.put(last, stored);
            }
            for (Registration r : registrations) {
                if (related(r.path, path)) {
                    toNotify.add(r);
                }
            }
        }
        // Listeners are called synchronously, outside the lock, each with its own copy of the data.
        for (Registration r : toNotify) {
            r.listener.onDataChange(snapshot(r.path));
        }
    }

    private synchronized DataSnapshot snapshot(String path) {
        Object value = root;
        for (String segment : path.split("/")) {
            if (!(value instanceof Map)) {
                value = null;
                break;
            }
            value = castNode(value).get(segment);
        }
        return new DataSnapshot(BeanMapper.copy(value));
    }

    private static boolean related(String a, String b) {
        return a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castNode(Object node) {
        return (Map<String, Object>) node;
    }

    private static class Registration {
        final String path;
        final ValueEventListener listener;

        Registration(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
