/*
 * Timer task that, when it fires, asks the main frame to start the scheduled download for its URL.
 */
package norveren;

import java.util.TimerTask;

public class JBeesTimerTask extends TimerTask {
	private String url;
	private JBeesMainFrame frame;
	
	public JBeesTimerTask(String url, JBeesMainFrame frame) {
		this.url = url;
		this.frame = frame;
	}
	
	public void run() {
		frame.doScheduleWork(url);
	}
}
