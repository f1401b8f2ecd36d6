/*
 * Dialog button listener holding the activity passed at construction; its click handler only reads
 * that field.
 */
package com.camera.function.main.util;

import android.app.Activity;
import android.content.DialogInterface;

public final class DialogActivityListener
	implements android.content.DialogInterface.OnClickListener
{

	public final void onClick(DialogInterface dialog, int which)
	{
		Activity target = activity;
	}

	public DialogActivityListener(Activity activity)
	{
		this.activity = activity;
	}

	final Activity activity;
}
