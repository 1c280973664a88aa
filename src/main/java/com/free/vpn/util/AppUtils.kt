/*
 * Reads this app's version code and version name from PackageManager by looking up its own package
 * with no flags. Each method returns its starting default, 0 or an empty string, when the lookup
 * throws NameNotFoundException, after logging the message.
 */
package com.free.vpn.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log

object AppUtils {
    /**
     * 获取app 版本号 与AndroidManifest.xml清单文件的android:versionCode对应
     */
    fun getAppVersionCode(context: Context): Long {
        var appVersionCode: Long = 0
        try {
            val packageInfo: PackageInfo =
                context.applicationContext.packageManager.getPackageInfo(
                    context.packageName, 0
                )
            // From API 28 onward, longVersionCode is used, and it also carries the major version
            // in its upper 32 bits. Older releases only offer the int versionCode, which is
            // widened to Long.
            appVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("", e.message!!)
        }
        return appVersionCode
    }
    /**
     * 获取app 版本名称 与AndroidManifest.xml清单文件的android:versionName对应
     */
    fun getAppVersionName(context: Context): String {
        var appVersionName = ""
        try {
            val packageInfo: PackageInfo =
                context.applicationContext.packageManager.getPackageInfo(
                    context.packageName, 0
                )
            appVersionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("", e.message!!)
        }
        return appVersionName
    }


}
