// Stand-in for the Firebase realtime database Query (no Firebase here): a path in the
// process-wide in-memory tree, optionally limited to its last n children.
package com.google.firebase.database;

public class Query {
    final FirebaseDatabase db;
    final String[] path;
    final int limit; // 0: no limit

    Query(FirebaseDatabase db, String[] path, int limit) {
        this.db = db;
        this.path = path;
        this.limit = limit;
    }

    public Query limitToLast(int limit) {
        return new Query(db, path, limit);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.addListener(this, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        db.removeListener(this, listener);
    }
}
