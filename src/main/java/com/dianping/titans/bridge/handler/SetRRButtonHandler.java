/*
 * Puts the button in the title bar through setRRButton, using the decoded image when present, else
 * text, icon and style; taps answer with action.
 */
package com.dianping.titans.bridge.handler;

public class SetRRButtonHandler extends BaseTitleBarJsHandler {
    @Override
    public void setupButton() {
        if (buttonImage != null) {
            getHandlerContext().getTitleBarHost().setRRButton(buttonImage, actionListener());
        } else {
            getHandlerContext().getTitleBarHost().setRRButton(buttonTitle, buttonIcon, buttonStyle, actionListener());
        }
    }
}
