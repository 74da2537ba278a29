/*
 * Shows a modal, fixed-size about box: a title and version label beside an image at the top, a
 * read-only contact text area in the middle and an OK button at the bottom. The constructor builds
 * the components, packs them and centres the window. The OK button and the window's close box both
 * hide and dispose it.
 */
package norveren;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.JDialog;

public class JBeesAboutDlg extends JDialog {
    private javax.swing.JPanel jPanel1;
    private javax.swing.JButton jButton1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    
    /** Creates new form AboutDlg */
    public JBeesAboutDlg(Frame parent, boolean modal) {
        // The modal flag passed here has no lasting effect, since initComponents later calls
        // setModal(true).
        super(parent, modal);
        initComponents();
        // pack must come before getSize, or the centring below would use a zero size.
        pack();
        
        // center on screen
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension d1 = getSize();
        // Centres on the screen; for a 1024x768 screen and a 300x250 dialog the top-left corner
        // lands at (362, 259).
        setLocation((d.width - d1.width)/2,
        (d.height - d1.height)/2);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        jTextArea1 = new javax.swing.JTextArea();
        jPanel4 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanel5 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();

        setModal(true);
        setTitle("About NorveRen");
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        // Right-aligned flow row holding the OK button, placed in the SOUTH region of the content
        // pane's default BorderLayout.
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 5, 5));

        jPanel1.setAlignmentX(0.8F);
        jButton1.setAlignmentX(0.5F);
        jButton1.setText("OK");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jPanel1.add(jButton1);

        getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

        // pack uses this 178x160 preferred size for the centre panel rather than one computed from
        // the text area.
        jPanel3.setPreferredSize(new java.awt.Dimension(178, 160));

        jPanel3.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));

        // Read-only text whose contents are fixed in code.
        jTextArea1.setEditable(false);
        jTextArea1.setForeground(new Color(102,102,153));
        jTextArea1.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
        jTextArea1.setText("Author: \n        Alex Sample\n        Jamie Example\nE-mail: \n        alex@mail.example\n        jamie@mail.example\nPhone#: (000)000-0000\n\n");
        jTextArea1.setBackground(new java.awt.Color(204, 204, 204));
        jPanel3.add(jTextArea1);

        getContentPane().add(jPanel3, java.awt.BorderLayout.CENTER);

        jPanel4.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 5));

        // The image must be on the classpath at /norveren/Bees.gif, because getResource is resolved
        // from the jar root here.
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/norveren/Bees.gif")));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jPanel4.add(jLabel1);

        // Two-row grid stacking the title label over the version label, placed to the right of the
        // image in the top row.
        jPanel5.setLayout(new java.awt.GridLayout(2, 1));

        jPanel5.setPreferredSize(new java.awt.Dimension(180, 50));

        jPanel5.setMinimumSize(new java.awt.Dimension(50, 50));
        jLabel3.setText("JAVA Dancing Bees (NorveRen)");
        jPanel5.add(jLabel3);

        jLabel4.setText("Version: v1.2");
        jPanel5.add(jLabel4);

        jPanel4.add(jPanel5);

        getContentPane().add(jPanel4, java.awt.BorderLayout.NORTH);
    }
    
    /**
     * Hides and then disposes, releasing the window's native resources; closeDialog runs the same
     * two steps for the close box.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
        dispose();
    }
    
    /** Closes the dialog */
    final void closeDialog(java.awt.event.WindowEvent evt) {
        setVisible(false);
        dispose();
    }
    
}
