/*
 * Base identifier for a stream source, holding only a record name. The first factory builds a
 * SourceIdentNet only when the name is non-empty, and the last one copies an existing net ident
 * with a new channel. The base versions of the version, channel and group accessors return fixed
 * defaults, and isSameIdent here never matches.
 */
package rsee.com;

//资源的唯一标识
public class SourceIdent {

	private String mRecordName = null;
	
	public boolean isNet() {
		return this instanceof SourceIdentNet;
	}
    public String getTitle() {
    	return mRecordName;
    }
	
	public void setRecordName(String recordName){
		// The argument must not be null, because new String(null) throws.
		mRecordName = new String(recordName);
	}
	
	public String getRecordName(){
		return mRecordName;
	}
	protected void copy(SourceIdent one) {
		if (one.mRecordName != null) {
			mRecordName = new String(one.mRecordName);
		} else {
			mRecordName = null;
		}
	}
	public static SourceIdent createSourceIdent(String recordName, byte chanIndex) {
		SourceIdent si = null;
		// A null or empty name gives no ident, so callers must check for null, as RecordPlay does.
		if ((recordName != null) && (recordName.length() != 0)) {
			si = new SourceIdentNet(recordName, chanIndex);
		}
		return si;
	}
	public static SourceIdent createSourceIdent(String fileName) {
		return null;
	}
	
	// Copy of an existing ident with another channel index
	public static SourceIdentNet createSourceIdent(SourceIdentNet one, byte chanIndex) {
		SourceIdentNet si = new SourceIdentNet();
		// copy() takes the name, the group array and the version from one. The channel is then set
		// from the argument.
		si.copy(one);
		si.setChanIndex(chanIndex);
		return si;
	}
	
	public boolean isSameIdent(Object obj) {
		return false;
	}
	public int getVersion() {
		return 0;
	}
	public void setVersion(int version) {
		
	}
	public byte getChanIndex() {
		return 0;
	}
	public void setChannelGroupIndex(byte[] channelGroupIndex) {
		
	}
	public byte[] getChannelGroupIndex(){
		return null;
	}
}
