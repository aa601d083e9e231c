/*
 * Answers success, then finishes the host activity; outside an activity it only answers.
 */
package com.dianping.titans.bridge.handler;

public class CloseWindowHandler extends BaseHandler {
    @Override
    public void handle() {
        respondSuccess();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
