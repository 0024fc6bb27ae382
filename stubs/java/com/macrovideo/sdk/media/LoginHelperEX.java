// Stand-in for the macrovideo (V380) camera SDK's LoginHelperEX: a plain camera that accepts every login (result 256, plain lens).
package com.macrovideo.sdk.media;

import com.macrovideo.sdk.custom.DeviceInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LoginHelperEX {
	private static volatile CountDownLatch held;

	/** A test's own slow network: logins wait (at most 10 s) until release(). */
	public static void hold() {
		held = new CountDownLatch(1);
	}

	public static void release() {
		CountDownLatch h = held;
		held = null;
		if (h != null)
			h.countDown();
	}

	public static LoginHandle getDeviceParamEX(DeviceInfo info) {
		CountDownLatch h = held;
		try {
			if (h != null)
				h.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return new LoginHandle(256, 0, info.getnDevID());
	}

	public static LoginHandle getDeviceParamEX(DeviceInfo info, String server, int port) {
		return getDeviceParamEX(info);
	}
}
