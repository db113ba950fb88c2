/*
 * Kinds of stream data; video data is the only one defined.
 */
package rsee.com;

public enum OWSP_StreamDataType {
	OWSP_VIDEO_DATA
}
