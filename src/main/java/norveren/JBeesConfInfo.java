/*
 * Serializable holder of download settings: proxy, HTTP and FTP credentials, connection attempts,
 * job counts, socket timeout and auto-resume. It only stores values; no setter checks ranges or
 * nulls. No serialVersionUID is declared, so Java derives one from the class shape, and adding,
 * removing or retyping fields can stop previously serialized instances from loading.
 */
package norveren;

import java.io.Serializable;

/**
 * JBees configuration information.
 */

public class JBeesConfInfo implements Serializable {
    // proxy
    private String proxyHost = null;
    private int proxyPort;
    // jget
    private String httpAuthUser;
    private String httpAuthPasswd;
    private String ftpUser = "anonymous";
    private String ftpPasswd = "who@unknown.example";
    /**
     * Counts default to five each; with no validation, zero or negative values are stored as
     * given.
     */
    private int connectAttempt = 5;
    private int jobsNum = 5;
    private int jbeesNum = 5;
    private int socketTimeout = 120000;
    private boolean autoResume;
    
    // set/get
    public String getHttpAuthUser() {
        return httpAuthUser;
    }
    
    public void setHttpAuthUser(String user) {
        this.httpAuthUser = user;
    }
    
    public String getHttpAuthPasswd() {
        return httpAuthPasswd;
    }
    
    public void setHttpAuthPasswd(String passwd) {
        httpAuthPasswd = passwd;
    }
    
    public String getFtpUser() {
        return ftpUser;
    }
    
    public void setFtpUser(String user) {
        ftpUser = user;
    }
    
    public String getFtpPasswd() {
        return ftpPasswd;
    }
    
    public void setFtpPasswd(String passwd) {
        ftpPasswd = passwd;
    }
    
    public int getConnectAttempt() {
        return connectAttempt;
    }
    
    public int getJobsNum() {
        return jobsNum;
    }
    
    public void setJobsNum(int jobs) {
        jobsNum = jobs;
    }
    
    public void setConnectAttempt(int attempts) {
        connectAttempt = attempts;
    }
    
    public int getSocketTimeout() {
        return socketTimeout;
    }
    
    public void setSocketTimeout(int time) {
        socketTimeout = time;
    }
    
    public boolean getAutoResume() {
        return autoResume;
    }
    
    public void setAutoResume(boolean resume) {
        autoResume = resume;
    }
    
    public String getProxyHost() {
        return proxyHost;
    }
    
    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }
    
    /**
     * Returns 0 when never set, since the int field has no initializer.
     */
    public int getProxyPort() {
        return proxyPort;
    }
    
    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }
    
    public int getJBeesNum() {
        return jbeesNum;
    }
    
    public void setJBeesNum(int value) {
        jbeesNum = value;
    }

}
