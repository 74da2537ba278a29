/*
 * Points the shared table mouse handling at the Schedule table; a released click refreshes the
 * actions through chgScheduleAction.
 */
package norveren;

import javax.swing.JTable;

/*
 * Mouse listener of the Schedule table.
 */
class JBeesScheduleMouseListener extends JBeesTableMouseListener
{
	JBeesScheduleMouseListener(JBeesMainFrame frame)
	{
		super(frame);
	}

	JTable getTable()
	{
		return frame.scheduleTable;
	}

	void chgAction()
	{
		frame.chgScheduleAction();
	}
}
