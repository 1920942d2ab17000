/*
 * Stand-in for Realm's Android library (which needs native code built for Android only, so it
 * cannot run on the JVM), written for the calls this app makes.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the field whose value identifies a row. copyToRealmOrUpdate replaces the row holding the
 * same value; insert refuses a value that is already stored.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
