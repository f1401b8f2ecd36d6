/*
 * Parcelable holder for a storage volume's path, label, mounted flag and total and free sizes, so
 * it can be passed through Android parcels.
 */
package com.camera.function.main.util;

import android.os.Parcel;
import android.os.Parcelable;

public class StorageBean implements Parcelable {

	private String path;
	private String label;
	private boolean mounted;
	private long totalSize;
	private long freeSize;

	public final static Creator<StorageBean> CREATOR = new Creator<StorageBean>() {
		@Override
		public StorageBean createFromParcel(Parcel parcel) {
			return new StorageBean(parcel);
		}

		@Override
		public StorageBean[] newArray(int i) {
			return new StorageBean[i];
		}
	};

	// Parcelable
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(path);
		parcel.writeString(label);
		// The boolean is written as a byte, 1 or 0, and read back as true for any nonzero byte.
		parcel.writeByte((byte) (mounted ? 1 : 0));
		parcel.writeLong(totalSize);
		parcel.writeLong(freeSize);
	}

	public StorageBean() {
	}

	protected StorageBean(Parcel parcel) {
		path = parcel.readString();
		label = parcel.readString();
		mounted = parcel.readByte() != 0;
		totalSize = parcel.readLong();
		freeSize = parcel.readLong();
	}
}
