/*
 * Realm row for one launcher item, copied from an ItemInfoModel and read back by the
 * ApplicationInfoModel and FolderInfoModel constructors. It stores the icon name but no resource
 * id, so readers must resolve the icon themselves. The position field holds the column-major
 * getPositionOrg index alongside cellx and celly.
 */
package com.talvivan.windows.computerlauncher.models.realm;

import com.talvivan.windows.computerlauncher.models.ApplicationInfoModel;
import com.talvivan.windows.computerlauncher.models.ItemInfoModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

public class ItemInfoRealm extends RealmObject {

    @PrimaryKey
    private String id;
    private int item_type;
    private String icon_name_resource;
    private String name;
    private int cellx;
    private int celly;
    private String container;
    private String package_name;
    private int position;

    /**
     * Realm needs a no-argument constructor to create objects when it reads rows.
     */
    public ItemInfoRealm() {

    }

    public ItemInfoRealm(ItemInfoModel itemInfoModel) {

        // A null or empty id gets a fresh random UUID, which is not written back to the model, so
        // saving the same new model twice creates two rows with different keys.
        if (itemInfoModel.getId() == null || itemInfoModel.getId().equals(""))
            this.id = UUID.randomUUID().toString();
        else
            this.id = itemInfoModel.getId();

        this.name = itemInfoModel.getName();
        this.cellx = itemInfoModel.getCellX();
        this.celly = itemInfoModel.getCellY();
        this.item_type = itemInfoModel.getItemType();

        this.container = itemInfoModel.getContainer();
        // Matches setPosition's encoding, so setPosition on this value restores the cell whenever
        // celly is below MAX_ROW.
        this.position = itemInfoModel.getPositionOrg();

        // Items that are not ApplicationInfoModel instances, such as folders, leave package_name
        // null.
        if (itemInfoModel instanceof ApplicationInfoModel) {
            this.package_name = ((ApplicationInfoModel) itemInfoModel).getPackageName();
        }

        this.icon_name_resource = itemInfoModel.getIconNameResouce();
    }

    public String getIcon_name_resource() {
        return icon_name_resource;
    }

    public void setIcon_name_resource(String icon_name_resource) {
        this.icon_name_resource = icon_name_resource;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCellx() {
        return cellx;
    }

    public void setCellx(int cellx) {
        this.cellx = cellx;
    }

    public int getCelly() {
        return celly;
    }

    public void setCelly(int celly) {
        this.celly = celly;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public String getContainer() {
        return container;
    }

    public void setContainer(String container) {
        this.container = container;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
