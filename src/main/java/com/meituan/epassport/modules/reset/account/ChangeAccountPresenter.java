/*
 * Sends a new login to the server through PassportApi.resetLogin and reports the outcome to the
 * view. RxHelper.withAppConfig supplies a phone number and international code, which are written
 * into the shared AccountGlobal params before the request observable is returned. Each request's
 * subscription goes into one CompositeSubscription, so unsubscribe drops every pending result at
 * once.
 */
package com.meituan.epassport.modules.reset.account;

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

public class ChangeAccountPresenter implements AccountContract.Presenter {

    private AccountContract.View2 view;
    private CompositeSubscription subscriptions;
    private SchedulerProvider schedulerProvider;

    /**
     * Package-private so ChangeAccountPresenterInjector can set it; null until injection has run.
     */
    PassportApi accountApi;

    public ChangeAccountPresenter(AccountContract.View2 view, SchedulerProvider schedulerProvider) {
        this.view = view;
        this.schedulerProvider = schedulerProvider;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void changeAccount(final String newAccount) {
        final HashMap<String, String> params = new HashMap<>();
        // The new login travels under the key newlogin; the map is final so the inner callback can
        // capture it.
        params.put("newlogin", newAccount);
        Subscription subscription = RxHelper.<BizApiResponse<Object>>withAppConfig(new Func2<String, String, Observable<BizApiResponse<Object>>>() {
            @Override
            public Observable<BizApiResponse<Object>> call(String phoneNum, String interCode) {
                // Sets fields on the shared AccountParams instance rather than passing them with
                // the request.
                AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
                accountParams.setPhoneNum(phoneNum);
                accountParams.setInterCode(interCode);
                return accountApi.resetLogin(params);
            }
        })
            .observeOn(schedulerProvider.getMainScheduler())
            .subscribeOn(schedulerProvider.getIoScheduler())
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
                    // A response that arrives but is not a success is a business failure passed on
                    // with its message; thrown errors go to the handler below and show a generic
                    // network toast.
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

    @Override
    public void unsubscribe() {
        // clear, unlike unsubscribe, leaves the composite usable for later requests.
        subscriptions.clear();
    }
}
