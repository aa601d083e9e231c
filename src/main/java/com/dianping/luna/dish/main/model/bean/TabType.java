/*
 * Bundles a tab's index, label and code, and maps 1-based tab ids to display names from
 * AppConstants.TAB_NAMES.
 */
package com.dianping.luna.dish.main.model.bean;

import com.dianping.luna.app.constants.AppConstants;

public class TabType {
    public TabType(int index, String label, String code) {
        this.index = index;
        this.label = label;
        this.code = code;
    }

    public int index;
    public String label;
    public String code;

    public static String getTabName(int tab){
        // Only ids 1 to 4 map to a name: tab 2 reads TAB_NAMES[1], and 0, 5 or negative ids give
        // an empty string.
        if(tab>0 && tab<5){
            return AppConstants.TAB_NAMES[tab-1];
        }else{
            return "";
        }
    }
}
