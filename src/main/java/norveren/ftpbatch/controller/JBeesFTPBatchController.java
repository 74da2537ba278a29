/*
 * Opens an authenticated FTP control channel to a host and port on construction, then uses it to
 * list the files and directories under a path. getStatus refreshes the stored lists, which
 * getFiles and getDirs return until the next call, and close ends the channel.
 */
package norveren.ftpbatch.controller;

import java.net.URL;
import java.util.Vector;

import norveren.JBeesConfInfo;
import norveren.ftp.JBeesFtpControlChannel;

public class JBeesFTPBatchController {
    private boolean debug = false;
    private String host;
    private String user;
    private String passwd;
    private int port;
    private JBeesFtpControlChannel fcc;
    private JBeesConfInfo jbconf;
    private Vector files;
    private Vector dirs;

    public JBeesFTPBatchController(String host, int port, String user, String passwd, JBeesConfInfo jbconf)
            throws Exception {
        this.host = host;
        this.port = port;
        this.user = user;
        this.passwd = passwd;
        this.jbconf = jbconf;
        initFtpControlChannel();
    }

    public void initFtpControlChannel() throws Exception {
        // The URL carries only the host and port; a null user picks the constructor without
        // credentials.
        String urlStr = "ftp://" + host + ":" + port;
        if (debug) System.out.println(urlStr);
        URL url = new URL(urlStr);
        if (user == null)
            fcc = new JBeesFtpControlChannel(url, jbconf);
        else
            fcc = new JBeesFtpControlChannel(url, jbconf, user, passwd);
        fcc.authenticate();
        fcc.setCharType();
    }

    public void getStatus(String path) throws Exception {
        // The lists are cleared first, so if listing throws, the getters return null rather than
        // the previous path's lists.
        files = null;
        dirs = null;
        fcc.isPasvSupported();
        fcc.getFilesDirs(path);
        files = fcc.getFiles();
        dirs = fcc.getDirs();
        if (debug) System.out.println("correctly exit getStatus()");
    }

    public Vector getFiles() {
        return files;
    }

    public Vector getDirs() {
        return dirs;
    }

    public void close() throws Exception {
        fcc.close();
    }
}
