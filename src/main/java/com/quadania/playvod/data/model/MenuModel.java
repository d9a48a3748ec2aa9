/*
 * Describes one navigation menu entry: its type, title, optional icon id and optional id. The
 * constructors pick the type: two take it explicitly, the title-only one makes a category entry
 * and the id-and-title one makes a rubric entry.
 */
package com.quadania.playvod.data.model;

public class MenuModel {

    private String title;
    private Integer iconId;
    private Integer id;

    private MenuItemType menuItemType;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Integer getIconId() {
        return iconId;
    }

    public MenuItemType getMenuItemType() {
        return menuItemType;
    }

    public enum MenuItemType {
        home, my_movies, account, promos, info, category, rubric
    }

    public MenuModel(MenuItemType menuItemType, String title, Integer iconId, Integer id) {
        this.menuItemType = menuItemType;
        this.title = title;
        this.iconId = iconId;
        this.id = id;
    }

    /**
     * Leaves id null, so callers of getId must handle null.
     */
    public MenuModel(MenuItemType menuItemType, String title, Integer iconId) {
        this.menuItemType = menuItemType;
        this.title = title;
        this.iconId = iconId;
    }

    /**
     * Icon id and id both stay null here.
     */
    public MenuModel(String title) {
        this.menuItemType = MenuItemType.category;
        this.title = title;
    }

    public MenuModel(Integer id, String title) {
        this.menuItemType = MenuItemType.rubric;
        this.id = id;
        this.title = title;
    }

}
