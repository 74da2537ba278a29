package norveren;

/*
 * Model of the Downloaded table.
 */
class JBeesMainFrameClosure11 extends JBeesMainFrameClosure8
{
	JBeesMainFrameClosure11(JBeesMainFrame frame, String[] columnNames, int rows)
	{
		super(frame, columnNames, rows);
	}
}
