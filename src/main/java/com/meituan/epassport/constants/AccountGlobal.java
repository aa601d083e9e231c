/*
 * A process-wide enum singleton that holds the account parameters and the login callback.
 * initAccountParams keeps only the first AccountParams, using compare-and-set, and later calls
 * only log. getAccountParams throws until init has happened, and isERP and isServicePhone build on
 * it, so they throw before init too.
 */
package com.meituan.epassport.constants;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.util.LogUtils2;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Biz 全局数据
 */
public enum AccountGlobal {
    INSTANCE;

    private final static String TAG = "AccountGlobal";

    public AtomicReference<AccountParams> mAccountParamsAr = new AtomicReference<>();

    public EPassportSDK.ILoginCallback mLoginCallback;

    public void initAccountParams(AccountParams accountParams) {
        // Compare-and-set from null means the first caller wins; a later call with different
        // params is logged and ignored, so the stored params are never replaced.
        if (!mAccountParamsAr.compareAndSet(null, accountParams)) {
            LogUtils2.log(TAG, "BizInitParams has already initialized: " + mAccountParamsAr.get());
        }
    }

    public AccountParams getAccountParams() {
        if (mAccountParamsAr.get() == null) {
            throw new RuntimeException("You must call initAccountParams first!!");
        }
        return mAccountParamsAr.get();
    }

    public boolean isERP() {
        // partType 1 is the same value EPassportManager.init uses to enable ThemeConfig.
        return getAccountParams().getPartType() == 1;
    }

    public boolean isServicePhone() {
        // Only null counts as having no phone; an empty string still returns true and leads to
        // dial buttons.
        return getAccountParams().getBizServicePhone() != null;
    }

    public void initLoginCallback(EPassportSDK.ILoginCallback callback) {
        this.mLoginCallback = callback;
    }

    public EPassportSDK.ILoginCallback getLoginCallback() {
        // null until initLoginCallback stored one; callers check for it.
        return mLoginCallback;
    }
}
