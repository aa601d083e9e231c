/*
 * Lists the installed packages that export a provider whose authority is "<package>.UUIDprovider",
 * then narrows them to the packages signed like this app.
 */
package com.meituan.uuid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the installed apps that share a UUID through a provider named "<package>.UUIDprovider".
 */
public class ProviderPackageFinder {

    public static List<String> findProviderPackages(Context context) {
        List<String> packages = new ArrayList<String>();
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
        // A null list from the package manager yields an empty result instead of an exception.
        if (infos == null) {
            return packages;
        }
        for (PackageInfo info : infos) {
            if (info.providers == null) {
                continue;
            }
            for (ProviderInfo provider : info.providers) {
                // Matches the exact authority; for example, com.example.app needs the authority
                // com.example.app.UUIDprovider. This app itself is included when it exports one.
                if ((info.packageName + ".UUIDprovider").equals(provider.authority)) {
                    packages.add(info.packageName);
                    // One matching provider is enough, so each package is listed once.
                    break;
                }
            }
        }
        return packages;
    }

    /**
     * Keeps the apps signed with this app's key, the only ones it trusts with its UUID.
     */
    public static List<String> filterPackages(Context context, List<String> packages) {
        List<String> trusted = new ArrayList<String>();
        PackageManager manager = context.getPackageManager();
        for (String pkg : packages) {
            // Compares each package's signature with this app's; unknown packages and mismatches
            // are both dropped.
            if (manager.checkSignatures(context.getPackageName(), pkg) == PackageManager.SIGNATURE_MATCH) {
                trusted.add(pkg);
            }
        }
        return trusted;
    }
}
