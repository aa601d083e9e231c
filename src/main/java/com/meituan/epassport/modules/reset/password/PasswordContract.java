/*
 * View callbacks the password presenter reports to: changeSuccess, or changeFailed with the server
 * response when it is not a success.
 */
package com.meituan.epassport.modules.reset.password;

import com.meituan.epassport.base.BaseView;
import com.meituan.epassport.network.model.BizApiResponse;

public interface PasswordContract {
    interface View2 extends BaseView {

        void changeSuccess();

        void changeFailed(BizApiResponse<Object> response);

    }
}
