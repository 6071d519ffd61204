// Stand-in for FirebaseUI's FirebaseRecyclerAdapter (no FirebaseUI here): between startListening
// and stopListening it keeps the query's children in key order and notifies the RecyclerView.
package com.firebase.ui.database;

import android.support.v7.widget.RecyclerView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;

import java.util.ArrayList;
import java.util.List;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private final Query query;
    private final Class<T> modelClass;
    private final List<DataSnapshot> snapshots = new ArrayList<>();
    private ChildEventListener listener;

    public FirebaseRecyclerAdapter(FirebaseRecyclerOptions<T> options) {
        this.query = options.query;
        this.modelClass = options.modelClass;
    }

    public void startListening() {
        if (listener != null) {
            return;
        }
        listener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                int index = 0;
                if (previousChildName != null) {
                    int previous = indexOf(previousChildName);
                    index = previous >= 0 ? previous + 1 : snapshots.size();
                }
                snapshots.add(index, snapshot);
                notifyItemInserted(index);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                int index = indexOf(snapshot.getKey());
                if (index >= 0) {
                    snapshots.set(index, snapshot);
                    notifyItemChanged(index);
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                int index = indexOf(snapshot.getKey());
                if (index >= 0) {
                    snapshots.remove(index);
                    notifyItemRemoved(index);
                }
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
                // the in-memory database orders by key only, so children never move
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        query.addChildEventListener(listener);
    }

    public void stopListening() {
        if (listener == null) {
            return;
        }
        query.removeEventListener(listener);
        listener = null;
        int count = snapshots.size();
        snapshots.clear();
        if (count > 0) {
            notifyItemRangeRemoved(0, count);
        }
    }

    public T getItem(int position) {
        return snapshots.get(position).getValue(modelClass);
    }

    @Override
    public int getItemCount() {
        return snapshots.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);

    private int indexOf(String key) {
        for (int i = 0; i < snapshots.size(); i++) {
            if (snapshots.get(i).getKey().equals(key)) {
                return i;
            }
        }
        return -1;
    }
}
