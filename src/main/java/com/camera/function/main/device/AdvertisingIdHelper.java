package com.camera.function.main.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public final class AdvertisingIdHelper {

	/**
	 * An empty value means not yet fetched; it is only set by the background thread.
	 */
	private static String advertisingId = "";

	/**
	 * Returns the cached id, or "null" while it is fetched on a background thread,
	 * or "" when Google Play is not installed.
	 */
	public static String getAdvertisingId(Context context) {

		if (TextUtils.isEmpty(advertisingId)) {
			String advId = "";
			try {
				// Without the Play Store package the id cannot be fetched, so "" is returned and
				// no thread starts.
				context.getPackageManager().getPackageInfo("com.android.vending", 0);
			} catch (Exception e) {
				return advId;
			}
			// Every call before the fetch completes starts another thread.
			Thread thread = new Thread(new Runnable() {
				@Override
				public final void run() {
					try {
						advertisingId = fetchAdvertisingInfo(context).id;
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
			});
			thread.start();
			return "null";
		} else {
			return advertisingId;
		}
	}

	/**
	 * Blocks until the identifier service connects, so it must run off the main thread.
	 */
	public static AdvertisingInfo fetchAdvertisingInfo(Context context) {
		try {
			// Check, if we are in main thread! The IdentifierService of Google should be called not in the main thread
			if (Looper.myLooper() == Looper.getMainLooper())
				throw new IllegalStateException("Cannot be called from the main thread");
			try {
				// Check if Google play is available with @throws PackageManager.NameNotFoundException
				context.getPackageManager().getPackageInfo("com.android.vending", 0);
			} catch (Exception e) {
				throw e;
			}
			AdvertisingServiceConnection connection = new AdvertisingServiceConnection();
			Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
			intent.setPackage("com.google.android.gms");
			// Bind the service with the @params intent and the connection. The connection will be used to create the AdvertisingIdBinder-Object
			// Context.BIND_AUTO_CREATE = 1
			if (!context.bindService(intent, connection, 1))
				throw new IOException("Google Play connection failed");
			try {
				// This queue blocks the thread and waits for the Advertising Service
				if (connection.bound)
					throw new IllegalStateException();
				connection.bound = true;
				// Waits with no timeout; if the service never connects this thread stays blocked.
				IBinder binder = connection.binderQueue.take();
				// The AdvertisingIdBinder encapsulated the return from the Google Play Service after calling the service
				AdvertisingIdBinder advertisingIdBinder = new AdvertisingIdBinder(binder);
				// At least the Advertising Id is received
				String id;
				// Determines if the user wants interest based ads
				boolean limitAdTracking;
				id = advertisingIdBinder.getId();
				limitAdTracking = advertisingIdBinder.isLimitAdTrackingEnabled();
				AdvertisingInfo advertisingInfo = new AdvertisingInfo(id, limitAdTracking);
				return advertisingInfo;
			} catch (Exception e) {
				throw e;
			} finally {
				// Unbinding in finally releases the service whether reading the id succeeded or
				// failed.
				context.unbindService(connection);
			}
		} catch (Throwable throwable) {
			// Checked exceptions leave this method unchecked, so callers see them without a throws
			// clause.
			throw rethrow(throwable);
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private final static class AdvertisingServiceConnection implements ServiceConnection {

		boolean bound = false;
		/**
		 * Capacity 1 holds just the binder delivered on connection.
		 */
		final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

		@Override
		public final void onServiceConnected(ComponentName name, IBinder service) {
			try {
				binderQueue.put(service);
			} catch (InterruptedException e) {
				// ignored
			}
		}

		@Override
		public final void onServiceDisconnected(ComponentName name) {
		}
	}

	private final static class AdvertisingIdBinder implements IInterface {

		public AdvertisingIdBinder(IBinder binder) {
			this.binder = binder;
		}

		@Override
		public final IBinder asBinder() {
			return binder;
		}

		public final String getId() {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			String id;
			try {
				data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
				// Try to receive the Advertising Id
				binder.transact(1, data, reply, 0);
				reply.readException();
				id = reply.readString();
			} catch (RemoteException e) {
				throw rethrow(e);
			} finally {
				reply.recycle();
				data.recycle();
			}
			return id;
		}

		public final boolean isLimitAdTrackingEnabled() {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			boolean limitAdTracking;
			try {
				data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
				// Written after the interface token as part of the request for transaction 2.
				data.writeInt(1);
				// To receive the user's setting for interest based ads
				binder.transact(2, data, reply, 0);
				reply.readException();
				// Any nonzero int means tracking is limited.
				limitAdTracking = reply.readInt() != 0;
			} catch (RemoteException e) {
				throw rethrow(e);
			} finally {
				reply.recycle();
				data.recycle();
			}
			return limitAdTracking;
		}

		private IBinder binder;
	}

	public final static class AdvertisingInfo {

		final String id;
		private final boolean limitAdTracking;

		AdvertisingInfo(String id, boolean limitAdTracking) {
			this.id = id;
			this.limitAdTracking = limitAdTracking;
		}
	}
}
