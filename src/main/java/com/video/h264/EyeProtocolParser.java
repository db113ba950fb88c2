/*
 * Holds StreamDataFormat, the stream format a source reports through EyeSourceCallBack.
 */
package com.video.h264;

public class EyeProtocolParser {

	/** The format of a source's stream. */
	public static class StreamDataFormat {
	}
}
