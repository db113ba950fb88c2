/*
 * Stand-in for the video engine behind EyeVideoView (the device's stream, H264 decoding and
 * drawing), which is not rebuilt here: a plain view that shows as text what it was asked to play.
 */
package com.video.h264;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import rsee.com.OWSP_StreamDataType;
import rsee.com.OWSP_StreamType;
import rsee.com.SourceIdent;

public class EyeVideoView extends TextView {

	public EyeVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only the title, channel and stream type are shown as text; the other arguments are ignored,
	 * and no stream is opened or decoded.
	 */
	public void requestSource(SourceIdent sourceIdent, OWSP_StreamType streamType, OWSP_StreamDataType dataType,
			boolean open, Object callBack, int streamIndex, boolean audio, Object extra) {
		setText(sourceIdent.getTitle() + " channel " + sourceIdent.getChanIndex() + " " + streamType);
	}

	public void stopSource() {
		setText("");
	}
}
