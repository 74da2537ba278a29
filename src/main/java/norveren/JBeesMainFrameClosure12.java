package norveren;

/*
 * Model of the Schedule table.
 */
class JBeesMainFrameClosure12 extends JBeesMainFrameClosure8
{
	JBeesMainFrameClosure12(JBeesMainFrame frame, String[] columnNames, int rows)
	{
		super(frame, columnNames, rows);
	}
}
