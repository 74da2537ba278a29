/*
 * Static helpers for a Swing download UI: formatting seconds as a clock string, building menus,
 * loading images, switching the look and feel, placing GridBag components and reading a URL's
 * protocol. The table helpers expect a DefaultTableModel and treat the table as slots in which a
 * null first column marks a blank row. deleteTableRow removes the selected rows and pads back up
 * to maxRow blank rows. fillTableRow writes into the first blank slot or appends a row, and
 * tableSelected drops blank rows from the selection.
 */
package norveren;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

public class JBeesUtils
{
    /**
     * Splits the seconds into hours, minutes and seconds and pads each to two digits, so 3725
     * gives 1, 2 and 5, written "01:02:05". Hours are not capped, so 360000 seconds gives
     * "100:00:00".
     */
    public static String getTimeStr(int secs)
    {
	int hour = secs/3600;
	int minute = (secs%3600)/60;
	int second = secs%60;
	StringBuffer sb = new StringBuffer();
	if(hour >= 10)
	{
	    sb.append(hour).append(":");
	}else{
	    sb.append(0).append(hour).append(":");
	}
	if(minute >= 10)
	{
	    sb.append(minute).append(":");
	}else{
	    sb.append(0).append(minute).append(":");
	}
	if(second >= 10)
	{
	    sb.append(second);
	}else{
	    sb.append(0).append(second);
	}
	return sb.toString();
    }
    public static void tableSelected(JTable table)
    {
	int[] selectedIndice = table.getSelectedRows();
	// Deselects each selected row whose first column is null, so blank padding rows cannot stay
	// selected.
	for(int i = 0; i < selectedIndice.length; i++)
	{
	    if(table.getValueAt(selectedIndice[i], 0) == null)
		table.getSelectionModel().removeSelectionInterval(selectedIndice[i], selectedIndice[i]);
	}
    }
    public static void adjustLookandFeel(String plaf, JFrame frame)
    {
	try
	{
	    // If the class cannot be loaded, the exception is dropped below and the frame keeps its
	    // current look.
	    UIManager.setLookAndFeel(plaf);
	    SwingUtilities.updateComponentTreeUI(frame);
	}catch(Exception e)
	{
	    
	}
    }
    public static JMenu buildMenuDetail(String menuName, Action[] ac, JMenuBar jmb)
    {
	JMenu m = new JMenu(menuName);
	for(int i = 0; i < ac.length; i++)
	{
	    if(null == ac[i])
		m.addSeparator();
	    else
		m.add(ac[i]);
	}
	jmb.add(m);
	return m;
    }
    public static Image getImage(String name, JFrame frame)
    {
        URL url = frame.getClass().getResource(name);
        Image img = frame.getToolkit().getImage(url);
 
	try
	{
	    MediaTracker tracker = new MediaTracker(frame);
            tracker.addImage(img, 0);
            tracker.waitForID(0);
	    return img;
	}
	catch (Exception e)
	{
	    return null;
	}
    }
    public static int[] deleteTableRow(JTable table, int maxRow)
    {
	DefaultTableModel dtm = (DefaultTableModel)table.getModel();
	int[] selectedIndice = table.getSelectedRows();
	// Removes rows from the highest selected index down, because getSelectedRows is ascending and
	// removing a lower row first would shift the later indices; with {1,3} selected, row 3 goes
	// before row 1.
	for(int i = selectedIndice.length-1; i>=0; i--)
	{
	    dtm.removeRow(selectedIndice[i]);
	}
	int size = table.getRowCount();
	if(size < maxRow)
	{
	    int cols = table.getColumnCount();
	    Object[] o = new Object[cols];
	    for(int i = 0; i < cols; i++)
		o[i] = null;
	    for(int i = 0; i < maxRow-size; i++)
	    {
		dtm.addRow(o);
	    }
	    return selectedIndice;
	}else{
	    return selectedIndice;
	}
	
    }
    public static void fillTableRow(JTable table, Object[] col, int maxRow)
    {
	DefaultTableModel dtm = (DefaultTableModel)table.getModel();
	if(table.getRowCount() <= maxRow)
	{
	    boolean insert = false;
	    for(int i = 0; i < maxRow; i++)
	    {
		if(table.getValueAt(i, 0) == null)
		{
		    for(int j = 0; j < col.length; j++)
			dtm.setValueAt(col[j],i, j);
		    insert = true;
		    break;
		}
	    }
	    if(!insert)
	    {
		dtm.addRow(col);
	    }
	}else
	{
	    dtm.addRow(col);
	}
    }
    public static void add(Component c, GridBagConstraints gbc, Container con, int x, int y, int w, int h)
    {
	gbc.gridx = x;
	gbc.gridy = y;
	gbc.gridwidth = w;
	gbc.gridheight = h;
	con.add(c,gbc);
    }
    public static void setTableRow(JTable table, Object[] o, int index)
    {
	for(int i = 0; i < o.length; i++)
	    table.setValueAt(o[i], index, i);
    }
    public static String getProtocol(String urlstr)
    {
	try
	{
	    URL url = new URL(urlstr);
	    return url.getProtocol().toLowerCase().trim();
	}catch(MalformedURLException e)
	{
	    return null;
	}
    }
}
