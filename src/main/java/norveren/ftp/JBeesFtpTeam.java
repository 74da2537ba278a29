package norveren.ftp;

import java.io.IOException;
import java.net.URL;

import norveren.JBeesConfInfo;
import norveren.JBeesResumeFileInfo;
import norveren.JBeesTeam;

/**
 * The team used to manage the bees downloading file using ftp protocol.
 */
public class JBeesFtpTeam extends JBeesTeam {
    private boolean debug = false;
    //user and passwd
    private String user = null;
    private String passwd = null;
    //informations
    private JBeesFtpBee[] jbfb;
    private boolean restSupported;

    public JBeesFtpTeam(URL url, String localFileName, JBeesConfInfo conf)
        throws IOException {
        super(url, localFileName, conf);
    }

    /**
     * Credentials are also stored in the resume info so a later resume can log in again.
     */
    public JBeesFtpTeam(URL url, String localFileName, JBeesConfInfo conf, String user, String passwd)
        throws IOException {
        this(url, localFileName, conf);
        this.user = user;
        this.passwd = passwd;
        jbrfi.setUser(user);
        jbrfi.setPasswd(passwd);
    }

    public JBeesFtpTeam(JBeesResumeFileInfo resume, JBeesConfInfo conf)
        throws IOException {
        super(resume, conf);
        user = resume.getUser();
        passwd = resume.getPasswd();
    }

    /**
     * Null slots belong to resumed segments with nothing left and are skipped.
     */
    public void setInterrupted() {
        if (jbfb == null) return;
        for (int i = 0; i < jbfb.length; i++)
            if (jbfb[i] != null)
                jbfb[i].setInterrupted(true);
    }
    
    /**
     * Each failed getRemoteInfo() uses up one of getConnectAttempt() tries, and success stops
     * retrying. If every try fails, the last exception is thrown. A stop request skips both.
     */
    public void JBeesFlying() throws Exception {
        int j = 0;
        Exception exce = null;
        for (int i = 0; i < jbcfi.getConnectAttempt() && stopDownloading == false; ) {
            exce = null;
            try {
                getRemoteInfo();
            } catch (Exception e) {
                j++;
                exce = e;
            } finally {
                if (exce != null)
                    i++;
                else
                    break;
            }
        }
        if (stopDownloading == false) {
            if (!(j == jbcfi.getConnectAttempt() && exce != null))
                startRecv();
            else
                throw exce;
        }
    }
    /**
     * Saved ranges mean a resume. Otherwise splitting needs REST, since each bee starts mid-file.
     */
    private void startRecv() {
        //resume from the breakup
        if (jbrfi.getRemoteBegin() != null)
            doResuming();
        else if (restSupported)
            doMultiple();
        else
            doSingle();
    }
    /*
     * Using multithread mechanism
     */
    private void doMultiple() {
        //divide file into N segments, N=the number of JBees
        int segment = jbcfi.getJBeesNum();
        jbfb = new JBeesFtpBee[segment];
        Thread[] t = new Thread[segment];
        //set the length of one segment
        long step = fileLen / segment;
        jbrfi.setSegment(segment);
        for (int i = 0; i < segment; i++) {
            //begin and end are the begin and end position of file
            //to be downloaded.
            long begin = step * i;
            if (i > 0) begin = begin + 1;
            long end = step * (i + 1);
            if ((i + 1) == segment)
                end = fileLen - 1;
            jbrfi.setRemoteBegin(i, begin);
            jbrfi.setRemoteEnd(i, end);
            if (user == null)
                jbfb[i] = new JBeesFtpBee(url, jbcfi, jblf, this, begin, end, i);
            else
                jbfb[i] = new JBeesFtpBee(url, user, passwd, jbcfi, jblf, this, begin, end, i);
            t[i] = new Thread(tg, jbfb[i]);
            t[i].start();
            if (debug)
                System.out.println("Thread[" + i + "] from " + begin + " to " + end);
        }
    }
    /*
     * When the user wants to resume the file from the breakup point
     * that is designed in NorveRen
     */
    private void doResuming() {
        // Without REST the saved ranges cannot be continued, so the whole file is fetched again in
        // one segment.
        if (restSupported) {
            //the number of saved segments to be resumed,
            // one bee per segment
            int segment = jbrfi.getRemoteBegin().length;
            jbfb = new JBeesFtpBee[segment];
            for (int i = 0; i < segment; i++) {
                long begin = jbrfi.getRemoteBegin(i);
                long end = jbrfi.getRemoteEnd(i);
                long len = end - begin + 1;
                // A non-positive length means nothing is left of this segment, so its slot stays
                // null.
                if (len > 0) {
                    if (user == null)
                        jbfb[i] = new JBeesFtpBee(url, jbcfi, jblf, this, begin, end, i);
                    else
                        jbfb[i] = new JBeesFtpBee(url, user, passwd, jbcfi, jblf, this, begin, end, i);
                    Thread t = new Thread(tg, jbfb[i]);
                    t.start();
                } else {
                    jbfb[i] = null;
                }
            }
        } else
            doSingle();
    }
    /*
     * Using single thread mechanism
     */
    private void doSingle() {
        //since we turn to single mode, the progress is reset and one segment is used.
        setPercent(0);
        // One inclusive range, 0 to fileLen - 1, covers the whole file and replaces any saved
        // ranges.
        jbrfi.setSegment(1);
        jbrfi.setRemoteBegin(0, 0);
        jbrfi.setRemoteEnd(0, fileLen - 1);
        jbfb = new JBeesFtpBee[1];
        if (user == null)
            jbfb[0] = new JBeesFtpBee(url, jbcfi, jblf, this, 0, fileLen - 1, 0);
        else
            jbfb[0] = new JBeesFtpBee(url, user, passwd, jbcfi, jblf, this, 0, fileLen - 1, 0);
        Thread t = new Thread(tg, jbfb[0]);
        t.start();
    }

    /*
     * Calls the methods in JBeesFtpRemoteInfo to get the remote file info
     * on the ftp server
     */
    private void getRemoteInfo()
        throws IOException, JBeesFtpFileNotExistException, 
               JBeesFtpUserNotSupportedException, JBeesFtpPasvNotSupportedException {
        // Each call opens a new control connection, so every retry starts afresh.
        JBeesFtpRemoteInfo jbfri;
        if (user == null)
            jbfri = new JBeesFtpRemoteInfo(url, jbcfi);
        else
            jbfri = new JBeesFtpRemoteInfo(url, jbcfi, user, passwd);
        fileLen = jbfri.getFileLength();
        // Length and REST support are published to jbts before startRecv chooses a mode.
        jbts.setRemoteFileLength(fileLen);
        restSupported = jbfri.isRestSupported();
        jbts.setSupportMultiThread(restSupported);
        lastModifiedDate = jbfri.getLastModifiedDate();
    }
}
