// Stand-in for the macrovideo (V380) camera SDK's LoginHandle: the result of a camera login.
package com.macrovideo.sdk.media;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginHandle implements Parcelable {
	private final int nResult, camType, nDeviceID;

	LoginHandle(int nResult, int camType, int nDeviceID) {
		this.nResult = nResult;
		this.camType = camType;
		this.nDeviceID = nDeviceID;
	}

	public int getnResult() {
		return nResult;
	}

	public int getCamType() {
		return camType;
	}

	public int getnDeviceID() {
		return nDeviceID;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(nResult);
		out.writeInt(camType);
		out.writeInt(nDeviceID);
	}

	public static final Creator<LoginHandle> CREATOR = new Creator<LoginHandle>() {
		@Override
		public LoginHandle createFromParcel(Parcel in) {
			return new LoginHandle(in.readInt(), in.readInt(), in.readInt());
		}

		@Override
		public LoginHandle[] newArray(int size) {
			return new LoginHandle[size];
		}
	};
}
