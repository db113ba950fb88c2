/*
 * Holds TransState, the state passed to EyeSourceCallBack.onUpdateState.
 */
package rsee.com;

public class EyeSourceTrans {

	public enum TransState {
	}
}
