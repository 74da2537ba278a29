/*
 * Builds a fixed navigation tree. Under the root, a Jobs branch holds Running, In Queue, Resume
 * Queue and Schedule Queue, and a History branch holds Downloaded Files. The nodes are made once
 * in the constructor, and each getJTree call wraps the same root in a new single-selection JTree
 * that uses the custom icon renderer.
 */
package norveren;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

class JBeesTree {

    public JBeesTree(){
        createNodes();
    }

    /**
     * Field initializers run before the constructor body, so top already exists when createNodes
     * adds children to it.
     */
    DefaultMutableTreeNode top =
        new DefaultMutableTreeNode("NorveRen");

    public JTree getJTree(){
	    // Trees from separate calls share these nodes, so a change to a node appears in all of
	    // them.
	    JTree tree = new JTree(top);
	    tree.setCellRenderer(new JBeesTreeCellRenderer());
	    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	    return tree;
    }
    
    private void createNodes(){
        DefaultMutableTreeNode category = null;
        DefaultMutableTreeNode leaf = null;

        category = new DefaultMutableTreeNode("Jobs");
        top.add(category);

        leaf = new DefaultMutableTreeNode("Running");
        category.add(leaf);

        leaf = new DefaultMutableTreeNode("In Queue");
        category.add(leaf);

        leaf = new DefaultMutableTreeNode("Resume Queue");
        category.add(leaf);

        leaf = new DefaultMutableTreeNode("Schedule Queue");
        category.add(leaf);

        category = new DefaultMutableTreeNode("History");
        top.add(category);
        
        leaf = new DefaultMutableTreeNode("Downloaded Files");
        category.add(leaf);
        
    }
}
