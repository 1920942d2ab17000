/*
 * Stand-in for Realm's Android library (which needs native code built for Android only, so it
 * cannot run on the JVM), written for the calls this app makes.
 */
package io.realm;

/**
 * Base class of the stored models. Rows are stored field by field: every non-static,
 * non-transient field declared in the model or its superclasses (String, int, long, boolean,
 * double or their boxed types). Models need a no-argument constructor, which may be private.
 */
public abstract class RealmObject {
}
