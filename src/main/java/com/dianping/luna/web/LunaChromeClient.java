/*
 * Passes console messages from pages in a Titans fragment's WebView to CodeArgus.i when their
 * level is ERROR or WARNING. Every message, whatever its level, then goes to the base chrome
 * client, whose return value is returned.
 */
package com.dianping.luna.web;

import android.webkit.ConsoleMessage;

import com.dianping.argus.CodeArgus;
import com.dianping.titans.factory.TitansBaseChromeClient;
import com.dianping.titans.ui.TitansBaseFragment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LunaChromeClient extends TitansBaseChromeClient {
    /**
     * When set, and PatchProxy reports support, onConsoleMessage returns PatchProxy's dispatch
     * result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public LunaChromeClient(TitansBaseFragment mFragment) {
        super(mFragment);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{consoleMessage}, this, changeQuickRedirect, false, 2474)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{consoleMessage}, this, changeQuickRedirect, false, 2474);
        }
        if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR || consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.WARNING) {
            // The source id is the first argument, and the text has the form
            // level>>line>>>message, for example ERROR>>12>>>x is undefined.
            CodeArgus.i(consoleMessage.sourceId() , consoleMessage.messageLevel() + ">>" + consoleMessage.lineNumber() + ">>>" + consoleMessage.message());
        }
        return super.onConsoleMessage(consoleMessage);
    }


}
