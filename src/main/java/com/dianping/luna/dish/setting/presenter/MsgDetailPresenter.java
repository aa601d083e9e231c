/*
 * Loads one message by id through the DishSettingModelImpl singleton and passes its content to the
 * detail view, or shows an error on failure. requestMsgDetail sends operation code 20 for an id
 * through operateMsg, the same call MsgListPresenter uses for deletes. It hands the reply straight
 * to the caller's listener without touching the view. onDestroy resets the shared model singleton.
 */
package com.dianping.luna.dish.setting.presenter;

import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.RequestStatus;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.dish.order.bean.ODMResponse;
import com.dianping.luna.dish.order.bean.ODMsgDetailResp;
import com.dianping.luna.dish.order.bean.ODMsgItem;
import com.dianping.luna.dish.setting.contract.MsgDetailContract;
import com.dianping.luna.dish.setting.model.DishSettingModelImpl;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MsgDetailPresenter implements MsgDetailContract.Presenter{
    public static ChangeQuickRedirect changeQuickRedirect;
    private final MsgDetailContract.View view;

    public MsgDetailPresenter(MsgDetailContract.View view){
        this.view = view;
    }

    @Override
    public void onDestroy() {
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1986)){
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1986);
        }else {
            // The same reset that the other setting presenters call on this singleton.
            DishSettingModelImpl.getInstance().reset();	
        }			
    }

    /**
     * id is passed to the model unchanged, and the view is updated only from the callback.
     */
    public void loadMsgDetail(String id){
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{id}, this, changeQuickRedirect, false, 1987)){
            PatchProxy.accessDispatchVoid(new Object[]{id}, this, changeQuickRedirect, false, 1987);
        }else{
            DishSettingModelImpl.getInstance().loadMsgDetail(id, new ResultListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResult(RequestResult result) {
                    if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 1982)){
                        PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 1982);
                    }else {
                        // A success with a response fills the view with resp.content, which may be
                        // null. A success without a response, or any status other than SUCCESS or
                        // FAILED, leaves the view as it is.
                        if (result.getStatus() == RequestStatus.SUCCESS) {
                            if (result.response != null) {
                                ODMResponse baseResp = (ODMResponse)result.response;
                                ODMsgDetailResp resp = (ODMsgDetailResp)result.response;
                                ODMsgItem item = resp.content;
                                view.fillView(item);
                            }
                        } else if (result.getStatus() == RequestStatus.FAILED) {
                            view.showError();
                        }	
                    }
                }
            });	
        }
    }

    /**
     * Unlike loadMsgDetail, the result goes only to resultListener, so the caller decides how to
     * react.
     */
    public void requestMsgDetail(String id, ResultListener resultListener){
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{id, resultListener}, this, changeQuickRedirect, false, 1988)){
            PatchProxy.accessDispatchVoid(new Object[]{id, resultListener}, this, changeQuickRedirect, false, 1988);
        }else{
            DishSettingModelImpl.getInstance().operateMsg(20, id, resultListener);
        }			
    }
}
