/*
 * Stand-in for Realm's Android library (which needs native code built for Android only, so it
 * cannot run on the JVM), written for the calls this app makes.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Live query results: every access runs the query again, so the list follows later writes,
 * deletes and rollbacks. The elements are the stored objects themselves, so the same row is the
 * same instance in every result. Like the real class, it cannot be changed through the List
 * methods (add and remove throw UnsupportedOperationException).
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmQuery<E> mQuery;

    RealmResults(RealmQuery<E> query) {
        mQuery = query;
    }

    @Override
    public E get(int location) {
        return mQuery.run().get(location);
    }

    @Override
    public int size() {
        return mQuery.run().size();
    }

    /**
     * Deletes every row currently matching the query. Must run inside a transaction. Returns
     * whether anything was deleted.
     */
    public boolean deleteAllFromRealm() {
        List<E> rows = mQuery.run();
        mQuery.getRealm().delete(rows);
        return !rows.isEmpty();
    }
}
