/*
 * Drives the message list. loadMsgList fetches messages for a timestamp and shows either the list
 * or an error view. requestDelete sends an operation on one message through
 * DishSettingModelImpl.operateMsg. Only type 10 is treated as a delete, which updates the view and
 * shows a toast; other types are sent, but their outcome is not shown. onDestroy resets the shared
 * model singleton.
 */
package com.dianping.luna.dish.setting.presenter;

import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.RequestStatus;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.utils.ToastUtils;
import com.dianping.luna.dish.order.bean.ODMResponse;
import com.dianping.luna.dish.order.bean.ODMsgListResp;
import com.dianping.luna.dish.setting.contract.MsgListContract;
import com.dianping.luna.dish.setting.model.DishSettingModelImpl;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MsgListPresenter implements MsgListContract.Presenter{
    public static ChangeQuickRedirect changeQuickRedirect;
    private final MsgListContract.View view;

    public MsgListPresenter(MsgListContract.View view){
        this.view = view;
    }

    @Override
    public void onDestroy(){
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1990)){
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1990);
        }else {
            DishSettingModelImpl.getInstance().reset();	
        }			
    }

    @Override
    public void requestDelete(final int type, final String id){
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{type, id}, this, changeQuickRedirect, false, 1991)){
            PatchProxy.accessDispatchVoid(new Object[]{type, id}, this, changeQuickRedirect, false, 1991);
        }else{
            DishSettingModelImpl.getInstance().operateMsg(type, id, new ResultListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResult(RequestResult result) {
                    if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 1994)){
                        PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 1994);
                    }else {
                        if (result.getStatus() == RequestStatus.SUCCESS) {
                            if (result.response != null) {
                                ODMResponse resp = (ODMResponse)result.response;
                                // Both checks must hold. Type 10 with statusCode 2000 removes the
                                // row by id and shows a success toast; type 10 with any other
                                // statusCode removes nothing and shows no toast.
                                if(type == 10 && resp.statusCode == 2000){
                                    view.deleteMsg(id);
                                    ToastUtils.showToast("删除成功");
                                }
                            }
                        } else if (result.getStatus() == RequestStatus.FAILED) {
                            // The failure toast is also limited to type 10, so other operations
                            // fail silently.
                            if(type == 10){
                                ToastUtils.showToast("删除失败");
                            }
                        }	
                    }
                }
            });	
        }
    }

    @Override
    public void loadMsgList(long timestamp){
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{timestamp}, this, changeQuickRedirect, false, 1992)){
            // The primitive timestamp is boxed as a Long in the forwarded argument array.
            PatchProxy.accessDispatchVoid(new Object[]{new Long(timestamp)}, this, changeQuickRedirect, false, 1992);
        }else{
            // timestamp is passed to the model unchanged, and the model decides how it selects
            // messages.
            DishSettingModelImpl.getInstance().loadMsgList(timestamp, new ResultListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResult(RequestResult result) {
                    if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 1999)){
                        PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 1999);
                    }else {
                        // SUCCESS with content shows the list. SUCCESS without a response or
                        // without content shows the error view, and so does FAILED. Any other
                        // status changes nothing.
                        if (result.getStatus() == RequestStatus.SUCCESS) {
                            if (result.response != null) {
                                ODMsgListResp resp = (ODMsgListResp)result.response;
                                if(resp != null && resp.content != null){
                                    view.showList(resp.content);
                                }else{
                                    view.showErrorView();
                                }
                            }else{
                                view.showErrorView();	
                            }
                        } else if (result.getStatus() == RequestStatus.FAILED) {
                            view.showErrorView();
                        }	
                    }
                }
            });
        }
    }
}
