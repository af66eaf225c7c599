/*
 * Pairs a drawer menu label with an icon id; the int argument is boxed into the Integer field.
 */
package com.fenvotor.vpn.presentation.models;

public class NavigationDrawerMenuItem {
    public Integer icoId = null;
    public String menuItem = null;
    //--------------------------------------------------------------------------------------------//

    public NavigationDrawerMenuItem(int icoId, String menuItem) {
        this.icoId = icoId;
        this.menuItem = menuItem;
    }
}
