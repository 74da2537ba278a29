package norveren;

import javax.swing.JTable;

/*
 * Mouse listener of the Schedule table.
 */
class JBeesMainFrameClosure6 extends JBeesMainFrameClosure2
{
	JBeesMainFrameClosure6(JBeesMainFrame frame)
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
