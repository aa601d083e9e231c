package com.dianping.luna.dish.main.model;

import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.mvp.presenter.RequestController;

public interface HomeNaviModel extends RequestController {

    /**
     * Starts the home navigation request and reports its result to listener.
     */
    public void load(ResultListener listener);
}
