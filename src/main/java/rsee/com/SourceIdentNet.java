/*
 * Network source ident that holds a record name, a channel index, channel group bytes and a
 * version. The factories in SourceIdent build it, either from a name and channel or by copy()
 * followed by setChanIndex. isSameIdent decides whether two idents refer to the same source.
 */
package rsee.com;

public class SourceIdentNet extends SourceIdent {
	private String mRecord = null;
	private byte mChanIndex = 0;
	private byte[] mChannelGroupIndex;
	// Idents with version 0 never match in isSameIdent
	private int Version = 1;
	/**
	 * Leaves mRecord null. The factory fills it at once through copy().
	 */
	protected SourceIdentNet() {}

	protected SourceIdentNet (String recordName, byte chanIndex) {
		if (recordName == null) {
			mRecord = new String();
		} else {
			mRecord = new String(recordName);
		}
		setRecordName(mRecord);
		// A negative channel is clamped to 0, so (byte)-1 becomes 0. setChanIndex does no
		// clamping.
		mChanIndex = (chanIndex >= 0) ? chanIndex : 0;
	}
	@Override
	protected void copy(SourceIdent obj) {
		super.copy(obj);
		// obj must be a SourceIdentNet, or the cast throws ClassCastException.
		SourceIdentNet objE = (SourceIdentNet)obj;
		mRecord = new String(objE.mRecord);
		// The group array is shared by reference, so a change through one ident shows in the
		// other.
		mChannelGroupIndex = objE.mChannelGroupIndex;
		Version = objE.Version;
	}

	@Override
	public byte getChanIndex() {
		return mChanIndex;
	}
	public void setChanIndex(byte chanIndex){
		mChanIndex = chanIndex;
	}
	@Override
	public void setChannelGroupIndex(byte[] channelGroupIndex) {
		mChannelGroupIndex = channelGroupIndex;
	}
	@Override
	public byte[] getChannelGroupIndex() {
		return mChannelGroupIndex;
	}
	@Override
	public int getVersion() {
		return Version;
	}

	@Override
	public void setVersion(int version) {
		Version = version;
	}

	@Override
	public boolean isSameIdent(Object obj) {
		if (this == obj) {
			return true;
		}

		// Requires exactly the same class, so a subclass instance never matches.
		if ((obj == null) || (obj.getClass() != getClass())) {
			return false;
		}

		SourceIdentNet that = (SourceIdentNet)obj;
		// Names are compared ignoring case: "Cam1" matches "CAM1".
		boolean l = that.mRecord.equalsIgnoreCase(mRecord);

		if (l == false) {
			return false;
		}else if((that.Version != this.Version) || (that.Version == 0) || (this.Version == 0)){
			return false;
		}else{
			// Only versions 1 and 2 compare channels. For any other non-zero version, idents with
			// the same name but channels 1 and 2 still match. The group array is never compared.
			if(this.Version == 1){
				if(that.mChanIndex != this.mChanIndex)
					return false;
			}else if(this.Version == 2){
				if(that.mChanIndex != this.mChanIndex)
					return false;
			}
		}
		return true;
	}

	
}
