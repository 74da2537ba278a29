/*
 * A modal Swing dialog for an FTP batch transfer: the user enters a host, port, start directory,
 * local save directory and optional credentials, browses remote directories in a tree, and moves
 * files from a listing into a chosen list held by the model. Search validates the fields, opens a
 * controller, lists the start directory, stores the connection settings and file choices in the
 * model, and builds the tree root. Selecting a tree node rebuilds its absolute remote path and
 * makes it the model's current path. The dialog then either shows the choices the model already
 * has for that path or asks the controller for them, adding subdirectories under the node. OK,
 * Cancel and window closing each close any controller, write a return option to the model and
 * dispose the dialog.
 */
package norveren.ftpbatch.view;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import norveren.JBeesConfInfo;
import norveren.JBeesTreeCellRenderer;
import norveren.ftpbatch.controller.JBeesFTPBatchController;
import norveren.ftpbatch.model.JBeesFTPBatchModel;
import norveren.ftpbatch.model.JBeesFTPBatchTreeNode;

public class JBeesFTPBatchDlg extends javax.swing.JDialog {
    
    /**
     * Only gates a console trace in getDataFromFtpServer.
     */
    private boolean debug=false;
    
    /**
     * Written to the model by okBtnActionPerformed.
     */
    public static final int OPTION_OK= 1;
    /**
     * Written to the model by cancelBtnActionPerformed and by closeDialog, so closing from the
     * title bar counts as a cancel.
     */
    public static final int OPTION_CANCEL= 2;
    
    private JBeesConfInfo jbconf;
    private JBeesFTPBatchModel model;
    private JBeesFTPBatchTreeNode treeNode;
    /**
     * Node last selected in the tree; getDataFromFtpServer attaches newly listed subdirectories
     * beneath it.
     */
    private DefaultMutableTreeNode chosedNode;
    /**
     * Absolute remote path whose files are currently listed; set by a search and by each tree
     * selection, and compared in dirTreeValueChanged to skip reselecting the same directory.
     */
    private String path;
    
    /**
     * Connection values copied from the text fields by verified(); user and passwd are assigned
     * only when the authentication box is checked.
     */
    private String host;
    private String user;
    private String passwd;
    private String begDir;
    /**
     * Local directory from the SAVETO field, handed to the model together with the connection
     * settings.
     */
    private String savedBegDir;
    /**
     * Used as is when the port field is left blank.
     */
    private int port=21;
    
    /**
     * Null until the first search that passes validation; every later tree selection reuses it,
     * and each closing path closes it.
     */
    private JBeesFTPBatchController controller;
    
    /**
     * The dialog is modal because of the true passed to super. Authentication starts off, so the
     * user and password fields are read-only, and Add and Delete stay disabled until something is
     * selected in their lists.
     */
    public JBeesFTPBatchDlg(javax.swing.JFrame parent,  JBeesConfInfo jbconf,JBeesFTPBatchModel model ) {
        super(parent, true);
        this.setTitle("FTP Batch");      
        this.jbconf=jbconf;
        this.model =model;
        initComponents();
        
         this.setResizable(false);
         addBtn.setEnabled(false);
         delBtn.setEnabled(false);
         this.userText.setEditable(false);
         this.passwdText.setEditable(false);
         portText.setText("21");
         begdirText.setText("/");
         // Defaults the local save directory to the JVM working directory.
         savetodirText.setText(System.getProperty("user.dir"));
         // A null model leaves the tree empty, so no selection events can reach dirTreeValueChanged
         // before controller and path exist.
         dirTree.setModel(null);
         dirTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
         // pack must run before getSize below, or the centering would use a size that is not yet
         // laid out.
         this.pack();
         dirTree.setCellRenderer(new JBeesTreeCellRenderer());
         
           // Centers the dialog on screen, for example a 1280x1024 screen and a 600x450 dialog
           // give (340, 287).
           Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension d1 =this.getSize();
                
            this.setLocation((d.width - d1.width) / 2, (d.height - d1.height) / 2);
    }
   
    /**
     * Builds three stacked rows in a GridBagLayout and wires each control's listener to its
     * handler method. The top row holds the connection fields and Search, the middle row holds the
     * directory tree beside the file list plus Add/Delete and the chosen list, and the bottom row
     * holds OK and Cancel.
     */
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jPanel8 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        hostText = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        portText = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        begdirText = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        savetodirText = new javax.swing.JTextField();
        jPanel9 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        authCkb = new javax.swing.JCheckBox();
        jLabel6 = new javax.swing.JLabel();
        userText = new javax.swing.JTextField();
        jLabel7 = new javax.swing.JLabel();
        passwdText = new javax.swing.JPasswordField();
        jPanel10 = new javax.swing.JPanel();
        searchBtn = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        jPanel12 = new javax.swing.JPanel();
        addBtn = new javax.swing.JButton();
        delBtn = new javax.swing.JButton();
        jSplitPane3 = new javax.swing.JSplitPane();
        jScrollPane1 = new javax.swing.JScrollPane();
        choiceList = new javax.swing.JList();
        jScrollPane2 = new javax.swing.JScrollPane();
        dirTree = new javax.swing.JTree();
        jScrollPane3 = new javax.swing.JScrollPane();
        chosedList = new javax.swing.JList();
        jPanel4 = new javax.swing.JPanel();
        okBtn = new javax.swing.JButton();
        cancelBtn = new javax.swing.JButton();

        // Routes the window close box through closeDialog, so the controller is closed and a
        // cancel is recorded.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jPanel1.setLayout(new java.awt.GridBagLayout());

        jPanel2.setLayout(new javax.swing.BoxLayout(jPanel2, javax.swing.BoxLayout.Y_AXIS));

        jPanel2.setPreferredSize(new java.awt.Dimension(600, 100));
        jPanel2.setBorder(new javax.swing.border.EtchedBorder());
        jPanel8.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 10, 5));

        jPanel8.setPreferredSize(new java.awt.Dimension(400, 40));
        jPanel8.setMinimumSize(new java.awt.Dimension(100, 20));
        jLabel1.setText("HOST");
        jPanel8.add(jLabel1);

        hostText.setPreferredSize(new java.awt.Dimension(100, 20));
        jPanel8.add(hostText);

        jLabel2.setText("PORT");
        jPanel8.add(jLabel2);

        portText.setPreferredSize(new java.awt.Dimension(40, 20));
        jPanel8.add(portText);

        jLabel3.setText("BEGDIR");
        jPanel8.add(jLabel3);

        begdirText.setPreferredSize(new java.awt.Dimension(100, 20));
        begdirText.setMinimumSize(new java.awt.Dimension(20, 20));
        jPanel8.add(begdirText);

        jLabel4.setText("SAVETO");
        jPanel8.add(jLabel4);

        savetodirText.setPreferredSize(new java.awt.Dimension(100, 20));
        savetodirText.setMinimumSize(new java.awt.Dimension(20, 20));
        jPanel8.add(savetodirText);

        jPanel2.add(jPanel8);

        jPanel9.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 10, 5));

        jPanel9.setPreferredSize(new java.awt.Dimension(400, 40));
        jLabel5.setText("AUTHENTICATION");
        jPanel9.add(jLabel5);

        authCkb.setText("ON/OFF");
        authCkb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                authCkbActionPerformed(evt);
            }
        });

        jPanel9.add(authCkb);

        jLabel6.setText("USER");
        jPanel9.add(jLabel6);

        userText.setPreferredSize(new java.awt.Dimension(80, 20));
        jPanel9.add(userText);

        jLabel7.setText("PASSWORD");
        jPanel9.add(jLabel7);

        passwdText.setPreferredSize(new java.awt.Dimension(80, 20));
        jPanel9.add(passwdText);

        jPanel2.add(jPanel9);

        jPanel10.setPreferredSize(new java.awt.Dimension(400, 26));
        searchBtn.setPreferredSize(new java.awt.Dimension(69, 20));
        searchBtn.setText("Search");
        searchBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        searchBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                searchBtnActionPerformed(evt);
            }
        });

        jPanel10.add(searchBtn);

        jPanel2.add(jPanel10);

        // The rows of jPanel1 sit at gridy 0 (height 5), 5 (height 10) and 15, keeping them in
        // vertical order.
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridheight = 5;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints1.weightx = 100.0;
        jPanel1.add(jPanel2, gridBagConstraints1);

        jPanel3.setLayout(new java.awt.GridBagLayout());

        jPanel3.setPreferredSize(new java.awt.Dimension(600, 300));
        jPanel12.setPreferredSize(new java.awt.Dimension(120, 200));
        jPanel12.setBorder(new javax.swing.border.MatteBorder(1, 1, 1, 1, java.awt.Color.darkGray));
        addBtn.setAlignmentX(0.5F);
        addBtn.setText("ADD >>");
        addBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addBtnActionPerformed(evt);
            }
        });

        jPanel12.add(addBtn);

        delBtn.setAlignmentX(0.5F);
        delBtn.setText("DEL <<");
        delBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delBtnActionPerformed(evt);
            }
        });

        jPanel12.add(delBtn);

        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        // Inside jPanel3 the split pane spans columns 0–9, the Add/Delete panel 10–13 and the
        // chosen list 14–19.
        gridBagConstraints2.gridx = 10;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.gridwidth = 4;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints2.weighty = 100.0;
        jPanel3.add(jPanel12, gridBagConstraints2);

        jSplitPane3.setPreferredSize(new java.awt.Dimension(300, 200));
        choiceList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                choiceListValueChanged(evt);
            }
        });

        jScrollPane1.setViewportView(choiceList);

        // File list on the right of the split pane, directory tree on the left.
        jSplitPane3.setRightComponent(jScrollPane1);

        dirTree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
                dirTreeValueChanged(evt);
            }
        });

        jScrollPane2.setViewportView(dirTree);

        jSplitPane3.setLeftComponent(jScrollPane2);

        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.gridwidth = 10;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints2.weighty = 100.0;
        jPanel3.add(jSplitPane3, gridBagConstraints2);

        jScrollPane3.setPreferredSize(new java.awt.Dimension(180, 200));
        chosedList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                chosedListValueChanged(evt);
            }
        });

        jScrollPane3.setViewportView(chosedList);

        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 14;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.gridwidth = 6;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints2.weighty = 100.0;
        jPanel3.add(jScrollPane3, gridBagConstraints2);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.gridheight = 10;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 100.0;
        jPanel1.add(jPanel3, gridBagConstraints1);

        jPanel4.setPreferredSize(new java.awt.Dimension(600, 50));
        jPanel4.setBorder(new javax.swing.border.EtchedBorder());
        okBtn.setText("OK");
        okBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okBtnActionPerformed(evt);
            }
        });

        jPanel4.add(okBtn);

        cancelBtn.setText("CANCEL");
        cancelBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelBtnActionPerformed(evt);
            }
        });

        jPanel4.add(cancelBtn);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 15;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 100.0;
        jPanel1.add(jPanel4, gridBagConstraints1);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

    }

    /**
     * Delete is disabled first and only comes back through chosedListValueChanged on a new
     * selection. When the model returns null for its chosen files, an empty array is shown
     * instead.
     */
    private void delBtnActionPerformed(java.awt.event.ActionEvent evt) {
        delBtn.setEnabled(false);
        Object[] files= chosedList.getSelectedValues();
        model.deleteChosed(files); 
        Object[] o=model.getFileChosedModel(); 
        if(o!=null)
            chosedList.setListData(model.getFileChosedModel());
        else
            chosedList.setListData(new Object[0]);
    }

    /**
     * The selected files are read before clearSelection, because clearing fires
     * choiceListValueChanged and would leave nothing to read.
     */
    private void addBtnActionPerformed(java.awt.event.ActionEvent evt) {
        addBtn.setEnabled(false);
        Object[] files= choiceList.getSelectedValues();
        choiceList.clearSelection();
        model.addChosed(files); 
         chosedList.setListData(model.getFileChosedModel());
    }

    /**
     * Search stays disabled after a successful run and is re-enabled only when validation fails or
     * an exception is caught, so at most one connection is opened per dialog.
     */
    private void searchBtnActionPerformed(java.awt.event.ActionEvent evt) {
        Vector nodes=null;
        Vector choices=null;
        searchBtn.setEnabled(false);
        if(!verified())
        {
            searchBtn.setEnabled(true);
            return ;
        } 
         try{
        // The controller is assigned before any listing is attempted, so it is non-null even when
        // the calls below throw.
        controller=new JBeesFTPBatchController(host,port,user,passwd,jbconf);
        controller.getStatus(begDir);
        choices=controller.getFiles();
        nodes=controller.getDirs();
        // A search fails only when both the file and directory lists are null; one null list is
        // accepted here.
        if(nodes==null && choices==null) 
            throw new Exception("Maybe you don't have priority");
        // The model gets the connection settings before the first choices, and the choices are
        // stored before the tree exists.
        model.setFTPBatchModel(host,port,begDir,savedBegDir,user,passwd);
        model.setChoices(choices);
        // The tree is rebuilt from scratch with begDir, exactly as typed, as the root label.
        treeNode=new JBeesFTPBatchTreeNode(begDir);
        treeNode.createNodes(treeNode,nodes);
        dirTree.setModel(new DefaultTreeModel(treeNode));
        // path keeps a leading "/" so it can be compared with the path rebuilt from the tree in
        // dirTreeValueChanged. For example, "pub" becomes "/pub". The tree root keeps begDir
        // exactly as typed.
        if(begDir.startsWith("/"))
            path=begDir;
        else
             path="/" + begDir;
        // A null file list leaves whatever choiceList showed before.
        if(choices!=null)
            choiceList.setListData(choices);
         }catch(Exception e)
        {
            searchBtn.setEnabled(true);
            JOptionPane.showMessageDialog(null, "Exception occurred during searching " +
                    e.getMessage(),
                    "Error",JOptionPane.ERROR_MESSAGE);
        }
        
    }
    /**
     * Checks the host, port, directories and credentials in that order, showing an error and
     * returning false at the first failure. Fields validated before a failure are already written,
     * so a later failure still leaves them updated.
     */
    private boolean verified()
    {
        if(hostText.getText()==null || hostText.getText().trim().length()==0)
        {
             JOptionPane.showMessageDialog(null, "You must enter a valid host",
            "Error",JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // The host is stored untrimmed; trim is used only for the blank check.
        host=hostText.getText();
        if(portText.getText()==null || portText.getText().trim().length()==0) 
            port=21;
        else{
        try{
        // For example, "8021" gives 8021, "abc" fails parsing, and "0" or "-5" are rejected by the
        // check below, all ending in the same port error.
        port=Integer.parseInt(portText.getText().trim());
        if(port <=0)
            throw new Exception();
        }catch(Exception e)
        {
            JOptionPane.showMessageDialog(null, "You must enter a valid port",
            "Error",JOptionPane.ERROR_MESSAGE);
            return false;
        }
        }
        // Both directories are trimmed before the emptiness check, so a field of spaces is
        // rejected.
        begDir=begdirText.getText().trim();
        savedBegDir=savetodirText.getText().trim();
        if(begDir==null || begDir.length()==0 || savedBegDir==null || savedBegDir.length()==0)
        {
            JOptionPane.showMessageDialog(null, "You must enter valid directories",
            "Error",JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if(this.authCkb.isSelected())
        {
            if(userText.getText()==null || userText.getText().trim().length()==0 || passwdText.getPassword()==null)
            {
                 JOptionPane.showMessageDialog(null, "User name or password must not be null",
                 "Error",JOptionPane.ERROR_MESSAGE);
                 return false;
            }
            user=userText.getText();
            // The password characters become a String for the controller.
            passwd=new String(passwdText.getPassword());
        }
        return true;
    }

    /**
     * Any error while closing the controller is ignored, so OK always records OPTION_OK and
     * disposes.
     */
    private void okBtnActionPerformed(java.awt.event.ActionEvent evt) {
        try{
        if(this.controller!=null)
            controller.close();
        }catch(Exception e){}
        model.setRetOption(OPTION_OK);
        setVisible(false);
        dispose();
    }

    /**
     * Runs on every tree selection, including the first one made after a search installs a tree
     * model.
     */
    private void dirTreeValueChanged(javax.swing.event.TreeSelectionEvent evt) {
        chosedNode=(DefaultMutableTreeNode)dirTree.getLastSelectedPathComponent();
        TreePath tp=dirTree.getSelectionPath();
        // A null path means the selection was cleared, and nothing is loaded.
        if(tp==null) return;
        // build the absolute remote path of the selected directory
        Object[] treepath=tp.getPath();
        // Joins the node labels with "/" unless a label already starts with "/" or the buffer ends
        // with "/". For example, root "/pub" then "incoming" gives "/pub/incoming", root "/" then
        // "etc" gives "/etc", and root "pub" alone gives "/pub", matching the path set by the
        // search.
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<treepath.length;i++)
        {
            if(treepath[i].toString().startsWith("/"))
                sb.append(treepath[i].toString());
            else if(sb.toString()!=null && sb.toString().endsWith("/"))
                        sb.append(treepath[i].toString());
                    else
                        sb.append("/").append(treepath[i].toString());
        }
        // Remote directories that differ only in case are different paths.
        if(path.equals(sb.toString()))
            return;
        path=sb.toString();
        // The model calls that follow take no path, so the current path must be set first.
        this.model.setCurrentPath(path);
        // A directory the model already has choices for is shown from the model without contacting
        // the server.
        if(model.isPopulated())
        {
            java.util.Vector choiceModel=model.getChoices();
            choiceList.setListData(choiceModel);
        }
        else
            getDataFromFtpServer();
    }
    /**
     * Only reached from a tree selection, and the tree has a model only after a successful search,
     * so controller and treeNode are set here. The method lists path, stores the files in the
     * model, adds the subdirectories under chosedNode and shows the files.
     */
    private void getDataFromFtpServer()
    {
        Vector choices=null;
        Vector nodes=null;
        try{
            controller.getStatus(path);
            choices=controller.getFiles();
            nodes=controller.getDirs();
            // A failed listing is reported as in the search, and nothing is stored for the path.
            if(nodes==null || choices==null)
                throw new Exception("Maybe you don't have priority");
            model.setChoices(choices);
            // Called on the root node object, with chosedNode as the parent that receives the new
            // directory nodes.
            treeNode.createNodes(chosedNode,nodes);
            choiceList.removeAll();
            if(debug)
                System.out.println("enter getDataFromFtpServer");
            choiceList.setListData(choices);
        }catch(Exception e)
        {
            JOptionPane.showMessageDialog(null, "Exception occurred during searching " +
                    e.getMessage(),
                    "Error",JOptionPane.ERROR_MESSAGE);
        }
       
    }

    /**
     * An index of -1 means nothing is selected, which is also the state after setListData replaces
     * the data.
     */
    private void chosedListValueChanged(javax.swing.event.ListSelectionEvent evt) {
        if(chosedList.getSelectedIndex()!=-1)
            delBtn.setEnabled(true);
        else
            delBtn.setEnabled(false);
    }

    /**
     * Add tracks the file list's selection in the same way that Delete tracks the chosen list.
     */
    private void choiceListValueChanged(javax.swing.event.ListSelectionEvent evt) {
        if(choiceList.getSelectedIndex()!=-1)
            addBtn.setEnabled(true);
        else
            addBtn.setEnabled(false);
    }

    /**
     * Same as OK apart from the option recorded.
     */
    private void cancelBtnActionPerformed(java.awt.event.ActionEvent evt) {
        try{
        if(this.controller!=null)
            controller.close();
        }catch(Exception e){}
        model.setRetOption(OPTION_CANCEL);
        setVisible(false);
        dispose();
    }

    /**
     * Changes only whether the fields are editable; their text is kept, and verified() reads it
     * only while the box is checked.
     */
    private void authCkbActionPerformed(java.awt.event.ActionEvent evt) {
        if(this.authCkb.isSelected())
        {
            this.userText.setEditable(true);
            this.passwdText.setEditable(true);
        }
        else{
            this.userText.setEditable(false);
            this.passwdText.setEditable(false);
        }
    }

    /** Closes the dialog */
    final void closeDialog(java.awt.event.WindowEvent evt) {
        // Shares the close-and-cancel sequence with the Cancel button.
        try{
        if(this.controller!=null)
            controller.close();
        }catch(Exception e){}
        model.setRetOption(OPTION_CANCEL);
        setVisible(false);
        dispose();
    }

    private javax.swing.JButton addBtn;
    private javax.swing.JTextField begdirText;
    private javax.swing.JButton cancelBtn;
    private javax.swing.JCheckBox authCkb;
    /**
     * Files of the directory currently selected in the tree.
     */
    private javax.swing.JList choiceList;
    /**
     * The model's chosen files, refreshed after every add or delete.
     */
    private javax.swing.JList chosedList;
    private javax.swing.JButton delBtn;
    /**
     * Remote directory tree; it has no model until a search succeeds.
     */
    private javax.swing.JTree dirTree;
    private javax.swing.JTextField hostText;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JSplitPane jSplitPane3;
    private javax.swing.JButton okBtn;
    private javax.swing.JTextField portText;
    private javax.swing.JPasswordField passwdText;
    private javax.swing.JButton searchBtn;
    private javax.swing.JTextField savetodirText;
    private javax.swing.JTextField userText;
     
}
