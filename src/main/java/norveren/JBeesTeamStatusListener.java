/*
 * Called by a JBeesTeam on each clock tick and when a download ends, on the team's own threads.
 */
package norveren;

import java.util.EventListener;

public interface JBeesTeamStatusListener extends EventListener {
	public void JBeesTeamStatusChanged(JBeesTeamStatusEvent evt);
}
