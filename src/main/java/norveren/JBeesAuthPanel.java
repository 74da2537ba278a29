/*
 * Panel for a job's optional user name and password. A checkbox drives a private on flag and makes
 * the two text fields editable or read-only; setOn does the same from code, as the edit dialog
 * does when loading a job with a user. Getters return the field contents trimmed, so input of only
 * spaces reads as empty.
 */
package norveren;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Contains all the options for JBees job authentication configuration.
 *
 * @see          JBeesAddDlg
 */

class JBeesAuthPanel extends JPanel {
    private JLabel userLabel;
    private JLabel passwdLabel;
    private JLabel authonLabel;
    
    private JTextField userText;
    private JPasswordField passwdText;
    private JCheckBox authCkb;
    
    /**
     * Mirrors the checkbox; callers read it through getOn rather than the checkbox itself.
     */
    private boolean on = false;
    
    public JBeesAuthPanel() {
        setLayout(new GridBagLayout());
        setBorder(new TitledBorder("Authentication"));
        
        // initialize the elements
        userLabel = new JLabel("User");
        passwdLabel = new JLabel("Password");
        authonLabel = new JLabel("ON/OFF");
        userText = new JTextField();
        passwdText = new JPasswordField();
        authCkb = new JCheckBox();
        // Fires on user clicks, keeping the flag and field editability in step with the box.
        authCkb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (authCkb.isSelected()) {
                    on = true;
                    userText.setEditable(true);
                    passwdText.setEditable(true);
                } else {
                    on = false;
                    userText.setEditable(false);
                    passwdText.setEditable(false);
                }
            }
        });
        // set status
        authCkb.setSelected(false);
        userText.setEditable(false);
        passwdText.setEditable(false);
        
        // add
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        JBeesUtils.add(authonLabel, gbc, this, 0, 0, 1, 1);
        JBeesUtils.add(userLabel, gbc, this, 0, 1, 1, 1);
        JBeesUtils.add(passwdLabel, gbc, this, 0, 2, 1, 1);
        JBeesUtils.add(authCkb, gbc, this, 1, 0, 1, 1);
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 100;
        JBeesUtils.add(userText, gbc, this, 1, 1, 5, 1);
        JBeesUtils.add(passwdText, gbc, this, 1, 2, 5, 1);
        
    }
    
    /**
     * Fixed preferred size, so the panel's share of the dialog does not depend on its contents.
     */
    public Dimension getPreferredSize() {
        return new Dimension(300, 100);
    }
    
    public boolean getOn() {
        return on;
    }
    
    /**
     * Sets the flag, the checkbox and the fields' editability.
     */
    public void setOn(boolean b) {
        // Needed beside the listener because setSelected from code fires no action event, so the
        // listener would not update the flag or fields.
        on = b;
        authCkb.setSelected(b);
        if (on) {
            userText.setEditable(true);
            passwdText.setEditable(true);
        } else {
            userText.setEditable(false);
            passwdText.setEditable(false);
        }
    }
    
    public void setUserText(String s) {
        userText.setText(s);
    }
    
    public void setPasswdText(String s) {
        passwdText.setText(s);
    }
    
    public String getUserText() {
        return userText.getText().trim();
    }
    
    /**
     * Copies the password characters into a String and trims it, so leading or trailing spaces in
     * a password are dropped.
     */
    public String getPasswdText() {
        return new String(passwdText.getPassword()).trim();
    }
    
    // conveniences
    public void add(Component c, GridBagConstraints gbc, int x, int y, int w, int h) {
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = w;
        gbc.gridheight = h;
        add(c, gbc);
    }
    
}
