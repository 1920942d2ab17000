/*
 * Stand-in for Realm's Android library (which needs native code built for Android only, so it
 * cannot run on the JVM), written for the calls this app makes.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Conditions on the rows of one model class. Chained equalTo calls must all hold.
 */
public class RealmQuery<E extends RealmObject> {
    private final Realm mRealm;
    private final Class<E> mClass;
    private final List<Field> mFields = new ArrayList<>();
    private final List<Object> mValues = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClass = clazz;
    }

    /**
     * Keeps rows whose field equals value (after boxing, so an int field matches an Integer).
     * The field is looked up in the class and its superclasses.
     */
    public RealmQuery<E> equalTo(String fieldName, Object value) {
        Field field = Realm.findField(mClass, fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in "
                    + mClass.getName());
        }
        mFields.add(field);
        mValues.add(value);
        return this;
    }

    /**
     * Returns live results. Conditions added to this query afterwards do not change them.
     */
    public RealmResults<E> findAll() {
        RealmQuery<E> copy = new RealmQuery<>(mRealm, mClass);
        copy.mFields.addAll(mFields);
        copy.mValues.addAll(mValues);
        return new RealmResults<>(copy);
    }

    Realm getRealm() {
        return mRealm;
    }

    /** The stored rows that match now, in insertion order. */
    List<E> run() {
        List<E> matches = new ArrayList<>();
        for (RealmObject row : mRealm.table(mClass)) {
            boolean match = true;
            for (int i = 0; i < mFields.size() && match; i++) {
                match = Objects.equals(Realm.get(mFields.get(i), row), mValues.get(i));
            }
            if (match) {
                matches.add(mClass.cast(row));
            }
        }
        return matches;
    }
}
