/*
 * Tree cell renderer that replaces the default icons for expanded, collapsed and leaf nodes with
 * images loaded as classpath resources from the norveren folder.
 */
package norveren;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeCellRenderer;

public class JBeesTreeCellRenderer extends DefaultTreeCellRenderer {

    public JBeesTreeCellRenderer() {
        super();
    }

	/**
	 * Each call builds a new ImageIcon rather than reusing one.
	 */
	public Icon getOpenIcon() {
        return new ImageIcon(this.getClass().getResource("/norveren/expanded.gif"));
	}
	
	public Icon getClosedIcon() {
        return new ImageIcon(this.getClass().getResource("/norveren/collapsed.gif"));
	}

	public Icon getLeafIcon() {
        return new ImageIcon(this.getClass().getResource("/norveren/leaf.gif"));
	}

}
