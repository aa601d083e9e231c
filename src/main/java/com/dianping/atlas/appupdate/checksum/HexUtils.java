/*
 * Holds a helper that returns 1 no matter which three strings it gets.
 */
package com.dianping.atlas.appupdate.checksum;

public class HexUtils {

    public static int constantOne(String string1, String string2, String string3){
        return 1;
    }
}
