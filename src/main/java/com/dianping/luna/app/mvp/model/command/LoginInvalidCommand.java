/*
 * Command that, when executed, sends the broadcast action com.dianping.luna.LOGIN_INVALID through
 * BroadcastUtils, using the application instance as context and passing null as the last argument.
 */
package com.dianping.luna.app.mvp.model.command;

import com.dianping.holybase.app.HolyApplication;
import com.dianping.luna.app.utils.BroadcastUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LoginInvalidCommand extends Command{
    /**
     * Uses its own static field, separate from the one Command declares, so the inherited run()
     * and this onExecute are checked against PatchProxy independently.
     */
    public static ChangeQuickRedirect changeQuickRedirect2;

    @Override
    public void onExecute() {
        if (changeQuickRedirect2 != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect2, false, 296)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect2, false, 296);
        } else {
            BroadcastUtils.sendActionBroadcast(HolyApplication.instance(), "com.dianping.luna.LOGIN_INVALID", null);
        }
    }
}
