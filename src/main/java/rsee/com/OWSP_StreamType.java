/*
 * Kinds of stream; RecordPlayTest expects OWSP_STREAM_VOD when a record plays.
 */
package rsee.com;

public enum OWSP_StreamType {
	OWSP_STREAM_VOD
}
