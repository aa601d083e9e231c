/*
 * Puts the button in the title bar through setLRButton, using the decoded image when present, else
 * text, icon and style; taps answer with action.
 */
package com.dianping.titans.bridge.handler;

public class SetLRButtonHandler extends BaseTitleBarJsHandler {
    @Override
    public void setupButton() {
        if (buttonImage != null) {
            getHandlerContext().getTitleBarHost().setLRButton(buttonImage, actionListener());
        } else {
            getHandlerContext().getTitleBarHost().setLRButton(buttonTitle, buttonIcon, buttonStyle, actionListener());
        }
    }
}
