/*
 * Adds a fragment to a container view in one committed transaction on the given manager.
 */
package com.dianping.luna.app.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FragmentHelper {
	public static ChangeQuickRedirect quickRedirect;

	public static void addFragment(FragmentManager fm, Fragment fragment, int containerViewId) {
		if (quickRedirect != null && PatchProxy.isSupport(new Object[]{fm, fragment, new Integer(containerViewId)}, null, quickRedirect, true, 355)) {
			PatchProxy.accessDispatchVoid(new Object[]{fm, fragment, new Integer(containerViewId)}, null, quickRedirect, true, 355);
			return;
		}
		// Throws before any transaction is begun when either argument is null.
		if (fm == null || fragment == null) {
			throw new NullPointerException();
		}
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(containerViewId, fragment);
		// commit queues the transaction instead of running it at once.
		transaction.commit();
	}
}
