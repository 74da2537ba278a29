/*
 * Carries a team's status to listeners. The source is the team itself, and with the one-argument
 * constructor the status is attached later by setJBeesTeamStatus.
 */
package norveren;

import java.util.EventObject;

public class JBeesTeamStatusEvent extends EventObject {
	private JBeesTeamStatus jbsrc;
	
	public JBeesTeamStatusEvent(Object src) {
		super(src);
	}
	
	public JBeesTeamStatusEvent(Object src, JBeesTeamStatus jbsrc) {
		super(src);
		this.jbsrc = jbsrc;
	}

	public void setJBeesTeamStatus(JBeesTeamStatus jbsrc) {
		this.jbsrc = jbsrc;
	}
	
	public JBeesTeamStatus getJBeesTeamStatus() {
		return jbsrc;
	}
}
