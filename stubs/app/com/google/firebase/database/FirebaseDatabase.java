// Stand-in for the Firebase realtime database, which can't be had here: one in-memory tree for
// the whole process. Writes replace nodes copy-on-write; child events go to the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    // Firebase key order: 32-bit integer keys first, numerically, then the rest as strings.
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private static FirebaseDatabase instance;

    private TreeMap<String, Object> root; // null when the database is empty
    private final List<Registration> registrations = new ArrayList<>();
    private long lastPushTime;
    private int pushCount;

    private FirebaseDatabase() {
    }

    /**
     * Needs no FirebaseApp, whereas the real getInstance throws when the default app has not been
     * initialised.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    // "-" + 13-digit millis + 6-digit counter: 20 characters, each later than every earlier one.
    synchronized String nextPushKey() {
        // Unlike Firebase's push IDs, which add random characters so that keys from different
        // clients don't collide, these keys carry only the time and a counter.
        long now = System.currentTimeMillis();
        if (now > lastPushTime) {
            lastPushTime = now;
            pushCount = 0;
        } else {
            pushCount++;
        }
        return String.format("-%013d%06d", lastPushTime, pushCount);
    }

    @SuppressWarnings("unchecked")
    synchronized void write(String[] path, Object value) {
        root = (TreeMap<String, Object>) put(root, path, 0, toTree(value));
        for (Registration r : new ArrayList<>(registrations)) {
            r.update();
        }
    }

    synchronized void addListener(Query query, ChildEventListener listener) {
        Registration r = new Registration(query, listener);
        registrations.add(r);
        r.update();
    }

    synchronized void removeListener(Query query, ChildEventListener listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.listener == listener && Arrays.equals(r.query.path, query.path)) {
                r.active = false;
                registrations.remove(r);
            }
        }
    }

    private static Integer asInt(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) {
            return null;
        }
        long n = Long.parseLong(key);
        return n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE ? (int) n : null;
    }

    // Maps become sorted nodes without null or empty children; an empty node is null.
    private static Object toTree(Object value) {
        // Anything but a Map is stored as it is, beans and lists included, and is later compared
        // with equals; Firebase instead turns a bean into a node of its property values and a list
        // into a node keyed 0, 1, 2 and so on.
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            Object child = toTree(e.getValue());
            if (child != null) {
                node.put(String.valueOf(e.getKey()), child);
            }
        }
        return node.isEmpty() ? null : node;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] path, int i, Object value) {
        if (i == path.length) {
            return value;
        }
        TreeMap<String, Object> copy = node instanceof TreeMap
                ? new TreeMap<>((TreeMap<String, Object>) node) : new TreeMap<String, Object>(KEY_ORDER);
        Object child = put(copy.get(path[i]), path, i + 1, value);
        if (child == null) {
            copy.remove(path[i]);
        } else {
            copy.put(path[i], child);
        }
        return copy.isEmpty() ? null : copy;
    }

    @SuppressWarnings("unchecked")
    private TreeMap<String, Object> view(Query query) {
        Object node = root;
        for (String part : query.path) {
            node = node instanceof TreeMap ? ((TreeMap<String, Object>) node).get(part) : null;
        }
        if (!(node instanceof TreeMap)) {
            return new TreeMap<>(KEY_ORDER);
        }
        TreeMap<String, Object> children = (TreeMap<String, Object>) node;
        if (query.limit <= 0 || children.size() <= query.limit) {
            return children;
        }
        String first = children.lastKey();
        for (int i = 1; i < query.limit; i++) {
            first = children.lowerKey(first);
        }
        return new TreeMap<>(children.tailMap(first, true));
    }

    // One listener on one query; remembers the children it has been told about.
    private class Registration {
        final Query query;
        final ChildEventListener listener;
        volatile boolean active = true;
        TreeMap<String, Object> shown = new TreeMap<>(KEY_ORDER);

        Registration(Query query, ChildEventListener listener) {
            this.query = query;
            this.listener = listener;
        }

        void update() {
            TreeMap<String, Object> now = view(query);
            for (Map.Entry<String, Object> e : shown.entrySet()) {
                if (!now.containsKey(e.getKey())) {
                    final DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
                    post(new Runnable() {
                        public void run() {
                            listener.onChildRemoved(s);
                        }
                    });
                }
            }
            for (Map.Entry<String, Object> e : now.entrySet()) {
                final DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
                final String previous = now.lowerKey(e.getKey());
                Object old = shown.get(e.getKey());
                if (old == null) {
                    post(new Runnable() {
                        public void run() {
                            listener.onChildAdded(s, previous);
                        }
                    });
                } else if (!old.equals(e.getValue())) {
                    post(new Runnable() {
                        public void run() {
                            listener.onChildChanged(s, previous);
                        }
                    });
                }
            }
            shown = now;
        }

        private void post(final Runnable event) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    if (active) {
                        event.run();
                    }
                }
            });
        }
    }
}
