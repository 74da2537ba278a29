package norveren;

/*
 * Model of the Queue table.
 */
class JBeesMainFrameClosure9 extends JBeesMainFrameClosure8
{
	JBeesMainFrameClosure9(JBeesMainFrame frame, String[] columnNames, int rows)
	{
		super(frame, columnNames, rows);
	}
}
