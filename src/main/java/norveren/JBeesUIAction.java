/*
 * Swing action with a name and a small icon that passes each event it receives to the main frame's
 * doAction.
 */
package norveren;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class JBeesUIAction extends AbstractAction {
	private JBeesMainFrame target;
	
	public JBeesUIAction(String name, Icon icon, JBeesMainFrame comp) {
		putValue(NAME, name);
		putValue(SMALL_ICON, icon);
		target = comp;
	}
	
	public void actionPerformed(ActionEvent evt) {
		target.doAction(evt);
	}
}
