package com.talvivan.windows.computerlauncher.models.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * packageName is the primary key, so each package has one record and one type.
 */
public class HiddenAppRealmxxxxxxx extends RealmObject {
    public static int TYPE_DESKTOP = 0;
    public static int TYPE_TASKBAR_PIN = 1;
    public static int TYPE_TASKBAR = 2;
    @PrimaryKey
    protected String packageName;
    protected int mItemType;

    public int getType() {
        return mItemType;
    }

    public void setType(int type) {
        mItemType = type;
    }

    /**
     * How a package stands in the adapters' strings of hidden names: in brackets, so that a match
     * is always a whole package name.
     */
    public static String toHiddenKey(String packageName) {
        return "[" + packageName + "]";
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
