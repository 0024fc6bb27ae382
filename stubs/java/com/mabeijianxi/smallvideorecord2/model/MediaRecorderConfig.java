// Stand-in for small-video-record2's MediaRecorderConfig (Buidler spelled as in the library); the recorder stand-in uses the size settings only.
package com.mabeijianxi.smallvideorecord2.model;

import java.io.Serializable;

/**
 * Keeps only the size and full-screen settings; the time, frame-rate, bitrate and thumbnail
 * options are dropped, unlike in the library.
 */
public class MediaRecorderConfig implements Serializable {
	public boolean fullScreen;
	public int smallVideoWidth, smallVideoHeight;

	public static class Buidler {
		private final MediaRecorderConfig c = new MediaRecorderConfig();

		public Buidler fullScreen(boolean v) {
			c.fullScreen = v;
			return this;
		}

		public Buidler smallVideoWidth(int v) {
			c.smallVideoWidth = v;
			return this;
		}

		public Buidler smallVideoHeight(int v) {
			c.smallVideoHeight = v;
			return this;
		}

		public Buidler recordTimeMax(int v) {
			return this;
		}

		public Buidler recordTimeMin(int v) {
			return this;
		}

		public Buidler maxFrameRate(int v) {
			return this;
		}

		public Buidler videoBitrate(int v) {
			return this;
		}

		public Buidler captureThumbnailsTime(int v) {
			return this;
		}

		public MediaRecorderConfig build() {
			return c;
		}
	}
}
