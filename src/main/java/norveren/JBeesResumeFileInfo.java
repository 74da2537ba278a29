package norveren;

import java.io.Serializable;

/** store file information from file save in here
 */
public class JBeesResumeFileInfo implements Serializable{
	/**
	 * Saved state of a segmented download. Each index i describes one segment, with begin and end
	 * as inclusive byte offsets in the remote file.
	 */
	private String orgURL;
	private String localFileName;
	private String user;
	private String passwd;
	private long remoteBegin[];
	private long remoteEnd[];

	/** General constructor
	 */
	public JBeesResumeFileInfo(int segment){
		initialSeg(segment);
	}
	
	/** initialize all segment structure
	 */
	private void initialSeg(int segment){
		// Calling this again replaces both arrays, losing any recorded offsets.
		remoteBegin=new long[segment];
		remoteEnd=new long[segment];
	}

	/** Default constructor
	 */
	public JBeesResumeFileInfo(){
		
	}

	/** Create all the segment store space
	 */
	public void setSegment(int segment){
		initialSeg(segment);
	}

	/** get user name
	 */
	public String getUser(){
		return user;
	}

	/** get password information
	 */
	public String getPasswd(){
		return passwd;
	}

	/** set user information
	 */
	public void setUser(String user){
		this.user=user;
	}

	/** set passwd information
	 */
	public void setPasswd(String passwd){
		this.passwd=passwd;
	}

	/** get original url name of fetching file
	 */
	public String getOrgURL(){
		return orgURL;
	}

	/** get local file name that store file information
	 */
	public String getLocalFileName(){
		return localFileName;
	}

	/** get individual segment begin location
	 */
	public long getRemoteBegin(int index){
		// Throws ArrayIndexOutOfBoundsException when the arrays were never created or the index is
		// out of range.
		return remoteBegin[index];
	}

	/** get array of begin location information
	 */
	public long[] getRemoteBegin(){
		return remoteBegin;
	}

	/** get individual segment end location
	 */
	public long getRemoteEnd(int index){
		return remoteEnd[index];
	}

	/** get array of end location information
	 */
	public long[] getRemoteEnd(){
		return remoteEnd;
	}

	/** set original url name of fetched file
	 */
	public void setOrgURL(String url){
		orgURL=url;
	}

	/** set local file name that store file information
	 */
	public void setLocalFileName(String name){
		localFileName=name;
	}

	/** set individual segment begin location
	 */
	public void setRemoteBegin(int index,long value){
		remoteBegin[index]=value;
	}

	/** set array of begin location information
	 */
	public void setRemoteBegin(long[] value){
		// The array is kept as given, not copied, so later changes by the caller show up here.
		remoteBegin=value;
	}

	/** set individual segment end location
	 */
	public void setRemoteEnd(int index,long value){
		remoteEnd[index]=value;
	}

	/** set array of end location information
	 */
	public void setRemoteEnd(long[] value){
		remoteEnd=value;
	}

	/** get current download fraction of individual file
	 */
	public double getPercentage(){
		// Returns 1 minus the bytes still listed across segments over total length. E.g. length
		// 1000 with one segment 600..999 leaves 400, giving 0.6.
		long fileLength;
		long recvLen;
		if(remoteEnd!=null){
			// Only remoteEnd is checked for null, yet remoteBegin is read too, so both must be set
			// together.
			fileLength=getRemoteFileLength();
			recvLen=0;
			for(int i=0;i<remoteEnd.length;i++)
				recvLen+=(remoteEnd[i]-remoteBegin[i]+1);
			if(fileLength>0)
				return (1-(double)recvLen/(double)fileLength);
			else
				return 0.0;
		}
		else
			return 0.0;
	}

	/** get whole file length
	 */
	public long getRemoteFileLength(){
		// The end of the last segment, plus one, is taken as the total length, so segments must be
		// ordered with the last one ending at the file's final byte.
		int segment;
		if(remoteEnd!=null){
			segment=remoteEnd.length;
			// An empty array makes segment-1 equal -1 and throws.
			return (remoteEnd[segment-1]+1);
		}
		else
			return 0;
	}

}
