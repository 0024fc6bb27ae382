// Stand-in for the macrovideo (V380) camera SDK's DeviceInfo: the camera's login details.
package com.macrovideo.sdk.custom;

public class DeviceInfo {
	private final int nDevID, nSaveType;

	public DeviceInfo(int id, int devId, String devIdStr, String ip, int port, String user, String pwd, String name, String domain, int saveType) {
		nDevID = devId;
		nSaveType = saveType;
	}

	public int getnDevID() {
		return nDevID;
	}

	public int getnSaveType() {
		return nSaveType;
	}

	// No relay server is configured on a device added by id.
	public String getStrMRServer() {
		return null;
	}

	public int getnMRPort() {
		return 0;
	}
}
