/*
 * Getter and setter pairs for two stored values: an integer item type and a package name.
 */
package io.realm;

public interface HiddenAppRealmxxxxxxxRealmProxyInterface {
    public int realmGet$mItemType();
    public void realmSet$mItemType(int value);

    public String realmGet$packageName();
    public void realmSet$packageName(String value);
}
