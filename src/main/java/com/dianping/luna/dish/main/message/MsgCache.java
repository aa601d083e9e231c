package com.dianping.luna.dish.main.message;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holybase.app.HolyApplication;
import com.dianping.luna.dish.main.model.bean.NewMsg;
import com.dianping.util.HexUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.security.MessageDigest;
import java.util.HashMap;

/**
 * Holds NewMsg entries per key in memory. On request it writes one to CacheManager under a key
 * derived from the current user.
 */
public class MsgCache {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * These values are written into NewMsg.extra by getMsg.
     */
    public static int TYPE_NONE = 0;
    public static int TYPE_NEW = 1;
    public static int TYPE_UPDATED = 2;

    private final Context context;
    private String cacheKey;
    private String cacheUserId;
    private HashMap<String, NewMsg> msgMap = new HashMap<String, NewMsg>();

    private MsgCache(Context context) {
        cacheKey = null;
        this.context = context;
    }

    /**
     * The holder class creates the single instance, with the application context, on first access.
     */
    public synchronized static MsgCache getInstance() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 2406)) {
            return (MsgCache) PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 2406);
        }
        return MsgCache.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final MsgCache INSTANCE = new MsgCache(HolyApplication.instance().getApplicationContext());
    }

    public void saveMsg(String mk, NewMsg msg) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[] { mk, msg }, this, patchRedirect, false, 2407)) {
            PatchProxy.accessDispatchVoid(new Object[] { mk, msg }, this, patchRedirect, false, 2407);
            return;
        }
        msgMap.put(mk, msg);
    }

    /**
     * Writes only what saveMsg stored earlier. An empty key or a key with nothing saved does
     * nothing.
     */
    public void persistMsg(String mk) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[] { mk }, this, patchRedirect, false, 2408)) {
            PatchProxy.accessDispatchVoid(new Object[] { mk }, this, patchRedirect, false, 2408);
            return;
        }
        if (TextUtils.isEmpty(mk)) {
            return;
        } else if (msgMap.get(mk) == null) {
            return;
        }
        //如果msgMap中的msg不为空 则直接存到Cache中
        writeToCache(mk, msgMap.get(mk));
    }

    private void writeToCache(String mk, NewMsg msg) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[] { mk, msg }, this, patchRedirect, false, 2409)) {
            PatchProxy.accessDispatchVoid(new Object[] { mk, msg }, this, patchRedirect, false, 2409);
            return;
        }
        if (TextUtils.isEmpty(mk)) {
            return;
        }
        if (msg == null) {
            return;
        }
        // The last argument is 31539600000 ms, which is 365 days plus one hour.
        com.dianping.cache.CacheManager.getInstance().put(getUserKey(), mk, msg, 31539600000L);
    }

    private String getUserKey() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2410)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2410);
        }
        // The user key is computed once per user id and kept while that user id stays the same.
        String userId = String.valueOf(ServiceLocator.getInstance().getAccountService().getUserId());
        if (!TextUtils.isEmpty(cacheKey) && userId.equals(cacheUserId)) {
            return cacheKey;
        }
        String key = md5(userId);
        if (TextUtils.isEmpty(key)) {
            key = "0";
        }
        cacheUserId = userId;
        cacheKey = key;
        return cacheKey;
    }

    public NewMsg getMsg(String mk) {
        NewMsg newMsg;
        if (patchRedirect != null && PatchProxy.isSupport(new Object[] { mk }, this, patchRedirect, false, 2411)) {
            return (NewMsg) PatchProxy.accessDispatch(new Object[] { mk }, this, patchRedirect, false, 2411);
        }
        if (!TextUtils.isEmpty(mk) && msgMap != null && msgMap.get(mk) != null) {
            newMsg = msgMap.get(mk);
            // extra becomes NEW for type 0 with count 1, and UPDATED for type 1. A count of 0
            // overrides both with NONE. Other cases keep the previous extra. The stored object
            // itself is changed.
            if (newMsg.type == 0 && newMsg.count == 1) {
                newMsg.extra = TYPE_NEW;
            } else {
                if (newMsg.type == 1) {
                    newMsg.extra = TYPE_UPDATED;
                }
            }
            if (newMsg.count == 0) {
                newMsg.extra = TYPE_NONE;
            }
            return newMsg;
        } else {
            return null;
        }
    }

    /**
     * Returns the hex MD5 of the UTF-8 bytes of in. On any exception it returns "def".
     */
    public static String md5(final String in) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[] { in }, null, patchRedirect, true, 2413)) {
            return (String) PatchProxy.accessDispatch(new Object[] { in }, null, patchRedirect, true, 2413);
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(in.getBytes("UTF-8"));
            return HexUtils.toHexString(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "def";
    }
}
