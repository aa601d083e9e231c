/*
 * Adds no members of its own to RequestController.
 */
package com.dianping.luna.dish.setting.model;

import com.dianping.luna.app.mvp.presenter.RequestController;

public interface DishSettingView extends RequestController {
}
