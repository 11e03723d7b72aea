/*
 * Plain holder of resource ids for one drawer row. The two-argument constructor makes an ordinary
 * clickable row, and all fields are public and mutable.
 */
package com.jalvirex.myquran;

/**
 * One row of the navigation drawer: a string resource as title and a drawable resource as icon.
 * Headers are rows with isHeader set; they are shown with their own layout and cannot be clicked.
 */
public class DrawerItem {
    public int title;
    public int icon;
    public boolean isHeader;

    public DrawerItem(int title, int icon) {
        this(title, icon, false);
    }

    public DrawerItem(int title, int icon, boolean isHeader) {
        this.title = title;
        this.icon = icon;
        this.isHeader = isHeader;
    }
}
