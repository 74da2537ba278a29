package norveren;

import javax.swing.Icon;
import javax.swing.table.DefaultTableModel;

/*
 * Model of the five job tables: cells are read-only, and column 0 holds the status icon.
 */
class JBeesTableModel extends DefaultTableModel
{
	/**
	 * Starts with rows empty placeholder rows, which JBeesUtils.fillTableRow fills in.
	 */
	JBeesTableModel(String[] columnNames, int rows)
	{
		super(columnNames, rows);
	}

	public boolean isCellEditable(int row, int column)
	{
		// No cell is editable, so a double click selects a row instead of starting an editor.
		return false;
	}

	/**
	 * Column 0 holds the status icon, so the table draws it as an icon.
	 */
	public Class getColumnClass(int column)
	{
		// Every other column renders through its value's toString.
		return (column == 0) ? Icon.class : Object.class;
	}
}
