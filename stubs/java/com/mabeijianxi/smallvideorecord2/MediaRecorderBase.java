// Stand-in for small-video-record2's MediaRecorderBase: only the shared video size settings.
package com.mabeijianxi.smallvideorecord2;

public abstract class MediaRecorderBase {
	public static int SMALL_VIDEO_HEIGHT = 480;
	public static int SMALL_VIDEO_WIDTH = 360;
	public static boolean NEED_FULL_SCREEN = false;
}
