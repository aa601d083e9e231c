/*
 * Sends old and new passwords to PassportApi.resetPassword and reports the result to a
 * PasswordContract view. The request is built inside RxHelper.withAppConfig, whose phone number
 * and international code are first written into the shared AccountGlobal params. Subscriptions go
 * into a CompositeSubscription that unsubscribe clears, so results arriving after the screen is
 * gone are dropped.
 */
package com.meituan.epassport.modules.reset.password;

import com.meituan.epassport.R;
import com.meituan.epassport.base.SchedulerProvider;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.AccountParams;
import com.meituan.epassport.network.api.PassportApi;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.util.RxHelper;

import java.util.HashMap;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public class PasswordPresenter {

    private PasswordContract.View2 view;
    private SchedulerProvider schedulerProvider;
    private CompositeSubscription subscriptions;

    /**
     * Package-private for PasswordPresenterInjector; changePassword uses it, so injection must
     * happen first.
     */
    PassportApi accountApi;

    public PasswordPresenter(PasswordContract.View2 view, SchedulerProvider schedulerProvider) {
        this.view = view;
        this.schedulerProvider = schedulerProvider;
        subscriptions = new CompositeSubscription();
    }

    public void changePassword(final String oldPwd, final String newPwd) {
        final HashMap<String, String> params = new HashMap<>();
        // Sent under the keys oldpassword and newpassword; the map is final so the inner callback
        // can capture it.
        params.put("oldpassword", oldPwd);
        params.put("newpassword", newPwd);
        Subscription subscription = RxHelper.<BizApiResponse<Object>>withAppConfig(new Func2<String, String, Observable<BizApiResponse<Object>>>() {
            @Override
            public Observable<BizApiResponse<Object>> call(String phoneNum, String interCode) {
                // Sets fields on the shared AccountParams instance rather than passing them with
                // the request.
                AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
                accountParams.setPhoneNum(phoneNum);
                accountParams.setInterCode(interCode);
                return accountApi.resetPassword(params);
            }
        })
                .subscribeOn(schedulerProvider.getIoScheduler())
                .observeOn(schedulerProvider.getMainScheduler())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showProgress(true);
                    }
                })
                .subscribe(new Action1<BizApiResponse<Object>>() {
                    @Override
                    public void call(BizApiResponse<Object> response) {
                        view.showProgress(false);
                        // A response that is not a success goes to changeFailed with its message;
                        // thrown errors reach the handler below and show a generic network toast.
                        if (response.isSuccess()) {
                            view.changeSuccess();
                        } else {
                            view.changeFailed(response);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showProgress(false);
                        view.showToast(R.string.network_unavailable_please_check);
                    }
                });
        subscriptions.add(subscription);
    }

    public void unsubscribe() {
        // clear keeps the composite usable for later changePassword calls.
        subscriptions.clear();
    }
}
