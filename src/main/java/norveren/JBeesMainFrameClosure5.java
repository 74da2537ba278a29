package norveren;

import javax.swing.JTable;

/*
 * Mouse listener of the Downloaded table.
 */
class JBeesMainFrameClosure5 extends JBeesMainFrameClosure2
{
	JBeesMainFrameClosure5(JBeesMainFrame frame)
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
