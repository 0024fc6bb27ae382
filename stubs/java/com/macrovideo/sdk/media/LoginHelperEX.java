// Stand-in for the macrovideo (V380) camera SDK's LoginHelperEX: a plain camera that accepts every login (result 256, plain lens).
package com.macrovideo.sdk.media;

import com.macrovideo.sdk.custom.DeviceInfo;

public class LoginHelperEX {
	public static LoginHandle getDeviceParamEX(DeviceInfo info) {
		return new LoginHandle(256, 0, info.getnDevID());
	}

	public static LoginHandle getDeviceParamEX(DeviceInfo info, String server, int port) {
		return getDeviceParamEX(info);
	}
}
