/*
 * Binds the shared table mouse handling to the Downloaded table; a released click refreshes the
 * actions through chgDldAction.
 */
package norveren;

import javax.swing.JTable;

/*
 * Mouse listener of the Downloaded table.
 */
class JBeesDownloadedMouseListener extends JBeesTableMouseListener
{
	JBeesDownloadedMouseListener(JBeesMainFrame frame)
	{
		super(frame);
	}

	JTable getTable()
	{
		return frame.downloadedTable;
	}

	void chgAction()
	{
		frame.chgDldAction();
	}
}
