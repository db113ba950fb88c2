/*
 * Declares EyeSourceCallBack, through which a source passes its state with an error number, its
 * stream format, its frames and its talk replies.
 */
package rsee.com;

import com.video.h264.EyeProtocolParser;

public class EyeSourceMgr {

	/** What a source reports to the screen that plays it. */
	public interface EyeSourceCallBack {
		void onUpdateState(EyeSourceTrans.TransState transState, int errNo);

		void onGetStreamInfo(EyeProtocolParser.StreamDataFormat streamDataFormat);

		void onUpdateData(EyeFrameData frameData);

		void onTalkRespone(boolean ret);
	}
}
