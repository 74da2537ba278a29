package norveren.ftpbatch.model;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Root of the FTP batch folder tree, made from the start folder. Every node's user object is a
 * folder name, so the dialog rebuilds a remote path from the names along a tree path.
 */
public class JBeesFTPBatchTreeNode extends DefaultMutableTreeNode {

    public JBeesFTPBatchTreeNode(String begDir) {
        super(begDir);
    }

    /**
     * Adds a child under parent for each folder name in dirs.
     */
    public void createNodes(DefaultMutableTreeNode parent, Vector dirs) {
        // Each name is added in the order of dirs. An empty vector adds no children.
        for (int i = 0; i < dirs.size(); i++)
            parent.add(new DefaultMutableTreeNode(dirs.elementAt(i)));
    }
}
