package norveren;

import javax.swing.JTable;

/*
 * Mouse listener of the Queue table.
 */
class JBeesQueueMouseListener extends JBeesTableMouseListener
{
	JBeesQueueMouseListener(JBeesMainFrame frame)
	{
		super(frame);
	}

	JTable getTable()
	{
		// This is the Queue table, whose selection mouseReleased trims before chgInqAction runs.
		return frame.queueTable;
	}

	void chgAction()
	{
		frame.chgInqAction();
	}
}
