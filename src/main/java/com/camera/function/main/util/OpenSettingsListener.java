/*
 * Dialog button listener that, for any button, opens this app's details page in system settings
 * via PermissionUtils.
 */
package com.camera.function.main.util;

import android.content.DialogInterface;

import com.blankj.utilcode.util.PermissionUtils;

public final class OpenSettingsListener
	implements android.content.DialogInterface.OnClickListener
{

	public final void onClick(DialogInterface dialog, int which)
	{
		PermissionUtils.launchAppDetailsSettings();
	}
}
