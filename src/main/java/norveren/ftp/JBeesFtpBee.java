/*
 * Downloads one inclusive byte range of an FTP file into a shared local file at the same offsets,
 * as one worker of a team. run opens the control channel, logs in and switches to binary. It then
 * uses a passive data connection or, if PASV fails, listens locally and sends PORT, before sending
 * REST and RETR. getContentBody copies the range in chunks and reports the rate and the next
 * unread offset to the team after each read, so an unfinished range can be resumed. Any exception
 * ends run without being rethrown, and setInterrupted may be called from another thread to stop
 * the copy between chunks.
 */
package norveren.ftp;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.URL;

import norveren.JBeesConfInfo;
import norveren.JBeesLocalFile;
import norveren.JBeesTeam;

/**
 *  This is the bee class for doing the ftp download job
 */
public class JBeesFtpBee implements Runnable
{
    private boolean debug = false;
    private URL url;
    private JBeesConfInfo jbconf;
    private JBeesLocalFile localFile;
    private JBeesTeam jbt;
    private long remoteBegin;
    private long remoteEnd;
    private int index;
    private volatile boolean interrupted = false;
    private String user;
    private String passwd;
    private JBeesFtpControlChannel jfcc;
    private JBeesFtpDataChannel jfdc;
    private JBeesFtpDataServer jfds;
    
    /**
     *  Constructor using the account from the configuration
     */
    public JBeesFtpBee(URL url, 
		       JBeesConfInfo jbconf, 
		       JBeesLocalFile jblf, 
		       JBeesTeam jbt, 
		       long begin, 
		       long end, 
		       int index)
    {
	this(url, null, null, jbconf, jblf, jbt, begin, end, index);
    }
    /**
     *  Constructor with specified account
     */
    public JBeesFtpBee(URL url,
		       String user, 
		       String passwd,
		       JBeesConfInfo jbconf, 
		       JBeesLocalFile jblf, 
		       JBeesTeam jbt, 
		       long begin, 
		       long end, 
		       int index)
    {
	this.url = url;
	this.jbconf = jbconf;
	this.localFile = jblf;
	this.jbt = jbt;
	this.remoteBegin = begin;
	this.remoteEnd = end;
	this.index = index;
	this.user = user;
	this.passwd = passwd;
    }
    public void run()
    {
	try
	{
	    getControlChannel();
	    jfcc.authenticate();
	    jfcc.setByteType();
	    if(jfcc.isPasvSupported())
	    {
		String dataIP = jfcc.getDataIP();
		int dataPort = jfcc.getDataPort();
		jfdc = new JBeesFtpDataChannel(dataIP, dataPort, jbconf);
	    }else
	    {
		int localActivePort = jfcc.getLocalActivePort();
		if(debug) System.out.println("data server listen at " + localActivePort);
		// The local server must be listening before PORT tells the FTP server where to connect.
		jfds = new JBeesFtpDataServer(localActivePort);
		jfcc.setPort();
	    }
	    // A refused REST past the first byte would send the file from its start, so the bee
	    // stops and its range is left to fetch.
	    if(!jfcc.isRestSupported(remoteBegin) && remoteBegin > 0)
		throw new IOException("REST refused");
	    jfcc.setRetr(url.getPath());
	    getContentBody();
	    if(jfdc != null)
		jfdc.close();
	    else
		jfds.close();
	    jfcc.close();
	}catch(Exception e)
	{
	    if(debug) System.out.println(e);
	}
    }
    private void getContentBody() throws IOException
    {
	int l;
	long readLn = 0;
	DataInputStream dis;
	if(jfdc != null)
	    dis = jfdc.getDataInputStream();
	else
	{
	    jfds.accept(jbconf.getSocketTimeout());
	    dis = jfds.getDataInputStream();
	}
	// The range is inclusive, so begin 0 and end 1023 give 1024 bytes.
	long length = remoteEnd-remoteBegin+1;
	while ((readLn < length) && (!interrupted))
	{
	    byte[] byteArr;
	    // Each buffer holds at most 1024 bytes and never more than what is left, so reading stops
	    // at remoteEnd even though RETR sends the rest of the file; 2500 bytes left are asked for
	    // as 1024, 1024, then 452.
	    if(length-readLn > 1024)
		byteArr = new byte[1024];
	    else
		byteArr = new byte[(int)(length-readLn)];
	    // If the stream ends before the range is complete, this throws and leaves the unread part
	    // recorded as the resume point.
	    if((l = dis.read(byteArr)) == -1)
		throw new EOFException("Abnormal end of file.");
	    if(l > 0)
	    {
		localFile.writeBytes(byteArr, l, remoteBegin+readLn);
		jbt.updateRate(l);
	    }
	    readLn += l;
	    if(jbt != null) jbt.updateResumeBegin(index, remoteBegin+readLn);
	}
	if(debug) System.out.println("OK");
    }
    public void setInterrupted(boolean v)
    {
	interrupted = v;
    }
    private void getControlChannel() throws IOException
    {
	// If the user does not specify the account, 
	// fall back to the account from the configuration
	if(user == null)
	    jfcc = new JBeesFtpControlChannel(url, jbconf);
	else
	    jfcc = new JBeesFtpControlChannel(url, jbconf, user, passwd);
    }
}
