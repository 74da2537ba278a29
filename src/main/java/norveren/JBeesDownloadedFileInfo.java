package norveren;

import java.io.Serializable;

/** store information of a downloaded file in here
 */
public class JBeesDownloadedFileInfo implements Serializable{
	private String url;
	private String localFileName;
	private long fileLength;
	private String user;
	private String passwd;
	/**
	 * The server's last-modified text when the download finished, or null when it gave none.
	 */
	private String lastModifiedDate;

	/** get url of fetched file
	 */
	public String getURL(){
		return url;
	}

	/** set url of fetched file
	 */
	public void setURL(String url){
		this.url=url;
	}

	/** get local filename of stored file
	 */
	public String getLocalFileName(){
		return localFileName;
	}

	/** set local filename of stored file
	 */
	public void setLocalFileName(String filename){
		localFileName=filename;
	}

	/** get whole file length
	 */
	public long getFileLength(){
		return fileLength;
	}

	/** set whole file length
	 */
	public void setFileLength(long length){
		fileLength=length;
	}

	/** get the user name
	 */
	public String getUser(){
		return user;
	}

	/** set the user name
	 */
	public void setUser(String user){
		this.user=user;
	}

	/** get the password
	 */
	public String getPasswd(){
		return passwd;
	}

	/** set the password
	 */
	public void setPasswd(String passwd){
		this.passwd=passwd;
	}

	/** set the last modified date given by the server
	 */
	public void setLastModifiedDate(String date){
		lastModifiedDate=date;
	}

	/**
	 * True when the server's current last-modified text differs from the stored one.
	 */
	public boolean isModified(String date){
		// Two missing dates count as unchanged. A date given where none was stored counts as
		// modified.
		if(lastModifiedDate==null)
			return date!=null;
		// The dates are compared as text, so the same moment written differently counts as
		// modified.
		return !lastModifiedDate.equals(date);
	}
}
