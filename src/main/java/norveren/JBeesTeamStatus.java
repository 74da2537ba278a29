/*
 * Display snapshot of one download: elapsed and remaining time as text, rate, percentage text,
 * active worker count, remote length and whether multi-threading is supported. JBeesTeam keeps a
 * single instance and updates it before each event. Every event carries that same object, so
 * listeners read its current values.
 */
package norveren;

import java.net.URL;

public class JBeesTeamStatus {
	private String usedTimeStr;
	private String remainTimeStr;
	/**
	 * Bytes counted during the last clock tick, taken from the team's realrate.
	 */
	private long rate;
	/**
	 * Already formatted for display, such as "40%".
	 */
	private String percentage;
	/**
	 * Number of active threads in the team's thread group.
	 */
	private int beesNum;
	private long remoteFileLength;
	private boolean supportMultiThread;
	private String orgURL;
	private String localFileName;
	
	public JBeesTeamStatus(URL orgURL, String localFileName) {
		this.orgURL = orgURL.toString();
		this.localFileName = localFileName;
	}
	
	public String getOrgURL() {
		return orgURL;
	}

	public String getLocalFileName() {
		return localFileName;

	}
	
	public void setUsedTimeStr(String str) {
		usedTimeStr = str;
	}
	
	public void setRemainTimeStr(String str) {
		remainTimeStr = str;
	}
	
	public void setRate(long r) {
		rate = r;
	}
	
	public void setPercentage(String str) {
		percentage = str;
	}
		
	public void setBeesNum(int n) {
		beesNum = n;
	}
	
	public void setRemoteFileLength(long l) {
		remoteFileLength = l;
	}
	
	public void setSupportMultiThread(boolean v) {
		supportMultiThread = v;
	}
	
	public String getUsedTimeStr() {
		return usedTimeStr;
	}
	
	public String getRemainTimeStr() {
		return remainTimeStr;
	}
	
	public long getRate() {
		return rate;
	}
	
	public String getPercentage() {
		return percentage;
	}
		
	public int getBeesNum() {
		return beesNum;
	}
	
	public long getRemoteFileLength() {
		return remoteFileLength;
	}
	
	public boolean getSupportMultiThread() {
		return supportMultiThread;
	}
}
