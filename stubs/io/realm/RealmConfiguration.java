/*
 * Stand-in for Realm's Android library (which needs native code built for Android only, so it
 * cannot run on the JVM), written for the calls this app makes.
 */
package io.realm;

/**
 * Names the file a Realm is stored in. The file lives in the files folder of the Context given to
 * Realm.init. Realm.getDefaultInstance opens a new instance whenever a different configuration
 * object is set as the default, even one with the same name.
 */
public class RealmConfiguration {
    private final String mName;

    private RealmConfiguration(String name) {
        mName = name;
    }

    String getName() {
        return mName;
    }

    public static class Builder {
        private String mName = "default.realm";

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            mName = filename;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(mName);
        }
    }
}
