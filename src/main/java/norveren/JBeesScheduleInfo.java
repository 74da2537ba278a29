/*
 * Holds one scheduled download job: source URL, local file name, start date and an optional user
 * and password. The schedule dialog writes these fields only after all its checks pass, and treats
 * a null URL as a new job. The class is serializable, but the timer task is not saved with it.
 */
package norveren;

import java.io.Serializable;
import java.util.TimerTask;

public class JBeesScheduleInfo implements Serializable {
	private String localFileName;
	private String url;
	/**
	 * The date is stored as text in the default locale's date-time format, which is how the
	 * schedule dialog writes it.
	 */
	private String date;
	private String user;
	private String passwd;
	/**
	 * Transient, so it is null after deserialization until setTimerTask is called again.
	 */
	private transient TimerTask task;
	
	public JBeesScheduleInfo(String localFileName, String url, String date,
		String user, String passwd) {
		this.localFileName = localFileName;
		this.url = url;
		this.date = date;
		this.user = user;
		this.passwd = passwd;
	}
	
	public JBeesScheduleInfo() {
	}
	
	public void setTimerTask(TimerTask task) {
		this.task = task;
	}
	
	public void setLocalFileName(String s) {
		localFileName = s;
	}
	
	public void setURL(String s) {
		url = s;
	}
	
	public void setUser(String s) {
		user = s;
	}
	
	public void setPasswd(String s) {
		passwd = s;
	}	
	
	public void setDate(String s) {
		date = s;
	}
	
	public String getLocalFileName() {
		return localFileName;
	}
	
	public String getURL() {
		return url;
	}
	
	public String getDate() {
		return date;
	}
	
	public String getUser() {
		return user;
	}
	
	public String getPasswd() {
		return passwd;
	}
	
	public TimerTask getTimerTask() {
		return task;
	}
}
