/*
 * Getter and setter pairs in Realm's realmGet$/realmSet$ naming for nine item fields. These are
 * the string id, name, package name, icon resource name and container, and the integer cell X,
 * cell Y, position and item type.
 */
package io.realm;

public interface ItemInfoRealmRealmProxyInterface {
    public String realmGet$icon_name_resource();
    public void realmSet$icon_name_resource(String value);

    public int realmGet$cellx();
    public void realmSet$cellx(int value);

    public String realmGet$package_name();
    public void realmSet$package_name(String value);

    public String realmGet$container();
    public void realmSet$container(String value);

    public int realmGet$celly();
    public void realmSet$celly(int value);

    public int realmGet$item_type();
    public void realmSet$item_type(int value);

    public String realmGet$name();
    public void realmSet$name(String value);

    public int realmGet$position();
    public void realmSet$position(int value);

    public String realmGet$id();
    public void realmSet$id(String value);
}
