/*
 * Puts the button in the title bar through setRLButton, using the decoded image when present, else
 * text, icon and style; taps answer with action.
 */
package com.dianping.titans.bridge.handler;

public class SetRLButtonHandler extends BaseTitleBarJsHandler {
    @Override
    public void setupButton() {
        if (buttonImage != null) {
            getHandlerContext().getTitleBarHost().setRLButton(buttonImage, actionListener());
        } else {
            getHandlerContext().getTitleBarHost().setRLButton(buttonTitle, buttonIcon, buttonStyle, actionListener());
        }
    }
}
