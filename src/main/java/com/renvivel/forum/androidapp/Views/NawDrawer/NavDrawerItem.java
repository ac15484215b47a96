/*
 * Holds the data for one navigation drawer row: its title, icon resource ids for the active and
 * inactive state, a counter string, a header flag, an active flag and identifiers such as item id,
 * path, position, a magazine flag and a location type. The list adapter reads the header flag to
 * pick the row layout, and reads the active flag, icons, title and count to fill it. Setters let
 * the drawer change these values later; a change shows only when the adapter draws the row again.
 */
package com.renvivel.forum.androidapp.Views.NawDrawer;

import com.renvivel.forum.androidapp.Common.Utils.LocationType;

public class NavDrawerItem {
    private String title;
    private int iconInActive;
    private int iconActive;
    /**
     * Defaults to "0", which the adapter treats as no counter and shows as blank text. The adapter
     * calls equals on this value, so it must not be null.
     */
    private String count = "0";
    private boolean isCounterVisible = false;
    private boolean isHeader = false;
    private boolean isActive = false;
    private LocationType locationType;
    private String itemId;
    /**
     * Boxed Boolean, so unlike the other flags it can be null.
     */
    private Boolean isMagazine;
    private int position;

    /**
     * Public field, read and written directly rather than through accessors.
     */
    public String path;

    public NavDrawerItem(){}

    /**
     * Full constructor. staticMenuPosition is stored as position, isActive starts false and
     * locationType is left null.
     */
    public NavDrawerItem(int staticMenuPosition,Boolean isMagazine, String itemId, String path, String title, int iconInActive, int iconActive, boolean isHeader, boolean isCounterVisible, String count){
        this.itemId = itemId;
        this.isMagazine = isMagazine;
        this.position = staticMenuPosition;
        this.path = path;
        this.title = title;
        this.iconInActive = iconInActive;
        this.isCounterVisible = isCounterVisible;
        this.count = count;
        this.isHeader = isHeader;
        this.iconActive = iconActive;
    }

    /**
     * Shorter form that leaves count at "0" and the counter hidden, so the adapter shows no number
     * for these rows.
     */
    public NavDrawerItem(int staticMenuPosition,Boolean isMagazine, String itemId, String path, String title, int iconInActive, int iconActive, boolean isHeader){
        this.itemId = itemId;
        this.isMagazine = isMagazine;
        this.position = staticMenuPosition;
        this.path = path;
        this.title = title;
        this.iconInActive = iconInActive;
        this.isHeader = isHeader;
        this.iconActive = iconActive;
    }

    public String getTitle(){
        return this.title;
    }

    public int getIconInActive(){
        return this.iconInActive;
    }

    public int getIconActive(){
        return this.iconActive;
    }

    public String getCount(){
        return this.count;
    }

    public boolean getCounterVisibility(){
        return this.isCounterVisible;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setIconInActive(int icon){
        this.iconInActive = icon;
    }

    public void setIconActive(int icon){
        this.iconActive = icon;
    }

    public void setCount(String count){
        this.count = count;
    }

    public void setCounterVisibility(boolean isCounterVisible){
        this.isCounterVisible = isCounterVisible;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Decides which icon and which text colors the adapter uses the next time it draws this row.
     */
    public void setActive(boolean active) {
        isActive = active;
    }

    public LocationType getLocationType() {
        return locationType;
    }

    public void setLocationType(LocationType locationType) {
        this.locationType = locationType;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public Boolean getIsMagazine() {
        return isMagazine;
    }

    public void setIsMagazine(Boolean magazine) {
        isMagazine = magazine;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
