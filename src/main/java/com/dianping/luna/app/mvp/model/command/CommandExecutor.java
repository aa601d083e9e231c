/*
 * Runs commands asynchronously on one shared pool of two fixed threads, so at most two run at once
 * and execute returns before the command has run.
 */
package com.dianping.luna.app.mvp.model.command;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommandExecutor {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Built when the class loads; an exception thrown inside a command stays on the pool thread
     * and never reaches the caller of execute.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(2);

    public static void execute(Command command){
        if(changeQuickRedirect!=null&&PatchProxy.isSupport(new Object[]{command}, null, changeQuickRedirect, true, 295)){
            PatchProxy.accessDispatchVoid(new Object[]{command}, null, changeQuickRedirect, true, 295);
        }else {
            executor.execute(command);
        }
    }
}
