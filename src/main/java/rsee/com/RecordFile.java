/*
 * Serializable, so RecordPlay can receive it as an Intent extra.
 */
package rsee.com;

import java.io.Serializable;

/**
 * A record on a device, handed to RecordPlay.
 */
public class RecordFile implements Serializable {
	private static final long serialVersionUID = 1L;

	public int channel;
}
