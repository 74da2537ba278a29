/*
 * Base class for one download job. A subclass's JBeesFlying starts worker threads in the thread
 * group tg. run() then waits for those threads, closes the local file and reports the outcome.
 * Workers add byte counts through updateRate. On each tick a JBeesClock calls clockChanged, which
 * moves that count into realrate, advances the elapsed time and sends the same shared status
 * object to all listeners. The resume info records each segment's remote begin. The download
 * counts as complete when no bytes remain in any segment.
 */
package norveren;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JOptionPane;

public abstract class JBeesTeam implements Runnable, JBeesClockListener {
	protected JBeesConfInfo jbcfi;
	protected JBeesResumeFileInfo jbrfi;
	protected JBeesTeamStatus jbts;
	protected URL url;
	protected JBeesLocalFile jblf;
	/**
	 * Set by subclasses; progress and remaining time are computed only while it is positive.
	 */
	protected long fileLen;
	protected String lastModifiedDate;
	protected ThreadGroup tg;
	/**
	 * Volatile, so a stop requested from another thread is seen by the thread running run().
	 */
	protected volatile boolean stopDownloading = false;
	/**
	 * Bytes counted since the last clock tick; realrate holds the previous tick's total and is
	 * what status reports as the rate.
	 */
	private long rate;
	private long realrate;
	private Vector listeners = new Vector();
	private int timeElapse = 0;
	/**
	 * Fraction done, from 0 to 1; updateStatus multiplies it by 100 for display.
	 */
	private double percent;
	private boolean success;
	private boolean finished;
	private JBeesClock jbc;
	
	public JBeesTeam(URL url, String localFileName, JBeesConfInfo conf) throws IOException {
		this.url = url;
		jblf = new JBeesLocalFile(localFileName);
		jbcfi = conf;
		//initial resume info
		jbrfi = new JBeesResumeFileInfo();
		jbrfi.setOrgURL(url.toString());
		jbrfi.setLocalFileName(localFileName);
		
		initialStatus(localFileName);	
	}

	public JBeesTeam(JBeesResumeFileInfo resume, JBeesConfInfo conf) throws IOException, MalformedURLException {
		jbrfi = resume;
		jbcfi = conf;
		url = new URL(resume.getOrgURL());
		jblf = new JBeesLocalFile(resume.getLocalFileName());
		// Restoring the saved fraction lets the progress continue from where the earlier run
		// stopped.
		percent = resume.getPercentage();
		
		initialStatus(resume.getLocalFileName());
	}
	
	/**
	 * Both constructors end here. It builds a fresh status with zeroed times, a thread group named
	 * after the URL for the workers, and a clock that reports to this team.
	 */
	void initialStatus(String localFileName) {
		jbts = new JBeesTeamStatus(url, localFileName);
		jbts.setUsedTimeStr("00:00:00");
		jbts.setRemainTimeStr("00:00:00");
		tg = new ThreadGroup(url.toString());
		
		//add clock & listener
		jbc = new JBeesClock();
		jbc.addJBeesClockListener(this);
	}

    /**
     * Synchronized because concurrent calls would otherwise lose counts, and clockChanged reads
     * and resets rate under the same lock.
     */
    public synchronized void updateRate(long l) {
		rate += l;
	}
	
	public void updateStatus() {
		jbts.setBeesNum(tg.activeCount());
		jbts.setRate(realrate);
		
		// Each call adds realrate / fileLen. For example, fileLen 1000 and realrate 100 take
		// percent from 0.3 to 0.4, shown as "40%". The remaining time is then 1000 * 0.6 / 100 = 6
		// ticks.
		if (fileLen > 0 && realrate > 0) {
			percent += (double) realrate / (double) fileLen;
			jbts.setPercentage((int)(percent * 100) + "%");
			int remTime = (int)((double) fileLen * (1 - percent) / (double)realrate);
			jbts.setRemainTimeStr(JBeesUtils.getTimeStr(remTime));
		}
	}
	
	protected void setPercent(double d) {
		percent = d;
	}

    /**
     * Synchronized so that updates to different segments of the shared resume info do not
     * interleave.
     */
    public synchronized void updateResumeBegin(int index, long beg) {
		jbrfi.setRemoteBegin(index, beg);
	}
	
	/**
	  * Performs the actual download work.
	  */
	abstract public void JBeesFlying() throws Exception;
	
	public void run() {
		boolean isException = false;
		Exception exc = null;
		try{
			//invoke download work
			JBeesFlying();	
			//wait for all bees to be home or dead
			if (tg.activeCount() > 0) {
				// Waits for each worker thread found in the group, so the local file is closed
				// only after they end.
				Thread list[] = new Thread[tg.activeCount()];
				int num = tg.enumerate(list);
				for (int i = 0; i < num; i ++)
				list[i].join();
			}			
			//close 
			jblf.close();
		}
		catch (Exception e) {
			// Any failure stops the clock and keeps the exception for the dialog shown in finally.
			jbc.interrupt();
			isException = true;
			exc = e;
		}
		finally {
			finished = true;
			if (!stopDownloading) {
				if (!isException) {
					int segment = jbrfi.getRemoteBegin().length;
			
					// Remaining bytes per segment are end - begin + 1, an inclusive range. For
					// example, begin 500 and end 999 leave 500 bytes, and a finished segment has
					// begin = end + 1, which gives 0. A positive total means data is missing and
					// the download has failed.
					long sum = 0;
					for (int i = 0; i < segment; i ++)
						sum += jbrfi.getRemoteEnd(i) - jbrfi.getRemoteBegin(i) + 1;
					if (sum > 0) {
						fireJBeesTeamStatusEvent();
						JOptionPane.showMessageDialog(null, "downloading from " + url.toString() + " failed", 
							"Error", JOptionPane.ERROR_MESSAGE);
					}
					else {
						success = true;
						fireJBeesTeamStatusEvent();
						JOptionPane.showMessageDialog(null, "download from " + url.toString() + " Succeded", 
							"Success", JOptionPane.INFORMATION_MESSAGE);
					}
				}
				else {
					//show exception information
					fireJBeesTeamStatusEvent();
					JOptionPane.showMessageDialog(null, exc
							+ " Exceptions occured during downloading from "
							+ url.toString(), "Exception",
							JOptionPane.ERROR_MESSAGE);
				}
				// Runs only after the modal dialog closes, then stops the clock and sends a final
				// status.
				jbc.interrupt();
				fireJBeesTeamStatusEvent();
			}				
		}
	}
	
	public void clockChanged(JBeesClockEvent jce) {
		synchronized(this) {		
			// The swap and reset happen under one lock, so bytes added during it count toward the
			// next tick.
			realrate = rate;	
			rate = 0;	
		}
		timeElapse ++;		
		jbts.setUsedTimeStr(JBeesUtils.getTimeStr(timeElapse));		
		fireJBeesTeamStatusEvent();
	}
			
	public void addJBeesTeamStatusListener(JBeesTeamStatusListener l) {
		listeners.addElement(l);
	}
	
	public void removeJBeesTeamStatusListener(JBeesTeamStatusListener l) {
		listeners.removeElement(l);
	}
	
	/**
	 * Listeners are copied under the lock so they can be added or removed during delivery. Each
	 * fire also runs updateStatus, which advances percent.
	 */
	private void fireJBeesTeamStatusEvent() {
		Vector v;
		synchronized(this) {
			v = (Vector) listeners.clone();
		}
		JBeesTeamStatusEvent jbtse = new JBeesTeamStatusEvent(this);
		setStatus(jbtse);
		for (int i = 0; i < v.size(); i ++) {
			JBeesTeamStatusListener jbtsl = (JBeesTeamStatusListener) v.
				elementAt(i);
			jbtsl.JBeesTeamStatusChanged(jbtse);
		}
	}
	
	private void setStatus(JBeesTeamStatusEvent jbtse) {
		updateStatus();
		jbtse.setJBeesTeamStatus(jbts);		
	}
	
	public JBeesResumeFileInfo getResumeFileInfo() {
		return jbrfi;
	}
	
	/**
	 * The flag is set before the bees are interrupted and the clock stops, so the finally block in
	 * run() shows no dialogs.
	 */
	public void stopDownload() {
		stopDownloading = true;
		setInterrupted();
		jbc.interrupt();
	}
	
	public boolean getStopped() {
		return stopDownloading;
	}
	
	/**
	 * Set in run()'s finally whether the download succeeded, failed or was stopped.
	 */
	public boolean isFinished() {
		return finished;
	}
	
	abstract public void setInterrupted();
	
	/**
	 * True only when run() ended with no exception, no stop request and zero bytes remaining.
	 */
	public boolean isSuccess() {
		return success;
	}
	
	public String getLastModifiedDate() {
		return lastModifiedDate;
	}
}
