/*
 * Stand-in for Realm's Android library (which needs native code built for Android only, so it
 * cannot run on the JVM), written for the calls this app makes.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the rows in memory and writes them all to one JSON file at each commit:
 * {"model.ClassName": [{"field": value, ...}, ...], ...}, rows in insertion order. The file is
 * read when an instance is opened. A transaction that throws (or is otherwise rolled back)
 * restores the rows and their field values as they were at beginTransaction.
 */
public class Realm {
    private static Context sContext;
    private static RealmConfiguration sDefaultConfiguration;
    private static Realm sDefaultInstance;

    private final RealmConfiguration mConfiguration;
    private final File mFile;
    /** Stored rows per model class. These instances are what queries return. */
    private final Map<Class<?>, List<RealmObject>> mTables = new LinkedHashMap<>();
    /** The rows and their field values at beginTransaction; null outside a transaction. */
    private Map<Class<?>, List<RealmObject>> mSavedTables;
    private Map<RealmObject, Map<String, Object>> mSavedValues;

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Context application = context.getApplicationContext();
        sContext = application != null ? application : context;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        sDefaultConfiguration = configuration;
    }

    /**
     * Returns the same instance while the default configuration object (and the files folder)
     * stay the same. A different configuration object opens a new instance, which reads the file.
     */
    public static Realm getDefaultInstance() {
        if (sContext == null) {
            throw new IllegalStateException("Call Realm.init(Context) before using Realm.");
        }
        // Realm itself sets a default configuration inside Realm.init, so getDefaultInstance works
        // there without this call; this stub throws instead.
        if (sDefaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.setDefaultConfiguration() first.");
        }
        File file = new File(sContext.getFilesDir(), sDefaultConfiguration.getName());
        // Realm hands out reference-counted instances that are confined to a thread and closed by
        // their callers; here one instance is shared across all threads and callers.
        if (sDefaultInstance == null || sDefaultInstance.mConfiguration != sDefaultConfiguration
                || !sDefaultInstance.mFile.equals(file)) {
            sDefaultInstance = new Realm(sDefaultConfiguration, file);
        }
        return sDefaultInstance;
    }

    private Realm(RealmConfiguration configuration, File file) {
        mConfiguration = configuration;
        mFile = file;
        if (!file.exists()) {
            return;
        }
        try {
            JSONObject root = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            Iterator<String> names = root.keys();
            while (names.hasNext()) {
                String name = names.next();
                Class<?> type = Class.forName(name, false, Realm.class.getClassLoader());
                JSONArray rows = root.getJSONArray(name);
                List<RealmObject> table = table(type);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    RealmObject object = (RealmObject) newObject(type);
                    for (Field field : fields(type)) {
                        Object value = row.isNull(field.getName()) ? null : read(row, field);
                        if (value != null || !field.getType().isPrimitive()) {
                            field.set(object, value);
                        }
                    }
                    table.add(object);
                }
            }
        } catch (IOException | JSONException | ReflectiveOperationException | RuntimeException e) {
            throw new IllegalStateException("Could not read " + file, e);
        }
    }

    public void beginTransaction() {
        if (mSavedTables != null) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        mSavedTables = new LinkedHashMap<>();
        mSavedValues = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : mTables.entrySet()) {
            mSavedTables.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            for (RealmObject row : entry.getValue()) {
                mSavedValues.put(row, values(row));
            }
        }
    }

    /** Writes every row to the file, then ends the transaction. */
    public void commitTransaction() {
        checkInTransaction();
        try {
            JSONObject root = new JSONObject();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : mTables.entrySet()) {
                JSONArray rows = new JSONArray();
                for (RealmObject object : entry.getValue()) {
                    JSONObject row = new JSONObject();
                    for (Map.Entry<String, Object> value : values(object).entrySet()) {
                        row.put(value.getKey(), value.getValue() == null ? JSONObject.NULL : value.getValue());
                    }
                    rows.put(row);
                }
                root.put(entry.getKey().getName(), rows);
            }
            File parent = mFile.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            File temp = new File(mFile.getPath() + ".tmp");
            Files.write(temp.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
            Files.move(temp.toPath(), mFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Could not write " + mFile, e);
        }
        mSavedTables = null;
        mSavedValues = null;
    }

    /** Runs the transaction and commits it. If it throws, nothing is kept and the error rethrown. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (mSavedTables != null) {
                rollback();
            }
            throw e;
        }
    }

    /** Stores a copy of the object. A primary key value that is already stored is refused. */
    public void insert(RealmObject object) {
        checkInTransaction();
        Class<?> type = object.getClass();
        Field key = primaryKey(type);
        // Realm itself throws RealmPrimaryKeyConstraintException for a duplicate key; this stub
        // throws IllegalArgumentException.
        if (key != null && find(table(type), key, get(key, object)) != null) {
            throw new IllegalArgumentException("Primary key value already exists: " + get(key, object));
        }
        RealmObject stored = (RealmObject) newObject(type);
        setValues(stored, values(object));
        table(type).add(stored);
    }

    /**
     * Copies the object's fields onto the stored row with the same primary key value, or onto a
     * new row added at the end. Returns the stored row (the object itself if it is stored).
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        Class<?> type = object.getClass();
        Field key = primaryKey(type);
        if (key == null) {
            throw new IllegalArgumentException(type.getName() + " has no @PrimaryKey field");
        }
        List<RealmObject> table = table(type);
        for (RealmObject row : table) {
            if (row == object) {
                return object;
            }
        }
        RealmObject stored = find(table, key, get(key, object));
        if (stored == null) {
            stored = (RealmObject) newObject(type);
            table.add(stored);
        }
        setValues(stored, values(object));
        return (E) stored;
    }

    /**
     * Realm's query results are managed objects that throw when changed outside a write
     * transaction; here they are the plain stored objects, so such a change stays in memory and
     * reaches the file only at the next commit.
     */
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    List<RealmObject> table(Class<?> type) {
        List<RealmObject> table = mTables.get(type);
        if (table == null) {
            table = new ArrayList<>();
            mTables.put(type, table);
        }
        return table;
    }

    /** Removes these stored rows (compared by identity). */
    void delete(Collection<? extends RealmObject> rows) {
        checkInTransaction();
        if (!rows.isEmpty()) {
            Set<RealmObject> doomed = Collections.newSetFromMap(new IdentityHashMap<RealmObject, Boolean>());
            doomed.addAll(rows);
            table(rows.iterator().next().getClass()).removeIf(doomed::contains);
        }
    }

    private void rollback() {
        mTables.clear();
        mTables.putAll(mSavedTables);
        for (Map.Entry<RealmObject, Map<String, Object>> entry : mSavedValues.entrySet()) {
            setValues(entry.getKey(), entry.getValue());
        }
        mSavedTables = null;
        mSavedValues = null;
    }

    private void checkInTransaction() {
        if (mSavedTables == null) {
            throw new IllegalStateException("Cannot modify a Realm outside of a write transaction.");
        }
    }

    /** The stored fields: non-static, non-transient fields of the class and its superclasses. */
    static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field findField(Class<?> type, String name) {
        for (Field field : fields(type)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> type) {
        for (Field field : fields(type)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static RealmObject find(List<RealmObject> table, Field key, Object value) {
        for (RealmObject row : table) {
            if (value == null ? get(key, row) == null : value.equals(get(key, row))) {
                return row;
            }
        }
        return null;
    }

    private static Object newObject(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName() + " needs a no-argument constructor", e);
        }
    }

    private static Map<String, Object> values(Object object) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Field field : fields(object.getClass())) {
            values.put(field.getName(), get(field, object));
        }
        return values;
    }

    private static void setValues(Object object, Map<String, Object> values) {
        try {
            for (Field field : fields(object.getClass())) {
                field.set(object, values.get(field.getName()));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only int, long, double, boolean and String fields load back here; Realm itself also stores
     * float, short, byte, Date, byte[], links and lists.
     */
    private static Object read(JSONObject row, Field field) throws JSONException {
        Class<?> type = field.getType();
        String name = field.getName();
        if (type == int.class || type == Integer.class) {
            return row.getInt(name);
        } else if (type == long.class || type == Long.class) {
            return row.getLong(name);
        } else if (type == double.class || type == Double.class) {
            return row.getDouble(name);
        } else if (type == boolean.class || type == Boolean.class) {
            return row.getBoolean(name);
        } else if (type == String.class) {
            return row.getString(name);
        }
        throw new IllegalArgumentException("Unsupported field type " + type.getName() + " of " + name);
    }
}
