/*
 * A JTable that is its own drop target: text dropped on it is read in full, trimmed and passed to
 * the frame's doAdd. drop accepts only sources that allow a link action. It takes the first
 * offered flavor that matches the plain string flavor or one of two ASCII text types, and reports
 * the drop complete before handing the text to the frame. Each row's tooltip is the value in its
 * last column.
 */
package norveren;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.io.Reader;
import java.io.StringWriter;

import javax.swing.JTable;

public class JBeesJTable extends JTable implements DropTargetListener {
    JBeesMainFrame frame;
    
    public JBeesJTable(JBeesMainFrame frame) {
	this.frame = frame;
	// Constructing the DropTarget with this component registers it on the table, which is what
	// enables drops; no reference needs to be kept.
	new DropTarget(this, this);
    }
    
    public void dragOver(DropTargetDragEvent e) {}
    
    public void dropActionChanged(DropTargetDragEvent e) {}
    
    public void dragEnter(DropTargetDragEvent e) {
	e.acceptDrag(DnDConstants.ACTION_LINK);
    }
    
    public void drop(DropTargetDropEvent e) {
	DropTargetContext targetContext = e.getDropTargetContext();
	
	if ((e.getSourceActions() & DnDConstants.ACTION_LINK) != 0) {
	    e.acceptDrop(DnDConstants.ACTION_LINK);
	    DataFlavor[] dataFlavors = e.getCurrentDataFlavors();
	    DataFlavor   transferDataFlavor = null;
	    // The second constructor argument is only a display name; matching uses the MIME type
	    // given in the first.
	    DataFlavor   myDF = new DataFlavor("text/plain; charset=ascii","String");
	    DataFlavor   myDF2 = new DataFlavor("text/enriched; charset=ascii","windows");
	    // The first match in the order the source lists its flavors wins.
	    for (int i=0; i<dataFlavors.length; i++) {
		if (DataFlavor.stringFlavor.equals(dataFlavors[i]) ||
		    myDF.equals(dataFlavors[i]) ||
		    myDF2.equals(dataFlavors[i])) {
		    transferDataFlavor = dataFlavors[i];
		    break;
		}
	    }
	    String url = null;
	    if (transferDataFlavor != null) {
		Transferable t = e.getTransferable();
		try {
		    Reader converter = transferDataFlavor.getReaderForText(t);
		    StringWriter sWriter = new StringWriter();
		    boolean more = true;
		    while (more) {
			int c = converter.read();
			if (c != -1) {
			    sWriter.write(c);
			} else {
			    more = false;
			}
		    }
		    url = sWriter.toString().trim();
		} catch (Exception exception) {
		    targetContext.dropComplete(false);
		    return;
		}
	    }
	    // When no flavor matched, the drop is still reported as successful, but url stays null and
	    // nothing is added.
	    targetContext.dropComplete(true);
	    if (url != null) {
		frame.doAdd(url);
	    }
	} else {
	    e.rejectDrop();
	}
    }
    
    public void dragExit(DropTargetEvent e) {}
    
    public String getToolTipText(MouseEvent evt) {
	int row = rowAtPoint(evt.getPoint());
	// getColumnCount returns a count, so col-1 is the last column's index; with 3 columns the
	// tooltip shows column 2. The cast requires that column to hold Strings.
	int col = getColumnCount();
	
	return (String)getValueAt(row,col-1);
    }
}
