package norveren;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

final class JBeesGradientTree extends JTree {	
	private final JBeesTree owner;
	
	public void paintComponent(Graphics g){
		Graphics2D g2 = (Graphics2D)g;
		// A cyclic gradient from white to light gray, repeating every 10 pixels along the
		// diagonal, painted under the nodes.
		g2.setPaint(new GradientPaint(0,0,Color.white,10,10,Color.lightGray,true));
		g2.fillRect(0,0,getWidth(),getHeight());
		super.paintComponent(g);
	}

	JBeesGradientTree(JBeesTree owner, TreeNode root){
		super(root);
		this.owner = owner;
		// Not opaque, so the tree paints no background over the gradient.
		setOpaque(false);
	}
}
