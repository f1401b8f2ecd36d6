/*
 * Dialog button listener whose click handler is empty, taking no action.
 */
package com.camera.function.main.util;

import android.content.DialogInterface;

public final class DismissListener
	implements android.content.DialogInterface.OnClickListener
{

	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
