/*
 * Compares a VersionInfo's version code with the version code installed on the device to decide
 * whether an update exists.
 */
package com.bradevo.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bradevo.android.bean.VersionInfo;

public class CheckUpdateUtil {
	
	public static boolean isUpdate(VersionInfo versionInfo,Context context){
		int versionCode=getVersionCode(context);
		// Only a strictly greater code counts; an equal code means no update.
		if(versionInfo.getVersionCode()>versionCode){
			return true;
		}
		
		
		return false;
	}
	
	private static int getVersionCode(Context context) {
		// Stays 0 if the package is not found, so any positive remote code then counts as an
		// update.
		int versionCode=0;
		try {
			PackageInfo info=context.getPackageManager().getPackageInfo("com.bradevo.android", 0);
			versionCode=info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  
		return versionCode;
	}
}
