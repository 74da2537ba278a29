package norveren.ftp;

import java.io.IOException;
import java.net.URL;

import norveren.JBeesConfInfo;

/**
 * This class is designed to get ftp server's info,
 * it also fetch the file length that is too important in downloading
 * a file, so this class will throw JBeesFtpFileNotExistException if the file doesn't
 * exist in the ftp server.
 */
public class JBeesFtpRemoteInfo {
    private boolean restSupported;
    private boolean pasvSupported;
    private long fileLength;
    private String lastModifiedDate;
    JBeesFtpControlChannel jbfcc;
    JBeesConfInfo jbconf;

    /**
     * Connects, queries and disconnects inside the constructor, so failures surface here.
     */
    public JBeesFtpRemoteInfo(URL url, JBeesConfInfo jbconf)
        throws IOException, JBeesFtpFileNotExistException,
               JBeesFtpUserNotSupportedException {
        this.jbconf = jbconf;
        jbfcc = new JBeesFtpControlChannel(url, jbconf);
        getStatus();
    }

    /**
     * Same as above, but logs in with the given credentials.
     */
    public JBeesFtpRemoteInfo(URL url, JBeesConfInfo jbconf, String user, String passwd)
        throws IOException, JBeesFtpFileNotExistException,
               JBeesFtpUserNotSupportedException {
        this.jbconf = jbconf;
        jbfcc = new JBeesFtpControlChannel(url, jbconf, user, passwd);
        getStatus();
    }

    /**
     * Authentication must come first; all queries share one control connection, closed at the end,
     * so the getters return a one-time snapshot and hold no connection.
     */
    private void getStatus() throws IOException, JBeesFtpFileNotExistException,
                                    JBeesFtpUserNotSupportedException {
        jbfcc.authenticate();
        restSupported = jbfcc.isRestSupported(100);
        jbfcc.setCharType();
        pasvSupported = jbfcc.isPasvSupported();
        fileLength = jbfcc.getFileLength();
        lastModifiedDate = jbfcc.getLastModifiedDate();
        jbfcc.close();
    }

    /**
     * Returns true if ftp supports restart;
     * otherwise returns false.
     */
    public boolean isRestSupported() {
        return restSupported;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }
    
    /**
     * Returns true if passive mode is supported;
     * otherwise returns false.
     */
    public boolean isPasvSupported() {
        return pasvSupported;
    }

    /**
     * Returns the length of the file to be downloaded.
     */
    public long getFileLength() {
        return fileLength;
    }
}
