/*
 * Builds a button from a Swing Action: its name becomes the command and tooltip, its small icon is
 * used if set, clicks go to the action, and its enabled state is copied once.
 */
package norveren;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

class ActionButton extends JButton {
    
    public ActionButton(Action a) {
        setActionCommand((String)a.getValue(Action.NAME));
        setToolTipText((String)a.getValue(Action.NAME));
        Icon icon = (Icon)a.getValue(Action.SMALL_ICON);
        if (icon!=null) setIcon(icon);
        addActionListener(a);
        setEnabled(a.isEnabled());
    }
    
}
