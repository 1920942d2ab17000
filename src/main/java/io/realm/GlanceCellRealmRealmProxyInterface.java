/*
 * Getter and setter pairs in Realm's realmGet$/realmSet$ naming for a grid cell record: its string
 * id, integer cell X and Y, icon resource as an int and a name, package name, display name and
 * integer item type.
 */
package io.realm;

public interface GlanceCellRealmRealmProxyInterface {
    public int realmGet$mCellY();
    public void realmSet$mCellY(int value);

    public String realmGet$id();
    public void realmSet$id(String value);

    public int realmGet$mCellX();
    public void realmSet$mCellX(int value);

    public int realmGet$mIconResource();
    public void realmSet$mIconResource(int value);

    public String realmGet$mIconNameResouce();
    public void realmSet$mIconNameResouce(String value);

    public String realmGet$mPackageName();
    public void realmSet$mPackageName(String value);

    public String realmGet$mName();
    public void realmSet$mName(String value);

    public int realmGet$mItemType();
    public void realmSet$mItemType(int value);
}
