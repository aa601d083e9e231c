/*
 * Base fragment for the login pages. It reports login results to the global ILoginCallback and
 * handles the round trip through ChangePwdActivity when a weak password forces a change. Results
 * are reported only if a callback is registered, and are otherwise dropped silently. After a
 * successful password change, onActivityResult clears the weak-password flag and reports success
 * with the stored user.
 */
package com.meituan.epassport.modules.login.view;

import android.app.Activity;
import android.content.Intent;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.dialog.FindAccountChoiceDialog;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.modules.reset.password.ChangePwdActivity;
import com.meituan.epassport.network.errorhanding.ErrorHandler;
import com.meituan.epassport.util.AccountStore;

public class BaseLoginFragment extends BaseFragment {

    /**
     * Request code that onActivityResult matches to recognise the return from the password change.
     */
    private static final int REQUEST_WEAK_PASSWORD = 1000;

    public void loginSuccess(User user) {
        EPassportSDK.ILoginCallback loginCallback = AccountGlobal.INSTANCE.getLoginCallback();
        if (loginCallback != null) {
            loginCallback.onLoginSuccess(getActivity(), user);
        }
    }

    public void loginFailure(Throwable e) {
        EPassportSDK.ILoginCallback loginCallback = AccountGlobal.INSTANCE.getLoginCallback();
        if (loginCallback != null) {
            // The Throwable is turned into a user-facing message through ErrorHandler before it is
            // passed on.
            loginCallback.onLoginFailure(getActivity(), ErrorHandler.getErrorMessage(getContext(), e));
        }
    }

    public void redirectToChangePwd() {
        Intent intent = new Intent(getContext(), ChangePwdActivity.class);
        intent.putExtra("from_weak_pw", true);
        // Started for a result so that onActivityResult can complete the login once the password
        // is changed.
        startActivityForResult(intent, REQUEST_WEAK_PASSWORD);
    }

    public void forgetAccOrPwd() {
        FindAccountChoiceDialog.showDialog(getFragmentManager());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions are needed. A RESULT_OK without an Intent does not complete the
        // login.
        if (data != null && requestCode == REQUEST_WEAK_PASSWORD && resultCode == Activity.RESULT_OK) {
            // the password was changed, so reset the weak password flag
            AccountStore.saveWeakPasswordFlag(getContext(), 0);
            EPassportSDK.ILoginCallback loginCallback = AccountGlobal.INSTANCE.getLoginCallback();
            if (loginCallback != null) {
                // Reports success with the user already saved in AccountStore, not with a new
                // login result.
                loginCallback.onLoginSuccess(getActivity(), AccountStore.getUser(getContext()));
            }
        }
    }
}
