/*
 * Dialog button listener that sends the user to this app's details screen in system settings,
 * whatever button is clicked.
 */
package com.camera.function.main.util;

import android.content.DialogInterface;

import com.blankj.utilcode.util.PermissionUtils;

public final class SettingsRedirectListener
	implements android.content.DialogInterface.OnClickListener
{

	public final void onClick(DialogInterface dialog, int which)
	{
		PermissionUtils.launchAppDetailsSettings();
	}
}
