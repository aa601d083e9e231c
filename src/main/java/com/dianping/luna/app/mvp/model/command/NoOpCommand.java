/*
 * Command whose onExecute does nothing; used as the fallback for codes that are unknown or fail to
 * build.
 */
package com.dianping.luna.app.mvp.model.command;

/**
 * 0：没有Behavior指令
 */
public class NoOpCommand extends Command{
    @Override
    public void onExecute() {

    }
}
