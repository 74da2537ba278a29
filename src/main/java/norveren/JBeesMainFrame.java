/*
 * Runs the main download-manager window: one set of actions backs the menu bar, tool bar and popup
 * menu, and a tree on the left switches a CardLayout among five job tables. Each table mirrors a
 * Vector of job records row for row, and hsset holds the lower-cased URLs of listed jobs so
 * urlExist can report duplicates. Jobs move between lists: timer tasks push schedule jobs into the
 * queue, clock ticks start queued jobs as download teams, team status events move finished work to
 * the downloaded or resume list, and user actions stop, restart, edit or delete selected rows.
 * Download, clock and timer threads reach the vectors and tables under the lock object, while the
 * chg methods decide which actions the visible list allows. Exiting stops running teams so their
 * progress lands in the lists before they are handed to JBeesInit.
 */
package norveren;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashSet;
import java.util.Timer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import norveren.ftp.JBeesFtpTeam;
import norveren.ftpbatch.model.JBeesFTPBatchModel;
import norveren.ftpbatch.model.JBeesFTPFileChosed;
import norveren.ftpbatch.view.JBeesFTPBatchDlg;
import norveren.http.JBeesHttpTeam;

/*
 * Description:
 *      主视图
 * 主要完成：
 *      1、菜单和工具栏的建立（需要一些从文件中取得图标和事件，所以需要先建立
 * 好前面的一些东西）
 *      2、界面的布局
 *      3、初始化工作
 *      4、一些按钮的方法
 *      5、Action处理
 */

public class JBeesMainFrame extends JFrame 
                            implements TreeSelectionListener, 
                                       JBeesTeamStatusListener, 
                                       JBeesClockListener
{
	private boolean debug = false;

	/* 检查更新的线程，退出时将其中断 */
	private Thread ckuThread = null;     

	/**
	 * Codes for whatLeaf, one per tree leaf and its table; doSelectAll, doDeselectAll, doDelete,
	 * doEdit and doDelcomm switch on them to pick the table and vector to work on.
	 */
	private final int INRUN = 0;
	private final int INQUEUE = 1;
	private final int INRESUME = 2;
	private final int INDOWNLOADED = 3;
	private final int INSCHEDULE = 4;


	/**
	 * Set only by valueChanged. It starts at INRUN because Running is the first card added to
	 * workPanel, and so the one CardLayout shows at start.
	 */
	private int whatLeaf = INRUN;        
	private boolean inExiting = false;     // 用以标志是否在退出状态


	/* action 定义 */
	private Action exitAction;
	/**
	 * Each action is built in initAction with a name that matches a command string doAction
	 * compares. The same object goes into the menus and the popup, so enabling it there follows
	 * for both; toolbar buttons are switched next to their actions.
	 */
	private Action scheduleAction;
	private Action ftpBatchAction;
	private Action httpBatchAction;
	private Action addAction;
	private Action deleteAction;
	private Action editAction;
	private Action selectAllAction;
	private Action deSelectAllAction;
	private Action startAction;
	private Action stopAction;
	private Action startallAction;
	private Action checkUpdateAction;
	private Action preferencesAction;
	private Action aboutAction;
	private Action helpAction;
	private Action againAction;

	/* toolbar button 的定义 */
	private ActionButton startButton;
	/**
	 * Kept as fields so their enabled state can be set beside the matching action. The three
	 * look-and-feel buttons disable whichever look doAction last chose and enable the other two.
	 */
	private ActionButton deleteButton;
	private ActionButton stopButton;
	private ActionButton windowButton;
	private ActionButton motifButton;
	private ActionButton metalButton;
	private ActionButton scheduleButton;
	private ActionButton addButton;
	private ActionButton ftpBatchButton;


	/**
	 * Its card names are the runStr to scheduleStr strings, which valueChanged also receives as
	 * tree leaf labels.
	 */
	JPanel workPanel;              // 做工作的Panel, 布局是CardLayout
	/**
	 * Row i of each table is element i of its vector below; every change removes or appends in
	 * both at once, and deletions walk indices from the end so the pairing holds.
	 */
	JTable runningTable;          
	JTable queueTable;
	JTable resumeTable;
	JTable downloadedTable;
	JTable scheduleTable;

	/* 每个table所对应的Vector */
	private Vector runningVector = new Vector();     
	/**
	 * Null until initJBees loads them from JBeesInit, which also replaces a null result with an
	 * empty Vector; runningVector starts empty because running jobs are never loaded.
	 */
	private Vector queueVector;                     
	private Vector resumeVector;
	private Vector downloadedVector;
	private Vector scheduleVector;

	/**
	 * Guards the vectors and their tables against the download, clock and timer threads. It is not
	 * the frame itself: AWT locks the frame (Frame.getState) while it holds the tree lock, and a
	 * download thread holding the frame while it updates a table would deadlock with it.
	 */
	private final Object lock = new Object();

	private JBeesConfInfo jbconf;          // 配置信息
	/**
	 * Keys are lower-cased URLs, some also trimmed. urlExist matches only the exact string, so a
	 * lookup finds an entry only in that form.
	 */
	private HashSet hsset;                 // 用以检验此url是否存在

	/* 以下五个为CardLayout有关Panel的名字*/
	static final String runStr = "Running";
	static final String inqStr = "In Queue";
	static final String resStr = "Resume Queue";
	static final String dldStr = "Downloaded Files";
	static final String scheduleStr = "Schedule Queue";


	/**
	 * Handed to every JBeesTableModel and every JBeesUtils row helper, so all five tables use the
	 * same value.
	 */
	static final int maxRow = 10;


	/**
	 * Built by loadImage before initComponents because the actions made there take these icons;
	 * table rows reuse the same instances in their status column.
	 */
	private Icon menuIcon;                 // JBees固定图标
	private Icon addIcon;
	private Icon aboutIcon;
	private Icon delIcon;
	private Icon downloadIcon; 
	private Icon startIcon;
	private Icon stopIcon;
	private Icon resumeIcon;
	private Icon runningIcon;
	private Icon unixIcon;
	private Icon windowIcon;
	private Icon metalIcon;
	private Icon editIcon;
	private Icon exitIcon;
	private Icon startallIcon;
	private Icon queueIcon;
	private Icon preferencesIcon;
	private Icon helpIcon;
	private Icon againIcon;
	private Icon scheduleIcon;
	/**
	 * Package-visible and replaceable through setMusicIcon by other classes.
	 */
	Icon musicIcon;
	private Icon scheduleTableIcon;
	private Icon ftpbatchIcon;
	private Icon selectallIcon;
	private Icon deselectallIcon;
	private Icon updateIcon;
	
	/**
	 * Filled by addPopItem from the shared actions; listener classes may swap it via setPopupMenu.
	 */
	JPopupMenu jpopmenu;          // 右键菜单

	/**
	 * Each tick calls clockChanged, which starts queued jobs; exitForm interrupts it.
	 */
	private JBeesClock jbclock;   // 时钟

	JBeesAudio  jba;              // 背景音乐

	/**
	 * One Timer runs every JBeesTimerTask, and each task reaches doScheduleWork when its date
	 * comes; exitForm cancels it, dropping every pending task at once.
	 */
	Timer scheduleTimer;          // 用于调度TimerTask

	Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
                                             // 取得屏幕大小

	/*
	 * 构造器
	 */
	public JBeesMainFrame()
	{
		setTitle("JAVA Dancing Bees");
		// Order matters: icons must exist before initComponents builds actions from them, tables
		// must exist before initJBees fills them, and the clock and timer start last so their
		// callbacks only meet loaded, non-null vectors.
		loadImage();
		// Created before initJBees, whose fill methods add every loaded URL to it.
		hsset = new HashSet();
		addWindowListener(new JBeesWindowListener(this));

		Image ig = JBeesUtils.getImage("bee1r.gif", this);
		setIconImage(ig);

		jba = new JBeesAudio();

		initComponents();             // 初始化组件

		initJBees();                  // 初始化数据结构等

		// The listener is registered once initJBees has made every vector non-null, since
		// clockChanged reads them.
		jbclock = new JBeesClock();
		jbclock.addJBeesClockListener(this);

		// initScheduleTask needs this Timer, so it is created first.
		scheduleTimer = new Timer();
		initScheduleTask();
	}

	/*
	 * 初始化时计划表,起动这个TimerTask后就不必管它了
	 */
	private void initScheduleTask()
	{
		// scheduleVector cannot be null here, because initJBees swaps a null result for an empty
		// Vector.
		if (scheduleVector.size() == 0)
		{
			return;
		}

		// The same default-locale date-time format doSchedule and doEditSchedule use, so saved
		// date strings are read back as they were written.
		DateFormat df = DateFormat.getDateTimeInstance();

		for (int i = 0; i < scheduleVector.size(); i++)
		{
			JBeesScheduleInfo jbsi = 
			               (JBeesScheduleInfo)scheduleVector.elementAt(i);
			Date date = null;
			try
			{
				// A parse failure leaves date null; the empty catch lets the loop carry on.
				date = df.parse(jbsi.getDate());
			}
			catch (ParseException e)
			{
			}

			// Every job gets a task even when its date does not parse, so doDelschedule and
			// doEditSchedule can always call cancel on getTimerTask(). Timer.schedule with a date
			// already past runs the task at once, so jobs whose time passed while the program was
			// closed move to the queue right after start.
			JBeesTimerTask jtt = new JBeesTimerTask(jbsi.getURL(), this);
			jbsi.setTimerTask(jtt);
			// A date that does not parse leaves the job listed but unscheduled until it is edited.
			if (date != null)
				scheduleTimer.schedule(jtt, date);
		}
	}

	/*
	 * 初始化数据结构
	 */
	private void initJBees()
	{
		// Loads the saved configuration and the four lists; a list that comes back null becomes an
		// empty Vector so no later method tests for null, and a non-null list is echoed into its
		// table and into hsset.
		JBeesInit jbinit = new JBeesInit();
		jbconf = jbinit.getConfInfo();
		queueVector = jbinit.getQueueInfo();
		resumeVector = jbinit.getResumeInfo();
		downloadedVector = jbinit.getDownloadedInfo();
		scheduleVector = jbinit.getScheduleInfo();

		if (queueVector != null)
			fillQueueTable();
		else
			queueVector = new Vector();

		if (resumeVector != null)
			fillResumeTable();
		else
			resumeVector = new Vector();

		if (downloadedVector != null)
			fillDownloadedTable();
		else
			downloadedVector = new Vector();

		if (scheduleVector != null)
			fillScheduleTable();
		else
			scheduleVector = new Vector();
	}

	/*
	 * 由JBeesTimerTask调用，将到时的Schedule任务移入Queue
	 * @param url	Schedule Queue中的某个URL
	 */
	void doScheduleWork(String url)
	{
		// Runs on the Timer thread, so the schedule and queue change under lock, away from the
		// clock and download threads.
		synchronized (lock)
		{
			/* first check if exist */
			int index = findURLinSchedule(url);

			// The job may be gone, since doDelschedule or doEditSchedule can remove it before a
			// task that has already begun finishes. The match is case-insensitive and takes the
			// first hit, so with two entries for one URL the earlier row moves.
			if (index == -1)           // 不存在
				return;

			// deleteTableRow removes the selected rows, so selecting just this row makes it drop
			// the row that matches the vector index.
			scheduleTable.setRowSelectionInterval(index, index);
			JBeesUtils.deleteTableRow(scheduleTable, maxRow);

			JBeesScheduleInfo jbsi = (JBeesScheduleInfo)scheduleVector.elementAt(index);
			scheduleVector.removeElementAt(index);
			// Only URL, file name and credentials carry over; the date and timer task stay behind.
			// The URL stays in hsset because the job is still listed, now in the queue.
			JBeesQueueInfo jbqi = new JBeesQueueInfo();
			jbqi.setURL(jbsi.getURL());
			jbqi.setLocalFileName(jbsi.getLocalFileName());
			jbqi.setUser(jbsi.getUser());
			jbqi.setPasswd(jbsi.getPasswd());

			queueVector.addElement(jbqi);
			// Queue rows hold icon, local file and URL, in that column order.
			Object[] o = new Object[3];
			o[0] = queueIcon;
			o[2] = jbqi.getURL();
			o[1] = jbqi.getLocalFileName();

			JBeesUtils.fillTableRow(queueTable, o, maxRow);
		}
	}

	/**
	 * Linear, case-insensitive search returning the first matching index or -1; url must not be
	 * null because its equalsIgnoreCase is the call made.
	 */
	private int findURLinSchedule(String url)
	{
		for (int i = 0; i < scheduleVector.size(); i++)
		{
			JBeesScheduleInfo jbsi = (JBeesScheduleInfo)scheduleVector.elementAt(i);
			if (url.equalsIgnoreCase(jbsi.getURL()))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Appends one row per saved job in vector order, keeping row i equal to element i, and records
	 * each URL lower-cased in hsset.
	 */
	private void fillScheduleTable()
	{
		for (int i = 0; i < scheduleVector.size(); i++)
		{
			Object[] col = new Object[4];
			col[0] = scheduleTableIcon;
			JBeesScheduleInfo jbsi = (JBeesScheduleInfo)scheduleVector.elementAt(i);
			col[1] = jbsi.getLocalFileName();
			col[2] = jbsi.getDate();
			col[3] = jbsi.getURL();
			hsset.add(jbsi.getURL().toLowerCase());
			JBeesUtils.fillTableRow(scheduleTable, col, maxRow);
		}
	}

	/**
	 * A queue record either wraps a resume record, for a partly downloaded job sent back to the
	 * queue, or holds a plain URL and file name; the row and the hsset key come from whichever is
	 * present.
	 */
	private void fillQueueTable()
	{
		for (int i = 0; i < queueVector.size(); i++)
		{
			Object[] col = new Object[3];
			col[0] = queueIcon;
			JBeesQueueInfo jbqi = (JBeesQueueInfo)queueVector.elementAt(i);
			JBeesResumeFileInfo jbrf = jbqi.getResumeInfo();
			if (jbrf != null)
			{
				col[1] = jbrf.getLocalFileName();
				col[2] = jbrf.getOrgURL();
				hsset.add(jbrf.getOrgURL().toLowerCase());
			}
			else
			{
				col[1] = jbqi.getLocalFileName();
				col[2] = jbqi.getURL();
				hsset.add(jbqi.getURL().toLowerCase());
			}
			JBeesUtils.fillTableRow(queueTable, col, maxRow);
		}
	}

	/**
	 * Percentage is read as a fraction and shown as a whole percent: 0.456 becomes 45.6, cast to
	 * 45, shown as 45%. The cast truncates, so 0.999 shows 99%.
	 */
	private void fillResumeTable()
	{
		for (int i = 0; i < resumeVector.size(); i++)
		{
			Object[] col = new Object[5];
			col[0] = resumeIcon;
			JBeesResumeFileInfo jbrf = 
			           (JBeesResumeFileInfo)resumeVector.elementAt(i);
			col[1] = jbrf.getLocalFileName();
			// Lengths are boxed as Long for the table column.
			col[2] = new Long(jbrf.getRemoteFileLength());

			StringBuffer percent = new StringBuffer();
			percent.append((int)(jbrf.getPercentage() * 100.0));
			percent.append("%");
			col[3] = percent.toString();

			col[4] = jbrf.getOrgURL();

			hsset.add(jbrf.getOrgURL().toLowerCase());
			JBeesUtils.fillTableRow(resumeTable, col, maxRow);
		}
	}

	/**
	 * Rows hold icon, local file, file length and URL; each URL goes lower-cased into hsset.
	 */
	private void fillDownloadedTable()
	{
		for (int i = 0; i < downloadedVector.size(); i++)
		{
			Object[] col = new Object[4];
			col[0] = downloadIcon;
			JBeesDownloadedFileInfo jbdf = 
			           (JBeesDownloadedFileInfo)downloadedVector.elementAt(i);
			col[1] = jbdf.getLocalFileName();
			col[2] = new Long(jbdf.getFileLength());
			col[3] = jbdf.getURL();

			hsset.add(jbdf.getURL().toLowerCase());
			JBeesUtils.fillTableRow(downloadedTable, col, maxRow);
		}
	}

	/**
	 * Builds every Icon the actions, tool bar and table rows use, each an ImageIcon around the
	 * Image JBeesUtils.getImage returns for the named file.
	 */
	private void loadImage()
	{
		menuIcon = new ImageIcon(JBeesUtils.getImage("bee1r.gif",this));

		queueIcon = new ImageIcon(JBeesUtils.getImage("queue.gif", this));

		preferencesIcon = new ImageIcon(JBeesUtils.getImage("preferences.gif",
		                     this));

		startallIcon = new ImageIcon(JBeesUtils.getImage("startall.gif",this));

		editIcon = new ImageIcon(JBeesUtils.getImage("edit.gif",this));

		exitIcon = new ImageIcon(JBeesUtils.getImage("exit.gif",this));

		metalIcon = new ImageIcon(JBeesUtils.getImage("metal.gif",this));

		aboutIcon = new ImageIcon(JBeesUtils.getImage("about.gif",this));

		startIcon = new ImageIcon(JBeesUtils.getImage("start.gif",this));

		helpIcon = new ImageIcon(JBeesUtils.getImage("help.gif",this));

		stopIcon = new ImageIcon(JBeesUtils.getImage("stop.gif",this));

		addIcon = new ImageIcon(JBeesUtils.getImage("add.gif",this));

		delIcon = new ImageIcon(JBeesUtils.getImage("del.gif",this));

		resumeIcon = new ImageIcon(JBeesUtils.getImage("resume.gif",this));

		downloadIcon = new ImageIcon(JBeesUtils.getImage("download.gif",this));

		runningIcon = new ImageIcon(JBeesUtils.getImage("running.gif",this));

		unixIcon = new ImageIcon(JBeesUtils.getImage("unix.gif",this));

		windowIcon = new ImageIcon(JBeesUtils.getImage("window.gif",this));

		againIcon = new ImageIcon(JBeesUtils.getImage("again.gif",this));

		scheduleIcon = new ImageIcon(JBeesUtils.getImage("schedule.gif",this));

		scheduleTableIcon = new ImageIcon(JBeesUtils.getImage("scheduletable.gif",this));

		musicIcon = new ImageIcon(JBeesUtils.getImage("music.gif", this));

		ftpbatchIcon = new ImageIcon(JBeesUtils.getImage("ftpbatch.gif", this));

		selectallIcon = new ImageIcon(JBeesUtils.getImage("selectall.gif", this));

		deselectallIcon = new ImageIcon(JBeesUtils.getImage("deselectall.gif", this));

		updateIcon = new ImageIcon(JBeesUtils.getImage("update.gif", this));
	}

	/**
	 * Lays out the tool bar to the north, a split pane of tree and table cards in the centre and a
	 * status panel with the application icon to the south.
	 */
	private void initComponents()
	{
		/* menu */
		JMenuBar mb = new JMenuBar();
		// Must come before addMenu, addToolButtons and addPopItem, which all take the action
		// fields and would otherwise get nulls.
		initAction();
		addMenu(mb);
		setJMenuBar(mb);

		/* toolbar */
		Container con = getContentPane();
		con.setLayout(new BorderLayout());
		JToolBar jtb = new JToolBar();
		addToolButtons(jtb);
		con.add(jtb, BorderLayout.NORTH);

		JSplitPane jsp = new JSplitPane();
		addJspTree(jsp);
		addJspTable(jsp);
		con.add(jsp, BorderLayout.CENTER);

		/* status bar */
		JPanel statusPanel = new JPanel();
		statusPanel.add(new JLabel(menuIcon));
		con.add(statusPanel, BorderLayout.SOUTH);

		/* popup menu */
		jpopmenu = new JPopupMenu();
		// The popup is filled before any table listener exists; each table gets its own listener
		// class, given this frame.
		addPopItem();
		/* popup trigger */
		runningTable.addMouseListener(new JBeesTableMouseListener(this));

		resumeTable.addMouseListener(new JBeesResumeMouseListener(this));

		queueTable.addMouseListener(new JBeesQueueMouseListener(this));

		downloadedTable.addMouseListener(new JBeesDownloadedMouseListener(this));

		scheduleTable.addMouseListener(new JBeesScheduleMouseListener(this));
	}

	/**
	 * Actions that need a selection or a non-empty list start disabled; valueChanged and the chg
	 * methods turn them on as the visible list allows.
	 */
	private void initAction()
	{
		exitAction = new JBeesUIAction("Exit", exitIcon, this);
		addAction = new JBeesUIAction("Add", addIcon, this);
		ftpBatchAction = new JBeesUIAction("FTP batch", ftpbatchIcon, this);
		deleteAction = new JBeesUIAction("Delete", delIcon, this);
		deleteAction.setEnabled(false);
		editAction = new JBeesUIAction("Edit", editIcon, this);
		editAction.setEnabled(false);
		startAction = new JBeesUIAction("Start", startIcon, this);
		startAction.setEnabled(false);
		stopAction = new JBeesUIAction("Stop", stopIcon, this);
		stopAction.setEnabled(false);
		startallAction = new JBeesUIAction("Start all", startallIcon, this);
		startallAction.setEnabled(false);
		againAction = new JBeesUIAction("Download again", againIcon, this);
		againAction.setEnabled(false);
		preferencesAction = new JBeesUIAction("Preferences",
		           preferencesIcon, this);
		aboutAction = new JBeesUIAction("About", aboutIcon, this);
		helpAction = new JBeesUIAction("Help", helpIcon, this);
		scheduleAction = new JBeesUIAction("Schedule", scheduleIcon, this);
		checkUpdateAction = new JBeesUIAction("Check update", updateIcon, this);
		checkUpdateAction.setEnabled(false);
		selectAllAction = new JBeesUIAction("Select all", selectallIcon, this);
		deSelectAllAction = new JBeesUIAction("Deselect all", deselectallIcon, this);
		deSelectAllAction.setEnabled(false);
		selectAllAction.setEnabled(false);
	}

	/**
	 * Each buildMenuDetail call adds a menu built from the listed actions to mb and returns it;
	 * only Options is kept, to append the Music item, which uses its own listener instead of an
	 * action.
	 */
	private void addMenu(JMenuBar mb)
	{
		/* file menu */
		JBeesUtils.buildMenuDetail("File", new Action[]{
			ftpBatchAction,
			scheduleAction,
			null,
			exitAction
		}, mb);

		/* edit menu */
		JBeesUtils.buildMenuDetail("Edit", new Action[]{
			selectAllAction,
			deSelectAllAction,
			null,
			addAction,
			deleteAction,
			editAction,
		}, mb);

		/* download menu */
		JBeesUtils.buildMenuDetail("Download", new Action[]{
			startAction,
			stopAction,
			startallAction,
			null,
			againAction,
			checkUpdateAction
		}, mb);

		/* options menu */
		JMenu optionsMenu = JBeesUtils.buildMenuDetail("Options", new Action[]{
			preferencesAction
		}, mb);

		JMenuItem musicItem = new JMenuItem("Music");
		optionsMenu.add(musicItem);

		musicItem.addActionListener(new JBeesMusicAction(this, musicItem));

		JBeesUtils.buildMenuDetail("Help", new Action[]{
			helpAction,
			aboutAction
		}, mb);
	}

	/**
	 * Adding an Action to a JPopupMenu creates an item that follows the action's enabled state, so
	 * the popup needs no enabling of its own.
	 */
	private void addPopItem()
	{
		jpopmenu.add(addAction);
		jpopmenu.add(editAction);
		jpopmenu.add(deleteAction);
		jpopmenu.addSeparator();
		jpopmenu.add(ftpBatchAction);
		jpopmenu.add(scheduleAction);
		jpopmenu.addSeparator();
		jpopmenu.add(startAction);
		jpopmenu.add(stopAction);
		jpopmenu.add(startallAction);
		jpopmenu.addSeparator();
		jpopmenu.add(againAction);
		jpopmenu.add(checkUpdateAction);
	}

	/**
	 * scheduleAction is disabled right after its button is built because the first card is
	 * Running, and only chgScheduleAction turns it on. The look-and-feel buttons use fresh actions
	 * not kept in fields; Metal starts disabled, the state doAction leaves after Metal is chosen.
	 */
	private void addToolButtons(JToolBar jtb)
	{
		jtb.add(addButton = new ActionButton(addAction));
		jtb.add(deleteButton = new ActionButton(deleteAction));
		jtb.addSeparator();
		jtb.add(startButton = new ActionButton(startAction));
		jtb.add(stopButton = new ActionButton(stopAction));
		jtb.add(scheduleButton = new ActionButton(scheduleAction));
		scheduleAction.setEnabled(false);
		scheduleButton.setEnabled(false);
		jtb.addSeparator();
		jtb.add(ftpBatchButton = new ActionButton(ftpBatchAction));
		jtb.addSeparator();
		jtb.add(windowButton = new ActionButton(new JBeesUIAction("Windows",
		                   windowIcon, this)));
		jtb.add(metalButton = new ActionButton(new JBeesUIAction("Metal",
		                   metalIcon, this)));
		jtb.add(motifButton = new ActionButton(new JBeesUIAction("Motif",
		                   unixIcon, this)));
		jtb.addSeparator();
		jtb.add(new ActionButton(exitAction));
		metalButton.setEnabled(false);
	}

	/**
	 * The frame listens for tree selection, and valueChanged switches cards by leaf label.
	 */
	private void addJspTree(JSplitPane jsp)
	{
		JScrollPane jscp = new JScrollPane();
		JTree tree = (new JBeesTree()).getJTree();
		tree.addTreeSelectionListener(this);
		jscp.setViewportView(tree);
		jsp.setLeftComponent(jscp);
	}

	/**
	 * Each table is added to the CardLayout under the name its tree leaf carries; Running, added
	 * first, is the card shown at start.
	 */
	private void addJspTable(JSplitPane jsp)
	{
		workPanel = new JPanel();
		workPanel.setLayout(new CardLayout());

		    /* Running Table */
		JScrollPane jscp = new JScrollPane();
		runningTable = new JBeesJTable(this);
		runningTable.setModel(new JBeesTableModel(new String[]{
			"Status", "Local File", "File Length", "Percentage", 
			"Rate", "Time Elapsed", "Time Left", "Bees Num", "URL"
		}, maxRow));
		jscp.setViewportView(runningTable);
		// Running has nine columns, so auto-resize is off and a horizontal scroll bar always shows
		// instead of squeezing them.
		jscp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		runningTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		workPanel.add(jscp, runStr);

		    /* Queue Table */
		jscp = new JScrollPane();
		queueTable = new JBeesJTable(this);
		queueTable.setModel(new JBeesTableModel(new String[]{
			"Status", "Local File", "URL"
		}, maxRow));
		jscp.setViewportView(queueTable);
		workPanel.add(jscp, inqStr);

		    /* Resume Table */
		jscp = new JScrollPane();
		resumeTable = new JBeesJTable(this);
		resumeTable.setModel(new JBeesTableModel(new String[]{
			"Status", "Local File", "File Length", "Percentage", "URL"
		}, maxRow));
		jscp.setViewportView(resumeTable);
		workPanel.add(jscp, resStr);

		    /* Downloaded Table */
		jscp = new JScrollPane();
		downloadedTable = new JBeesJTable(this);
		downloadedTable.setModel(new JBeesTableModel(new String[]{
			"Status", "Local File", "File Length", "URL"
		}, maxRow));
		jscp.setViewportView(downloadedTable);
		workPanel.add(jscp, dldStr);

		    /* Schedule Table */
		jscp = new JScrollPane();
		scheduleTable = new JBeesJTable(this);
		scheduleTable.setModel(new JBeesTableModel(
			new String[] { "Status", "Local File", "Schedule Time", "URL" }, maxRow));

		jscp.setViewportView(scheduleTable);
		workPanel.add(jscp, scheduleStr);

		jsp.setRightComponent(workPanel);
	}


	/*
	 * 按ActionCommand分派菜单、工具栏和右键菜单的动作
	 */
	void doAction(ActionEvent evt)
	{
		// Compares the command string with each action name in turn; an unknown command does
		// nothing. The look-and-feel branches enable the other two buttons and disable the chosen
		// one before JBeesUtils applies the class name.
		String comStr = evt.getActionCommand();

		if (comStr.equals("Exit"))
		{
			exitForm();
		}
		else if (comStr.equals("Metal"))
		{
			windowButton.setEnabled(true);
			motifButton.setEnabled(true);
			metalButton.setEnabled(false);
			JBeesUtils.adjustLookandFeel("javax.swing.plaf.metal.MetalLookAndFeel", this);
		}
		else if (comStr.equals("Motif"))
		{
			windowButton.setEnabled(true);
			motifButton.setEnabled(false);
			metalButton.setEnabled(true);
			JBeesUtils.adjustLookandFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel", this);
		}
		else if (comStr.equals("Windows"))
		{
			windowButton.setEnabled(false);
			motifButton.setEnabled(true);
			metalButton.setEnabled(true);
			JBeesUtils.adjustLookandFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel", this);
		}
		else if (comStr.equals("Add"))
		{
			doAdd(null);
		}
		else if (comStr.equals("Delete"))
		{
			doDelete();               // 删除表
		}
		else if (comStr.equals("Edit"))
		{
			doEdit();
		}
		else if (comStr.equals("Start"))
		{
			doStart();
		}
		else if (comStr.equals("Start all"))
		{
			doStartAll();
		}
		else if (comStr.equals("Stop"))
		{
			doStop();
		}
		else if (comStr.equals("Download again"))
		{
			doDownloadAgain();
		}
		else if (comStr.equals("About"))
		{
			doAbout();
		}
		else if (comStr.equals("Preferences"))
		{
			doPreferences();
		}
		else if (comStr.equals("Schedule"))
		{
			doSchedule(null, null);
		}
		else if (comStr.equals("Help"))
		{
			doHelp();
		}
		else if (comStr.equals("Check update"))
		{
			doCheckUpdate();
		}
		else if (comStr.equals("Select all"))
		{
			doSelectAll();
		}
		else if (comStr.equals("Deselect all"))
		{
			doDeselectAll();
		}
		else if (comStr.equals("HTTP batch"))
		{
			doHTTPBatch();
		}
		else if (comStr.equals("FTP batch"))
		{
			doFTPBatch();
		}
	}

	private void doHTTPBatch()
	{
	}


	private void doFTPBatch()
	{
		// The model is read only after setVisible returns; the dialog fills it and records which
		// button ended it.
		JBeesFTPBatchModel model = new JBeesFTPBatchModel();
		(new JBeesFTPBatchDlg(this, jbconf, model)).setVisible(true);
		// Each chosen URL of a confirmed dialog becomes a queue job that shares the dialog's user
		// and password.
		if (model.getRetOption() == JBeesFTPBatchDlg.OPTION_OK)
		{
			JBeesFTPFileChosed jbftc = model.getChosed();
			// A confirmed dialog with nothing chosen returns without queueing anything.
			if (jbftc == null) return;
			String user = jbftc.getUser();
			String passwd = jbftc.getPasswd();
			Object[] urls = jbftc.getURLs();
			if (urls == null) return;
			for (int i = 0; i < urls.length; i++)
			{
				// Each URL gets the local file name the selection maps it to; addJob then adds the
				// row and the hsset entry.
				String localfile = jbftc.getLocalFile((String)urls[i]);
				JBeesQueueInfo jbqinfo = new JBeesQueueInfo((String)urls[i],
					                       localfile, user, passwd);
				addJob(jbqinfo);
			}
		}
	
	}
	/**
	 * Selects every row of the visible table, then lets the matching chg method enable actions for
	 * that selection; the range 0 to size-1 relies on the table having one row per vector element.
	 */
	private void doSelectAll()
	{
		switch (whatLeaf)
		{
			case INRUN:
				runningTable.setRowSelectionInterval(0, runningVector.size() - 1);
				chgRunAction();
				break;
			case INQUEUE:
				queueTable.setRowSelectionInterval(0, queueVector.size() - 1);
				chgInqAction();
				break;
			case INRESUME:
				resumeTable.setRowSelectionInterval(0, resumeVector.size() - 1);
				chgResAction();
				break;
			case INDOWNLOADED:
				downloadedTable.setRowSelectionInterval(0, downloadedVector.size() - 1);
				chgDldAction();
				break;
			case INSCHEDULE:
				scheduleTable.setRowSelectionInterval(0, scheduleVector.size() - 1);
				chgScheduleAction();
				break;
			default:
		}

		// Set after the chg call, which turns select all back on whenever the list is non-empty.
		selectAllAction.setEnabled(false);
		deSelectAllAction.setEnabled(true);
	}

	/**
	 * Clears the visible table's selection and lets the chg method drop the actions that needed
	 * it.
	 */
	private void doDeselectAll()
	{
		switch (whatLeaf)
		{
			case INRUN:
				runningTable.clearSelection();
				chgRunAction();
				break;
			case INQUEUE:
				queueTable.clearSelection();
				chgInqAction();
				break;
			case INRESUME:
				resumeTable.clearSelection();
				chgResAction();
				break;
			case INDOWNLOADED:
				downloadedTable.clearSelection();
				chgDldAction();
				break;
			case INSCHEDULE:
				scheduleTable.clearSelection();
				chgScheduleAction();
				break;
			default:
		}

		// Set after the chg call so these two states are the ones left.
		selectAllAction.setEnabled(true);
		deSelectAllAction.setEnabled(false);
	}

	private void doCheckUpdate()
	{
		// Indices are read before clearSelection, so they still point at the rows the user picked.
		int selectedIndice[] = downloadedTable.getSelectedRows();
		downloadedTable.clearSelection();

		/* 防止双次点击 */
		checkUpdateAction.setEnabled(false);
		againAction.setEnabled(false);
		
		deleteAction.setEnabled(false);
		deleteButton.setEnabled(false);

		Vector v = new Vector();
		for (int i = 0; i < selectedIndice.length; i++)
		{
			v.add(downloadedVector.elementAt(selectedIndice[i]));
		}

		// Kept in ckuThread so exitForm can interrupt a check still running.
		ckuThread = new Thread(new JBeesCheckUpdate(v, jbconf));
		ckuThread.start();
	}

	/**
	 * Serves new jobs only from its callers here: with jbs null a fresh record is made and the
	 * dialog opens with or without a preset URL; a given jbs opens the edit form.
	 */
	private void doSchedule(String url, JBeesScheduleInfo jbs)
	{
		JBeesScheduleDlg jbsd;

		/* edit a schedule job */
		if (jbs != null)
		{
			jbsd = new JBeesScheduleDlg(this, "Edit a schedule job", jbs);
		}
		/* 新建一个schedule job，url可以为空 */
		else
		{
			jbs = new JBeesScheduleInfo();
			if (url == null)
			{
				jbsd = new JBeesScheduleDlg(this, "Schedule a job", jbs);
			}
			else
			{
				jbsd = new JBeesScheduleDlg(this, "Schedule a job", jbs, url);
			}
		}

		jbsd.showDlg();

		// A URL still null after the dialog means nothing was entered, and nothing is added.
		if (jbs.getURL() != null)
		{
			synchronized (lock)
			{
				// This key is lower-cased and trimmed; the new row goes at the table end to match
				// the vector append.
				hsset.add(jbs.getURL().toLowerCase().trim());
				JBeesTimerTask jbtt = new JBeesTimerTask(jbs.getURL(), this);
				jbs.setTimerTask(jbtt);
				scheduleVector.add(jbs);

				Object col[] = new Object[4];
				col[0] = scheduleTableIcon;
				col[1] = jbs.getLocalFileName();
				col[2] = jbs.getDate();
				col[3] = jbs.getURL();

				JBeesUtils.fillTableRow(scheduleTable, col, maxRow);

				DateFormat df = DateFormat.getDateTimeInstance(); 
				Date date = null;
				try 
				{
					date = df.parse(jbs.getDate());
				}
				catch (Exception e)
				{
				}

				scheduleTimer.schedule(jbtt, date);

				// With the schedule list on screen, select all becomes available now that it has a
				// row.
				if (whatLeaf == INSCHEDULE)
				{
					selectAllAction.setEnabled(true);
					deSelectAllAction.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Moves the selected downloaded entries back to the queue as fresh jobs and deletes their
	 * local files, so the clock downloads them from the beginning.
	 */
	private void doDownloadAgain()
	{
		if (downloadedTable.getSelectedRowCount() > 0)
		{
			/* 防止双次点击 */
			againAction.setEnabled(false);

			/* 各删除已不可用 */
			deleteAction.setEnabled(false);
			deleteButton.setEnabled(false);
			
			checkUpdateAction.setEnabled(false);

			int[] index = JBeesUtils.deleteTableRow(downloadedTable, maxRow);

			synchronized (lock)
			{
				// deleteTableRow returns the removed row indices, walked from the last down so
				// each removal leaves lower indices valid: with rows 1 and 3 chosen, removing
				// element 3 first keeps element 1 in place, while removing 1 first would shift the
				// old 3 to 2.
				for (int i = index.length - 1; i >= 0; i--)
				{
					JBeesDownloadedFileInfo jbdfinfo = 
					             (JBeesDownloadedFileInfo)downloadedVector.elementAt(index[i]);
					downloadedVector.removeElementAt(index[i]);

					JBeesQueueInfo jbqinfo = new JBeesQueueInfo();
					jbqinfo.setURL(jbdfinfo.getURL());
					jbqinfo.setLocalFileName(jbdfinfo.getLocalFileName());
					jbqinfo.setUser(jbdfinfo.getUser());
					jbqinfo.setPasswd(jbdfinfo.getPasswd());

					queueVector.addElement(jbqinfo);

					/* 删除已Downloaded File并忽略一切错误 */
					try
					{
						// Whether delete succeeded is not checked; the URL stays in hsset because
						// the job is still listed, now in the queue.
						File f = new File(jbdfinfo.getLocalFileName());
						f.delete();
					}
					catch (Exception e) {}

					/* add to queue table */
					Object[] o = new Object[3];

					o[0] = queueIcon;
					o[1] = jbqinfo.getLocalFileName();
					o[2] = jbqinfo.getURL();
					JBeesUtils.fillTableRow(queueTable, o, maxRow);
				}
			}
		}
	}

	private void doHelp()
	{
		new JBeesHelpDlg();
	}

	private void doPreferences()
	{
		// The dialog receives the same jbconf object the clock reads for its job count and
		// exitForm hands to JBeesInit.
		JBeesPreferencesDlg jdpdlg = new JBeesPreferencesDlg(this, true, jbconf);
		jdpdlg.setVisible(true);
	}

	private void doAbout()
	{
		(new JBeesAboutDlg(this, true)).show();
	}

	/*
	 * 停止选中的任务，完成的移入Downloaded Files，未完成的移入Resume Queue
	 */
	private void doStop()
	{
		// Under lock so a status event cannot move the same team while it is being stopped; the
		// getStopped check in JBeesTeamStatusChanged turns away the team's later events.
		synchronized (lock)
		{
			stopAction.setEnabled(false);
			stopButton.setEnabled(false);

			deleteAction.setEnabled(false);
			deleteButton.setEnabled(false);


			int[] index = JBeesUtils.deleteTableRow(runningTable, maxRow);

			for (int i = index.length - 1; i >= 0; i--)
			{
				// Indices run from last to first, as in doDownloadAgain, so earlier vector
				// positions do not shift.
				JBeesRunningInfo jbrinfo = (JBeesRunningInfo)runningVector.elementAt(index[i]);
				JBeesTeam jbt = jbrinfo.getJBeesTeam();
				jbt.stopDownload();
				runningVector.removeElementAt(index[i]);

				JBeesResumeFileInfo jbrfi = jbt.getResumeFileInfo();

				// A team that completed goes to the downloaded list with its resume record's URL,
				// length, file and credentials; any other becomes a resume entry, and the URL
				// stays in hsset either way.
				if (jbt.isSuccess())
				{
					JBeesDownloadedFileInfo jbdfinfo = new JBeesDownloadedFileInfo();
					jbdfinfo.setURL(jbrfi.getOrgURL());
					jbdfinfo.setFileLength(jbrfi.getRemoteFileLength());
					jbdfinfo.setLocalFileName(jbrfi.getLocalFileName());
					jbdfinfo.setUser(jbrfi.getUser());
					jbdfinfo.setPasswd(jbrfi.getPasswd());

					downloadedVector.addElement(jbdfinfo);

					Object o[] = new Object[4];
					o[0] = downloadIcon;

					o[1] = jbdfinfo.getLocalFileName();
					o[2] = new Long(jbdfinfo.getFileLength());
					o[3] = jbdfinfo.getURL();
					JBeesUtils.fillTableRow(downloadedTable, o, maxRow);
				}
				else
				{
					resumeVector.addElement(jbrfi);

					Object o[] = new Object[5];
					o[0] = resumeIcon;

					o[1] = jbrfi.getLocalFileName();
					o[2] = new Long(jbrfi.getRemoteFileLength());

					// Same whole-percent display as fillResumeTable: 0.5 shows as 50%.
					StringBuffer percent = new StringBuffer();
					percent.append((int)(jbrfi.getPercentage() * 100.0));
					percent.append("%");
					o[3] = percent.toString();

					o[4] = jbrfi.getOrgURL();
					JBeesUtils.fillTableRow(resumeTable, o, maxRow);
				}
				jbt = null;
			}


			// With no running jobs left, neither selection action applies.
			if (runningVector.size() == 0)
			{
				selectAllAction.setEnabled(false);
				deSelectAllAction.setEnabled(false);
			}
		}
	}

	private void doStartAll()
	{
		// startallAction is enabled only by chgResAction when the resume list is non-empty, and
		// doStart and doDelcomm turn it off once the list empties, so size-1 is at least 0 here.
		int size = resumeVector.size();
		resumeTable.setRowSelectionInterval(0, size - 1);
		doStart();
	}

	/**
	 * Resume entries go back to the queue wrapped in JBeesQueueInfo, so clockChanged restarts them
	 * from their saved resume record rather than from scratch.
	 */
	private void doStart()
	{
		synchronized (lock)
		{
			int[] index = JBeesUtils.deleteTableRow(resumeTable, maxRow);

			for (int i = index.length - 1; i >= 0; i--)
			{
				JBeesResumeFileInfo jbrfi = 
				           (JBeesResumeFileInfo)resumeVector.elementAt(index[i]);
				JBeesQueueInfo jbqi = new JBeesQueueInfo(jbrfi);
				queueVector.addElement(jbqi);
				// Removed only after the record has been read and wrapped.
				resumeVector.removeElementAt(index[i]);

				Object[] o = new Object[3];
				o[0] = queueIcon;
				o[1] = jbrfi.getLocalFileName();
				o[2] = jbrfi.getOrgURL();
				JBeesUtils.fillTableRow(queueTable, o, maxRow);
			}

			startAction.setEnabled(false);
			startButton.setEnabled(false);

			deleteAction.setEnabled(false);
			deleteButton.setEnabled(false);

			// With the resume list now empty, start all and select all have nothing to act on.
			if (resumeVector.size() == 0)
			{
				startallAction.setEnabled(false);
				selectAllAction.setEnabled(false);
			}

			deSelectAllAction.setEnabled(false);
		}
	}

	/**
	 * Takes the selected schedule job out of table, vector and hsset and cancels its task, shows
	 * the dialog without holding the lock, then appends the job again with a new task for whatever
	 * date it now holds.
	 */
	private void doEditSchedule()
	{
		editAction.setEnabled(false);

		JBeesScheduleInfo jbsi;
		synchronized (lock)
		{
			int [] index = JBeesUtils.deleteTableRow(scheduleTable, maxRow);
			jbsi = (JBeesScheduleInfo)scheduleVector.elementAt(index[0]);
			scheduleVector.removeElementAt(index[0]);
			hsset.remove(jbsi.getURL().trim().toLowerCase());
			// Cancelled before the dialog so the old time cannot fire during editing; a cancelled
			// TimerTask can never be scheduled again, hence the new task below.
			jbsi.getTimerTask().cancel();
		}

		// Shown outside the lock so the timer, clock and download threads are not held while the
		// dialog is open.
		JBeesScheduleDlg jbsdlg = new JBeesScheduleDlg(this, "Edit schedule", jbsi);
		jbsdlg.showDlg();

		synchronized (lock)
		{
			hsset.add(jbsi.getURL().trim().toLowerCase());
			JBeesTimerTask jbtt = new JBeesTimerTask(jbsi.getURL(), this);
			jbsi.setTimerTask(jbtt);
			scheduleVector.add(jbsi);

			Object col[] = new Object[4];
			col[0] = scheduleTableIcon;
			col[1] = jbsi.getLocalFileName();
			col[2] = jbsi.getDate();
			col[3] = jbsi.getURL();

			JBeesUtils.fillTableRow(scheduleTable, col, maxRow);

			DateFormat df = DateFormat.getDateTimeInstance(); 
			Date date = null;
			try 
			{
				date = df.parse(jbsi.getDate());
			}
			catch (Exception e)
			{
			}

			// An unparsable date leaves the job listed with no run scheduled.
			if (date != null)
				scheduleTimer.schedule(jbtt, date);
		}
	}

	private void doEdit()
	{
		if (whatLeaf == INSCHEDULE)
		{
			doEditSchedule();
			return;
		}

		/* 防止重复使用 */
		editAction.setEnabled(false);

		JBeesQueueInfo jbqinfo;
		synchronized (lock)
		{
			/*
			 * 先从Queue中删除掉选中元素，然后修改它，将
			 * 它存回去
			 */
			int[] index = JBeesUtils.deleteTableRow(queueTable, maxRow);

			// chgInqAction enables edit only with exactly one queue row selected, so index[0] is
			// that row.
			jbqinfo = (JBeesQueueInfo)queueVector.elementAt(index[0]);
			queueVector.removeElementAt(index[0]);
		}

		/* 如果是resume info，不能编辑 */
		if (jbqinfo.getResumeInfo() != null)
		{
			// A resume-backed job is refused but still goes back into the queue below, with its
			// URL added again there.
			hsset.remove(jbqinfo.getResumeInfo().getOrgURL().toLowerCase());
			JOptionPane.showMessageDialog(this, "Can't edit resume info", "Error",
			     JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			// The URL leaves hsset while the dialog is open, and the record's possibly changed URL
			// is added afterwards.
			hsset.remove(jbqinfo.getURL().toLowerCase());
			JBeesAddOption jbaop = new JBeesAddOption(this, jbqinfo);

			jbaop.showAddDlg();
		}

		/* 将这回去 */
		synchronized (lock)
		{
			// The record goes to the end of the vector and its row to the end of the table, so the
			// pair stays aligned though the job moves to last place.
			queueVector.add(jbqinfo);                       // 存回去

			/* 取出参数显示 */
			Object[] o = new Object[3];

			o[0] = queueIcon;

			if (jbqinfo.getResumeInfo() == null)
			{
				o[2] = jbqinfo.getURL();
				hsset.add(jbqinfo.getURL().toLowerCase());
				o[1] = jbqinfo.getLocalFileName();
			}
			else
			{
				o[2] = jbqinfo.getResumeInfo().getOrgURL();
				hsset.add(jbqinfo.getResumeInfo().getOrgURL().toLowerCase());
				o[1] = jbqinfo.getResumeInfo().getLocalFileName();
			}

			JBeesUtils.fillTableRow(queueTable, o, maxRow);
		}
	}

	/**
	 * On the Schedule leaf, Add opens the schedule dialog instead. A url, when given, prefills the
	 * dialog. When OK was pushed, the job is queued.
	 */
	public void doAdd(String url)
	{
		if (whatLeaf == INSCHEDULE)
		{
			doSchedule(url, null);
			return;
		}

		JBeesAddOption jbaop;
		if (url == null)
		{
			jbaop = new JBeesAddOption(this);
		}
		else
		{
			jbaop = new JBeesAddOption(this, url);
		}

		jbaop.showAddDlg();

		// A dialog closed any other way adds nothing.
		if (jbaop.getWhatPushed() == JBeesAddOption.OK_PUSHED)
		{
			JBeesQueueInfo jqinfo = jbaop.getJBeesQueueInfo();
			addJob(jqinfo);
		}
	}

	/**
	 * Appends one record and one matching row under lock and marks the URL in hsset; clockChanged
	 * later takes jobs from the front of the queue.
	 */
	private void addJob(JBeesQueueInfo jqinfo)
	{
		synchronized (lock)
		{
			queueVector.add(jqinfo);
			Object[] o = new Object[3];

			o[0] = queueIcon;
			o[2] = jqinfo.getURL();
			hsset.add(jqinfo.getURL().trim().toLowerCase());
			o[1] = jqinfo.getLocalFileName();

			JBeesUtils.fillTableRow(queueTable, o, maxRow);
		}

		if (whatLeaf == INQUEUE)
		{
			selectAllAction.setEnabled(true);
			deSelectAllAction.setEnabled(false);
		}
	}

	/*
	 * 删除
	 */
	private void doDelete()
	{
		// Delete and Start go off first, since the selection they applied to is about to vanish.
		deleteAction.setEnabled(false);
		deleteButton.setEnabled(false);

		startAction.setEnabled(false);
		startButton.setEnabled(false);

		/* 按照在树型结构中的位置来删除 */
		switch (whatLeaf)
		{
			case INRUN:
				doDelrun();
				break;
			case INQUEUE:
				doDelcomm(queueVector, queueTable);
				break;
			case INRESUME:
				doDelcomm(resumeVector, resumeTable);
				break;
			case INDOWNLOADED:
				doDelcomm(downloadedVector, downloadedTable);
				break;
			case INSCHEDULE:
				doDelschedule();
				break;
			default:
		}
	}
	/**
	 * Removes the selected schedule jobs from last index to first, dropping each URL from hsset
	 * and cancelling its timer task.
	 */
	private void doDelschedule()
	{
		synchronized (lock)
		{
			int delIndice[] = JBeesUtils.deleteTableRow(scheduleTable, maxRow);
			for (int i = delIndice.length - 1; i >= 0; i--)
			{
				JBeesScheduleInfo jbsi = (JBeesScheduleInfo)scheduleVector.elementAt(delIndice[i]);
				hsset.remove(jbsi.getURL().toLowerCase());
				jbsi.getTimerTask().cancel();
				scheduleVector.removeElementAt(delIndice[i]);
			}
		}
	}

	private void doDelrun()
	{
		stopAction.setEnabled(false);
		stopButton.setEnabled(false);

		synchronized (lock)
		{
			int[] delIndice = JBeesUtils.deleteTableRow(runningTable, maxRow);
			for (int i = delIndice.length - 1; i >= 0; i--)
			{
				JBeesRunningInfo jbrinfo = 
				          (JBeesRunningInfo)runningVector.elementAt(delIndice[i]);
				// Stopping the team while removing it under lock means any later status event from
				// it returns at the getStopped check instead of touching a shifted row.
				hsset.remove(jbrinfo.getURL().toLowerCase());
				/* 这里不删除local file */
				jbrinfo.getJBeesTeam().stopDownload();
				runningVector.removeElementAt(delIndice[i]);
			}
		}

		// Select all stays available only while running rows remain.
		if (runningVector.size() > 0)
		{
			selectAllAction.setEnabled(true);
		}
		else
		{
			selectAllAction.setEnabled(false);
		}
		deSelectAllAction.setEnabled(false);
	}

	/**
	 * Shared by the queue, resume and downloaded lists; whatLeaf tells which record type v holds,
	 * so it has to match the vector passed in, as doDelete ensures.
	 */
	private void doDelcomm(Vector v, JTable table)
	{
		synchronized (lock)
		{
			int[] delIndice = JBeesUtils.deleteTableRow(table, maxRow);
			for (int i = delIndice.length - 1; i >= 0; i--)
			{
				if (whatLeaf == INQUEUE)
				{
					JBeesQueueInfo qinfo = (JBeesQueueInfo)v.elementAt(delIndice[i]);
					// A queue record that wraps a resume record was listed under the resume
					// record's original URL, so that is the key removed.
					if (qinfo.getResumeInfo() != null)
						hsset.remove(qinfo.getResumeInfo().getOrgURL().toLowerCase());
					else
						hsset.remove(qinfo.getURL().toLowerCase());
				}
				else if (whatLeaf == INRESUME)
				{
					JBeesResumeFileInfo jrf = 
					      (JBeesResumeFileInfo)v.elementAt(delIndice[i]);
					hsset.remove(jrf.getOrgURL().toLowerCase());
				}
				else
				{
					JBeesDownloadedFileInfo jbd = 
					          (JBeesDownloadedFileInfo)v.elementAt(delIndice[i]);
					hsset.remove(jbd.getURL().toLowerCase());
				}

				v.removeElementAt(delIndice[i]);

				if (v.size() > 0)
				{
					selectAllAction.setEnabled(true);
				}
				else
				{
					selectAllAction.setEnabled(false);
				}
				deSelectAllAction.setEnabled(false);
			}
		}

		// Start all needs a non-empty resume list.
		if (whatLeaf == INRESUME && resumeVector.size() == 0)
			startallAction.setEnabled(false);

		/* defender downloaded files by again */
		againAction.setEnabled(false);
	}


	/* 退出：停止所有任务，保存数据 */
	final void exitForm()
	{
		inExiting = true;

		// Cancelling the Timer drops every pending schedule task and interrupting the clock stops
		// further queue pulls, both before the lists are saved.
		scheduleTimer.cancel();        // 取消定时器

		jbclock.interrupt();

		if (ckuThread != null && ckuThread.isAlive())
		{
			ckuThread.interrupt();
			ckuThread = null;
		}

		/* assure all data save */
		if (runningVector.size() > 0)
		{
			runningTable.setRowSelectionInterval(0, runningVector.size() - 1);
			doStop();
		}

		// The lists go to JBeesInit only after doStop so they include those moves; the window then
		// closes and System.exit ends the JVM.
		JBeesInit jbinit = new JBeesInit();

		jbinit.setConfInfo(jbconf);
		jbinit.setQueueInfo(queueVector);
		jbinit.setResumeInfo(resumeVector);
		jbinit.setDownloadedInfo(downloadedVector);
		jbinit.setScheduleInfo(scheduleVector);

		setVisible(false);
		dispose();
		System.exit(0);

	}


	/* 
	 * This method gets called when the value of the selection
	 * changes.
	 * That is, when the user clicks a different node in the
	 * tree.
	 */
	public void valueChanged(TreeSelectionEvent e)
	{
		// Empty selections and non-leaf nodes are ignored. A leaf's label serves as both the card
		// name and the key for whatLeaf, and any label other than the first four is taken as the
		// downloaded list; the selection is cleared so the chg method starts with nothing
		// selected.
		JTree tree = (JTree)e.getSource();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)
		                        tree.getLastSelectedPathComponent();

		if (node == null)
		{
			return;
		}

		Object nodeInfo = node.getUserObject();
		if (node.isLeaf())
		{
			String str = (String)nodeInfo;
			CardLayout card = (CardLayout)workPanel.getLayout();
			card.show(workPanel, str);

			if (str.equals(runStr))
			{
				whatLeaf = INRUN;
				runningTable.clearSelection();
				chgRunAction();
			}
			else if (str.equals(inqStr))
			{
				whatLeaf = INQUEUE;
				queueTable.clearSelection();
				chgInqAction();
			}
			else if (str.equals(resStr))
			{
				whatLeaf = INRESUME;
				resumeTable.clearSelection();
				chgResAction();
			}
			else if (str.equals(scheduleStr))
			{
				whatLeaf = INSCHEDULE;
				scheduleTable.clearSelection();
				chgScheduleAction();
			}
			else
			{
				whatLeaf = INDOWNLOADED;
				downloadedTable.clearSelection();
				chgDldAction();
			}
		} 
	}

	/**
	 * Baseline for every chg method: all list-dependent actions and buttons off, after which each
	 * chg method enables what its list and selection allow.
	 */
	private void setAllFalse()
	{
		addAction.setEnabled(false);
		addButton.setEnabled(false);

		scheduleAction.setEnabled(false);
		scheduleButton.setEnabled(false);

		deleteAction.setEnabled(false);
		deleteButton.setEnabled(false);

		editAction.setEnabled(false);

		startAction.setEnabled(false);
		startButton.setEnabled(false);

		stopAction.setEnabled(false);
		stopButton.setEnabled(false);

		startallAction.setEnabled(false);
		againAction.setEnabled(false);
		checkUpdateAction.setEnabled(false);
		selectAllAction.setEnabled(false);
		deSelectAllAction.setEnabled(false);
	}

	/**
	 * Edit needs exactly one selected row because doEdit works on a single queue record.
	 */
	final void chgInqAction()
	{
		setAllFalse();

		addAction.setEnabled(true);
		addButton.setEnabled(true);
		if (queueVector.size() > 0)
			selectAllAction.setEnabled(true);
		int i = queueTable.getSelectedRowCount();
		if (i > 0)
		{
			deleteAction.setEnabled(true);
			deleteButton.setEnabled(true);
			if (i == 1)
				editAction.setEnabled(true);
		}
	}

	/**
	 * Select all is offered only while some rows are unselected: with 3 running jobs and all 3
	 * selected it stays off. Stop and delete need a selection.
	 */
	final void chgRunAction()
	{
		setAllFalse();

		addAction.setEnabled(true);
		addButton.setEnabled(true);

		if (runningVector.size() > runningTable.getSelectedRowCount())
			selectAllAction.setEnabled(true);

		if (runningTable.getSelectedRowCount() > 0)
		{
			stopAction.setEnabled(true);
			stopButton.setEnabled(true);
			deleteAction.setEnabled(true);
			deleteButton.setEnabled(true);
		}
	}

	/**
	 * Start all needs a non-empty list; start and delete need a selection.
	 */
	final void chgResAction()
	{
		setAllFalse();

		addAction.setEnabled(true);
		addButton.setEnabled(true);

		if (resumeVector.size() > 0)
		{
			startallAction.setEnabled(true);
			selectAllAction.setEnabled(true);
		}

		if (resumeTable.getSelectedRowCount() > 0)
		{
			startAction.setEnabled(true);
			startButton.setEnabled(true);
			deleteAction.setEnabled(true);
			deleteButton.setEnabled(true);
		}
	}

	/**
	 * Adding here goes through scheduleAction, since addAction stays off on this list; edit and
	 * delete need a selection.
	 */
	final void chgScheduleAction()
	{
		setAllFalse();

		scheduleAction.setEnabled(true);
		scheduleButton.setEnabled(true);

		if (scheduleVector.size() > 0)
		{
			selectAllAction.setEnabled(true);
		}

		if (scheduleTable.getSelectedRowCount() > 0)
		{
			editAction.setEnabled(true);
			deleteAction.setEnabled(true);
			deleteButton.setEnabled(true);
		}
	}

	/**
	 * Delete, again and check update all act on selected downloaded rows.
	 */
	final void chgDldAction()
	{
		setAllFalse();

		addAction.setEnabled(true);
		addButton.setEnabled(true);

		if (downloadedVector.size() > 0)
			selectAllAction.setEnabled(true);

		if (downloadedTable.getSelectedRowCount()  > 0)
		{
			deleteAction.setEnabled(true);
			deleteButton.setEnabled(true);
			againAction.setEnabled(true);
			checkUpdateAction.setEnabled(true);
		}
	}

	/**
	 * Called from download team threads with a status snapshot; under lock it cannot interleave
	 * with doStop, doDelrun or clockChanged on the running list.
	 */
	public void JBeesTeamStatusChanged(JBeesTeamStatusEvent jbtse)
	{
		synchronized (lock)
		{
			JBeesTeam jbt = (JBeesTeam)jbtse.getSource();

			if (jbt.getStopped()) return;           // 防止和doStop()发生冲突

			JBeesDownloadedFileInfo jbdinfo = null;
			JBeesResumeFileInfo jbrinfo = null;
			JBeesTeamStatus jbts = jbtse.getJBeesTeamStatus();
			// The row is found by the team's original URL; a team no longer listed returns without
			// changes.
			int index = getRunningVectorIndex(jbts);
			if (index == -1) return;

			// A finished team moves to the downloaded list on success or to the resume list
			// otherwise, and its running row and entry go.
			if (jbt.isFinished())
			{
				if (jbt.isSuccess())
				{
					jbdinfo = new JBeesDownloadedFileInfo();
					jbdinfo.setURL(jbts.getOrgURL());
					jbdinfo.setFileLength(jbts.getRemoteFileLength());
					jbdinfo.setLocalFileName(jbts.getLocalFileName());
					jbdinfo.setUser(jbt.getResumeFileInfo().getUser());
					jbdinfo.setPasswd(jbt.getResumeFileInfo().getPasswd());
					jbdinfo.setLastModifiedDate(jbt.getLastModifiedDate());

					downloadedVector.addElement(jbdinfo);

					Object o[] = new Object[4];
					o[0] = downloadIcon;

					o[1] = jbdinfo.getLocalFileName();
					o[2] = new Long(jbdinfo.getFileLength());
					o[3] = jbdinfo.getURL();
					JBeesUtils.fillTableRow(downloadedTable, o, maxRow);

					if (whatLeaf == INDOWNLOADED)
					{
						selectAllAction.setEnabled(true);
						deSelectAllAction.setEnabled(false);
					}
				}
				else
				{
					jbrinfo = jbt.getResumeFileInfo();
					resumeVector.addElement(jbrinfo);

					Object o[] = new Object[5];
					o[0] = resumeIcon;

					o[1] = jbrinfo.getLocalFileName();
					o[2] = new Long(jbrinfo.getRemoteFileLength());

					StringBuffer percent = new StringBuffer();
					percent.append((int)(jbrinfo.getPercentage() * 100.0));
					percent.append("%");
					o[3] = percent.toString();

					o[4] = jbrinfo.getOrgURL();
					JBeesUtils.fillTableRow(resumeTable, o, maxRow);

					if (whatLeaf == INRESUME)
					{
						selectAllAction.setEnabled(true);
						deSelectAllAction.setEnabled(false);
					}
				}

				// setRowSelectionInterval replaces any user selection, so deleteTableRow removes
				// just this row, the same index just removed from the vector.
				runningVector.removeElementAt(index);
				runningTable.setRowSelectionInterval(index, index);
				JBeesUtils.deleteTableRow(runningTable, maxRow);
			}
			else
			{
				Object o[] = new Object[9];
				o[0] = runningIcon;

				o[1] = jbts.getLocalFileName();
				o[2] = new Long(jbts.getRemoteFileLength());
				o[3] = jbts.getPercentage();
				long rate = jbts.getRate();
				// Rates up to 1024 show as plain numbers; above that they show as whole KB by
				// integer division, so 5000 shows as 4KB.
				o[4] = (rate <= 1024) ? ("" + rate) : (rate / 1024 + "KB");
				o[5] = jbts.getUsedTimeStr();
				o[6] = jbts.getRemainTimeStr();
				o[7] = new Integer(jbts.getBeesNum());
				o[8] = jbts.getOrgURL();


				// A download still in progress rewrites its row in place.
				JBeesUtils.setTableRow(runningTable, o, index);
			}

			// Select all stays on while some running rows are unselected; otherwise deselect all
			// is offered.
			if (whatLeaf == INRUN)
			{
				if (runningVector.size() > runningTable.getSelectedRowCount())
				{
					selectAllAction.setEnabled(true);
				}
				else
				{
					selectAllAction.setEnabled(false);
					deSelectAllAction.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Exact, case-sensitive match on the original URL, unlike findURLinSchedule; returns the first
	 * hit or -1.
	 */
	private int getRunningVectorIndex(JBeesTeamStatus jbts)
	{
		for (int i = 0; i < runningVector.size(); i++)
		{
			JBeesRunningInfo jbri = (JBeesRunningInfo) runningVector.elementAt(i);
			if (jbri.getURL().equals(jbts.getOrgURL()))
				return i;
		}

		/* 没找到 */
		return -1;
	}

	/* 钟摆：将Queue中的任务移入运行 */
	public void clockChanged(JBeesClockEvent evt)
	{
		/* If no space to process running queue, return */
		if (runningVector.size() >= jbconf.getJobsNum()) return;

		/* No queue to process, return */
		if (queueVector.size() == 0) return;

		// Free slots: with getJobsNum 3 and one job running, demandJobs is 2; with 5 queued,
		// minJobs is 2 and the first two queue entries start.
		int demandJobs = jbconf.getJobsNum() - runningVector.size();
		JBeesQueueInfo[] jbq = null;

		synchronized (lock)
		{
			int minJobs = Math.min(demandJobs, queueVector.size());

			jbq = new JBeesQueueInfo[minJobs];

			/* 从Queue中取出 */
			for (int i = minJobs - 1; i >= 0; i--)
			{
				// Taken from the front, last index first so each removal leaves lower indices in
				// place, while jbq keeps queue order.
				jbq[i] = (JBeesQueueInfo)queueVector.elementAt(i);
				queueVector.removeElementAt(i);
			}

			/* 从queueTable中删除 */
			queueTable.setRowSelectionInterval(0, minJobs - 1);
			JBeesUtils.deleteTableRow(queueTable, maxRow);
			if (whatLeaf == INQUEUE)
			{
				chgInqAction();
			}

			String protocol = null;
			/* 创建并启动下载 */
			for (int i = 0; i < minJobs; i++)
			{
				String url = null;
				JBeesTeam jbt = null;
				JBeesResumeFileInfo jrfi = null;
				String localFile = null;

				// The protocol picks the team class: http gets JBeesHttpTeam and anything else
				// JBeesFtpTeam. A resume record restarts from its saved state; a plain job passes
				// credentials only when a user is set.
				if ((jrfi = jbq[i].getResumeInfo()) != null)
				{
					url = jrfi.getOrgURL();
					localFile = jrfi.getLocalFileName();
					protocol = JBeesUtils.getProtocol(url).trim().toLowerCase();
				}
				else
				{
					url = jbq[i].getURL();
					localFile = jbq[i].getLocalFileName();
					protocol = JBeesUtils.getProtocol(url).trim().toLowerCase();
				}

				try
				{
					if (jrfi != null)
					{
						if (protocol.equals("http"))
							jbt = new JBeesHttpTeam(jrfi, jbconf);
						else
							jbt = new JBeesFtpTeam(jrfi, jbconf);
					}
					else
					{
						if (protocol.equals("http"))
						{
							if (jbq[i].getUser() == null)
							{
								jbt = new JBeesHttpTeam(new URL(jbq[i].getURL()),
								         jbq[i].getLocalFileName(), jbconf);
							}
							else
							{
								jbt = new JBeesHttpTeam(new URL(jbq[i].getURL()),
								        jbq[i].getLocalFileName(), jbconf, jbq[i].getUser(),
								        jbq[i].getPasswd());
							}
						}
						else
						{
							if (jbq[i].getUser() == null)
							{
								jbt = new JBeesFtpTeam(new URL(jbq[i].getURL()),
								         jbq[i].getLocalFileName(), jbconf);
							}
							else
							{
								jbt = new JBeesFtpTeam(new URL(jbq[i].getURL()),
								          jbq[i].getLocalFileName(), jbconf, jbq[i].getUser(),
								          jbq[i].getPasswd());
							}
						}
					}

					/* 将JBeesRunningInfo放入Queue */
					JBeesRunningInfo jrun = new JBeesRunningInfo(url, jbt);
					// The running entry is keyed by URL, which getRunningVectorIndex matches
					// against later status events.
					runningVector.addElement(jrun);


					/* 写入runningTable中 */
					Object[] o =  { runningIcon, localFile,
					                new Long(0), null, null,
					                null, null, new Integer(0), url
		 			};

					// The row starts with zero length and blank progress until the first status
					// event fills it.
					JBeesUtils.fillTableRow(runningTable, o, maxRow);


					/* 启动下载 */
					jbt.addJBeesTeamStatusListener(this);

					new Thread(jbt).start();
				}
				catch (Exception e)
				{
					/* 将bad job删除 */
					hsset.remove(url.trim().toLowerCase());

					JOptionPane.showMessageDialog(null,
					    "Bad job, deleted " + e.getMessage(), 
				              "Error", JOptionPane.ERROR_MESSAGE);
				}
			}

			// The running card shows the new jobs, so its actions are worked out again.
			if (whatLeaf == INRUN)
				chgRunAction();
		}
	}

	public boolean urlExist(String s)
	{
		// Exact lookup; a match needs the lower-cased form hsset stores.
		return hsset.contains(s);
	}

	/* 供外部的监听器类设置右键菜单 */
	static void setPopupMenu(JBeesMainFrame frame, JPopupMenu popupMenu)
	{
		frame.jpopmenu = popupMenu;
	}

	/* 供外部的监听器类设置音乐图标 */
	static void setMusicIcon(JBeesMainFrame frame, Icon icon)
	{
		frame.musicIcon = icon;
	}
}
