/*
 * Base for behavior commands: run() calls the subclass's onExecute unless PatchProxy takes over
 * the call. Whoever creates a command fills in commandId and commandParams before running it.
 */
package com.dianping.luna.app.mvp.model.command;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * MapiResponse返回的Behavior指令基类。
 */
public abstract class Command implements Runnable{
    public static ChangeQuickRedirect changeQuickRedirect;
    public int commandId; //指令码
    public String commandParams; //指令携带的参数


    /**
     * Package-private and abstract, so only classes in this package can implement it.
     */
    abstract void onExecute();

    @Override
    public void run() {
        if(changeQuickRedirect!=null&&PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 297)){
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 297);
        }else {
            onExecute();
        }
    }
}
