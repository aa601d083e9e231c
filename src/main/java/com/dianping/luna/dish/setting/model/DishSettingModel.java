/*
 * Declares the requests behind the dish settings screen: business account login and logout, app
 * settings, account info, alert messages, the message list, message detail, message operations and
 * contact updates. Each call reports its outcome through the ResultListener passed to it.
 */
package com.dianping.luna.dish.setting.model;

import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.mvp.presenter.RequestController;

public interface DishSettingModel extends RequestController {
    void bizAccountLogin(String bsid, String pushToken, ResultListener resultListener);

    void bizAccountLogout(ResultListener resultListener);

    void loadAlertMsg(ResultListener resultListener);

    void loadAppSetting(ResultListener resultListener);

    void loadBizAccountInfo(ResultListener resultListener);

    void loadMsgDetail(String msgId, ResultListener resultListener);

    void loadMsgList(long lastTime, ResultListener resultListener);

    void operateMsg(int type, String msgId, ResultListener resultListener);

    void updateContact(String pushToken, String shopId, String token, ResultListener resultListener);
}
