/*
 * Pairs the account-change presenter's calls with the view callbacks it reports back to:
 * changeSuccess, or changeFailed carrying the server's response.
 */
package com.meituan.epassport.modules.reset.account;

import com.meituan.epassport.base.BaseView;
import com.meituan.epassport.network.model.BizApiResponse;

public interface AccountContract {

    interface Presenter {

        void changeAccount(String newAccount);

        void unsubscribe();

    }

    interface View2 extends BaseView {

        void changeSuccess();

        void changeFailed(BizApiResponse<Object> response);

    }

}
