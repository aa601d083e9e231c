/*
 * Maps command code strings to Command classes and builds instances by reflection. isRegistered
 * rejects null or empty codes through TextUtils.isEmpty before looking in the map. create calls
 * the public no-argument constructor and returns a NoOpCommand if anything goes wrong. The map is
 * filled once in the static block.
 */
package com.dianping.luna.app.mvp.model.command;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

public class CommandRegistry {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Keys are decimal strings, so callers convert int codes with "" + id before looking them up.
     */
    private static HashMap<String, Class> commands = new HashMap<>();
    static {
        //注册命令
        commands.put("0", NoOpCommand.class);
        commands.put("4001", LoginInvalidCommand.class);
    }

    public static boolean isRegistered(String commandCode) {
        if(changeQuickRedirect!=null&&PatchProxy.isSupport(new Object[]{commandCode}, null, changeQuickRedirect, true, 292)){
            return (Boolean) PatchProxy.accessDispatch(new Object[]{commandCode}, null, changeQuickRedirect, true, 292);
        }else {
            return !TextUtils.isEmpty(commandCode) && commands.containsKey(commandCode);
        }
    }

    public static Command create(String commandCode) {
        if(changeQuickRedirect!=null&&PatchProxy.isSupport(new Object[]{commandCode}, null, changeQuickRedirect, true, 293)){
            return (Command) PatchProxy.accessDispatch(new Object[]{commandCode}, null, changeQuickRedirect, true, 293);
        }else {
            try {
                // For an unknown code, get returns null; the resulting NullPointerException is
                // swallowed like any reflection failure, so the local body does not return null.
                return (Command) commands.get(commandCode).getConstructor().newInstance();
            } catch (Exception e) {
            }
            return new NoOpCommand();
        }
    }
}
