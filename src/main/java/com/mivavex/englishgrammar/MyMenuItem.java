/*
 * Holds one menu entry's id, label, description and icon resource id, all set by the constructor.
 */
package com.mivavex.englishgrammar;

public class MyMenuItem {
    public String menuID, text, desc;
    public int iconResourceID;
    public MyMenuItem(String pMenuID, String pText, String pDesc, int pIconResourceID){
    	menuID = pMenuID; text = pText; desc = pDesc; iconResourceID = pIconResourceID;
    }
}
