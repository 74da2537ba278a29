package norveren;

import java.io.Serializable;

/** store job queue information in here
 */
public class JBeesQueueInfo implements Serializable{
	
	/**
	 * Describes one download: source URL, local target and optional credentials, or instead a
	 * saved resume record.
	 */
	private String orgURL;
	private String localFileName;
	private JBeesResumeFileInfo resume=null;
	private String user;
	private String passwd;

	/**
	 * general constructor
	 */
	public JBeesQueueInfo(String url,String filename){
		orgURL=url;
		localFileName=filename;
		// Null resume marks a fresh download rather than a resumed one.
		resume=null;
	}

	/**
	 * general constructor
	 */
	public JBeesQueueInfo(String url,String filename,String user,String passwd){
		this(url,filename);
		this.user=user;
		this.passwd=passwd;
	}

	/**
	 * resume constructor
	 */
	public JBeesQueueInfo(JBeesResumeFileInfo resumeInfo){
		// URL and file name stay null here; callers take them from the resume record.
		resume=resumeInfo;
	}

	/**
	 * Default constructor
	 */
	public JBeesQueueInfo(){
		
	}

	/**
	 * Allow you to set resume information
	 */
	public void setResumeInfo(JBeesResumeFileInfo resumeInfo){
		resume=resumeInfo;
	}

	/**
	 * Will return null when no resume information is set
	 */
	public JBeesResumeFileInfo getResumeInfo(){
		return resume;
	}

	/** set url of fetching file
	 */
	public void setURL(String url){
		orgURL=url;
	}

	/** set local filename of store file
	 */
	public void setLocalFileName(String filename){
		localFileName=filename;
	}	

	/** get url of fetching file
	 */
	public String getURL(){
		return orgURL;
	}

	/** get local filename of store file
	 */
	public String getLocalFileName(){  
		return localFileName;
	} 

	/** get the user name
	 */
	public String getUser(){
		return user;
	}

	/** get the password
	 */
	public String getPasswd(){
		return passwd;
	}

	/** set the user name
	 */
	public void setUser(String user){
		this.user=user;
	}

	/** set the password
	 */
	public void setPasswd(String passwd){
		this.passwd=passwd;
	}

}
