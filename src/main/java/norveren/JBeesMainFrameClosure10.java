package norveren;

/*
 * Model of the Resume table.
 */
class JBeesMainFrameClosure10 extends JBeesMainFrameClosure8
{
	JBeesMainFrameClosure10(JBeesMainFrame frame, String[] columnNames, int rows)
	{
		super(frame, columnNames, rows);
	}
}
