/*
 * Runnable that writes a byte array to a file path, for running the write off the calling thread.
 */
package com.camera.function.main.util;

import java.io.FileOutputStream;

import com.camera.function.main.camera.SaveCallback;

public final class SaveBytesRunnable
	implements Runnable
{

	public final void run()
	{
		try
		{
			// No parent directory is created here, so a missing directory ends in the exception
			// branch.
			FileOutputStream outputStream = new FileOutputStream(path);
			outputStream.write(data);
			outputStream.flush();
			outputStream.close();
			// The callback may be null. When set, it receives null on success or the exception on
			// failure.
			if(callback != null)
				callback.onComplete(null);
		}
		catch(Exception e)
		{
			if(callback != null)
				callback.onComplete(e);
		}
	}

	public SaveBytesRunnable(String path, byte data[], SaveCallback callback)
	{
		this.path = path;
		this.data = data;
		this.callback = callback;
	}

	final String path;
	final byte data[];
	final SaveCallback callback;
}
