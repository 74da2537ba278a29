package norveren.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import norveren.JBeesConfInfo;
import norveren.JBeesNetworkIO;

/**
 *  This is the control channel for ftp protocol
 */
public class JBeesFtpControlChannel
{
    private boolean debug = false;
    private JBeesNetworkIO jnio;
    private OutputStream outs;
    private BufferedReader br;
    private URL url;
    private JBeesConfInfo jbconf;
    private String user;
    private String passwd;
    private boolean pasvSupported = false;
    private boolean restSupported = false;
    private long fileLength = 0;
    private String lastModifiedDate;
    private static final int USER = 1;
    private static final int PASSWD = 2;
    private static final int REST = 3;
    private static final int PASV = 4;
    private static final int LIST = 5;
    private static final int TYPE = 6;
    private static final int PORT = 7;
    private String dataIP;
    private int dataPort;
    private String statusStr;
    JBeesFtpDataChannel jfdc;
    JBeesFtpDataServer jfs;
    private int localActivePort;
    private String localIP;
    private Vector files;
    private Vector dirs;
    
    /**
     * Create the control channel with the account from the configuration
     *	
     * @param url Which file to get
     * @param jbconf JBeesConfInfo storing
     *               some parameters to control downloading
     */
    public JBeesFtpControlChannel(URL url, JBeesConfInfo jbconf) throws IOException
    {
	this.url = url;
	this.jbconf = jbconf;
	this.user = jbconf.getFtpUser();
        this.passwd = jbconf.getFtpPasswd();
	
	getStreams();
    }
    /**
     * Create the control channel with the specified user and password
     *	
     * @param url Which file to get
     * @param jbconf JBeesConfInfo storing
     *               some parameters to control downloading
     * @param user Which user used to log on the ftp server
     * @param passwd The password of the user
     */
    public JBeesFtpControlChannel(URL url, JBeesConfInfo jbconf, 
				  String user, String passwd) throws IOException
    {
	this.url = url;
	this.jbconf = jbconf;
	this.user = user;
	this.passwd = passwd;
	
	getStreams();
    }
    /**
     *  Cache the streams for use in the near future
     */
    private void getStreams() throws IOException
    {
	if(debug) System.out.println("enter getStreams()");
	jnio = new JBeesNetworkIO(url);
	// The active-mode listen port is taken as the control socket's local port plus 10. That port
	// is assumed to be free.
	localActivePort = jnio.getLocalPort() + 10;
	localIP = jnio.getLocalIP();
	if(jbconf.getSocketTimeout() > 0)
	    jnio.setTimeout(jbconf.getSocketTimeout());
	outs = jnio.getOutputStream();
	br = jnio.getBufferedReader();
	
	// Reads and discards the server's greeting, so the first command reply read later is the right
	// one. A multi-line greeting ("220-") ends at the line with the code and a space.
	String str = br.readLine();
	if(debug) System.out.println(str);
	if(str != null && str.length() > 3 && str.charAt(3) == '-')
	{
	    String code = str.substring(0, 3);
	    do
	    {
		str = br.readLine();
		if(debug) System.out.println(str);
	    }while(str != null && !str.startsWith(code + " "));
	}
    }
    /**
     * Close the control channel
     */
    public void close() throws IOException
    {
	outs.close();
	br.close();
	jnio.close();
    }
    /**
     * Tries LIST first; if that gives no size, falls back to SIZE on the same path. A result of
     * zero means the file is missing, and then the channel is closed.
     */
    public long getFileLength() throws IOException, JBeesFtpFileNotExistException
    {
	// A data connection must be opened, or PORT sent, before LIST. In passive mode this relies on
	// dataIP and dataPort from an earlier isPasvSupported().
	if(pasvSupported)
	{
	    if(debug) System.out.println("Enter getFileLength");
	    jfdc = new JBeesFtpDataChannel(dataIP, dataPort, jbconf);
	    if(debug) System.out.println("data channel created");
	}else
	{
	    jfs = new JBeesFtpDataServer(localActivePort);
	    setPort();
	}
	if(debug) System.out.println("LIST " + url.getPath());
	println("LIST " + url.getPath());
	getResp(LIST);
	if(fileLength == 0)
	{
	    setByteType();
	    fileLength = getSizeResp();
	    if(fileLength > 0) return fileLength;
	    close();
	    throw new JBeesFtpFileNotExistException();
	}
	return fileLength;
    }
    private long getSizeResp() throws IOException
    {
	String sizeStr = "SIZE " + url.getPath();
	println(sizeStr);	    
	if(!getStatusLine(sizeStr))
	    return 0;
	// Reply form "213 <size>": the size is the second token.
	StringTokenizer stk = new StringTokenizer(statusStr);
	stk.nextToken();
	return Long.parseLong(stk.nextToken().trim());
    }
    /**
     *  The method for getting the ip for data channel
     */
    public String getDataIP()
    {
	return dataIP;
    }
    /**
     *  The method for getting the port for data channel
     */
    public int getDataPort()
    {
	return dataPort;
    }
    /**
     *  The method for getting the local IP
     */
    public String getLocalIP()
    {
	return localIP;
    }
    /**
     *  The method for getting the local active port
     */
    public int getLocalActivePort()
    {
	return localActivePort;
    }
    /**
     * The method for getting the last modified date of the file
     * getting
     */
    public String getLastModifiedDate() {return lastModifiedDate;}
    /**
     * The method for the ftp control channel certification
     */
    public void authenticate() throws IOException, JBeesFtpUserNotSupportedException
    {
	if(debug) System.out.println("USER " + user);
	println("USER " + user);
	if(!getResp(USER))
	{
	    close();
	    throw new JBeesFtpUserNotSupportedException();
	}
	if(debug) System.out.println("PASS ****");
	println("PASS " + passwd);
	if(!getResp(PASSWD))
	{
	    close();
	    throw new JBeesFtpUserNotSupportedException();
	}
    }
    /**
     * The method for setting character type
     */
    public void setCharType() throws IOException
    {
	setType("A");
    }
    /**
     * The method for setting byte type
     */
    public void setByteType() throws IOException
    {
	setType("I");
    }
    /**
     * The method for setting the port used by the norveren
     * as data channel server
     */
    public void setPort() throws IOException
    {
	String portStr = "PORT " + localIP.replace('.', ',') + ","
	    + localActivePort/256 + ","
	    + localActivePort%256;
	if(debug) System.out.println("Port str: " + portStr);
	println(portStr);
	getResp(PORT);
    }
    /**
     * The method for informing the ftp server
     * the file you want to get
     */
    public void setRetr(String filename) throws IOException
    {
	if(debug) System.out.println("RETR " + filename);
	println("RETR " + filename);
    }
    /**
     *  The method for trying if passive mode is supported
     */
    public boolean isPasvSupported() throws IOException
    {
	if(debug) System.out.println("PASV");
	println("PASV");
	pasvSupported = getResp(PASV);
	return pasvSupported;
    }
    /**
     * The method for trying if restart is supported
     */
    public boolean isRestSupported(long l) throws IOException
    {
	if(debug) System.out.println("REST " + l);
	println("REST " + l);
	restSupported = getResp(REST);
	return restSupported;
    }
    /**
     * The method for setting the ftp server send file
     * with character type or byte type
     */
    private void setType(String type) throws IOException
    {
	if(debug) System.out.println("TYPE " + type);
	println("TYPE " + type);
	String str = br.readLine();
	if(debug) System.out.println("response for TYPE command: " + str);
    }
    private boolean getResp(int flag) throws IOException
    {
	boolean ret = false;
	switch(flag)
	{
	case USER:
	    ret = getUserResp();
	    break;
	case PASSWD:
	    ret = getPassResp();
	    break;
	case PASV:
	    ret = getPasvResp();
	    break;
	case REST:
	    ret = getRestResp();
	    break;
	case LIST:
	    ret = getListResp();
	    break;
	case PORT:
	    ret = getPortResp();
	    break;
	}
	return ret;
    }
    
    private boolean getPortResp() throws IOException
    {
	return getStatusLine("reponse for PORT command: ");
    }
    private boolean getRestResp() throws IOException
    {
	return getStatusLine("response for REST command: ");
    }  
    /**
     * Reads the preliminary reply, one listing line, then the completion reply. The order matters
     * because all of them share one reader. A refused LIST ends with its reply, and no data or
     * completion reply follows.
     */
    private boolean getListResp() throws IOException
    {
	String str;
	if(pasvSupported)
	{
	    if(!getStatusLine("response for LIST command in passive mode: "))
	    {
		jfdc.close();
		fileLength = 0;
		return false;
	    }
	    str = getFileStatus();
	    getStatusLine("finish read file status");
	}else
	{
	    if(!getStatusLine("response for LIST command in active mode: "))
	    {
		jfs.ss.close();
		fileLength = 0;
		return false;
	    }
	    jfs.accept(jbconf.getSocketTimeout());
	    jfs.getDataInputStream();
	    str = getFileStatus();
	    getStatusLine("finish read file status");
	}
	if(str == null || str.length() == 0)
	{
	    fileLength = 0;
	    return false;
	}
	// Assumes a Unix-style "ls -l" line: the fifth token is the size and the next three are the
	// date, e.g. "jan 5 2020" after lower-casing. A line in another form, such as the "total"
	// line of a folder, gives no size, and SIZE is asked instead.
	try
	{
	    StringTokenizer stk = new StringTokenizer(str);
	    int i;
	    for(i = 0; i < 4; i++)
		stk.nextToken();
	    fileLength = Long.parseLong(stk.nextToken().trim());
	    lastModifiedDate = stk.nextToken()
		+ " " + stk.nextToken()
		+ " " + stk.nextToken();
	}catch(RuntimeException e)
	{
	    fileLength = 0;
	    return false;
	}
	lastModifiedDate = lastModifiedDate.toLowerCase();
	return true;
    }
    private String getFileStatus()
    {
	String str = null;
	try
	{
	    if(pasvSupported)
	    {
		str = jfdc.readLine();
		jfdc.close();
	    }else
	    {
		if(debug) System.out.println("enter active mode");
		str = jfs.readLine();
		jfs.close();
	    }
	    if(debug) System.out.println(str);
	    return str;
	}catch(Exception e)
	{
	    return null;
	}

    }
    private boolean getPasvResp() throws IOException
    {
	if(!getStatusLine("response for PASV command: "))
	    return false;
	// Reply form "227 ... (h1,h2,h3,h4,p1,p2)", where text such as "." may follow the ")".
	int i = statusStr.indexOf("(");
	String nstr = statusStr.substring(i+1, statusStr.indexOf(")", i));
	if(debug) System.out.println(nstr);
	StringTokenizer stk = new StringTokenizer(nstr, ",");
	StringBuffer sb = new StringBuffer();
	for(i = 0; i < 4; i++)
	{
	    sb.append(stk.nextToken());
	    if(i != 3) sb.append(".");
	}
	dataIP = sb.toString();
	// Port = p1*256+p2, e.g. 19,136 gives 5000.
	dataPort = 256*(Integer.parseInt(stk.nextToken().trim()))
	    + Integer.parseInt(stk.nextToken().trim());
	if(debug) System.out.println("Data channel at "
	      + dataIP + ":"
	      + dataPort);
	return true;
    }
    private boolean getUserResp() throws IOException
    {
	return getStatusLine("response for USER command: ");
    }
    /**
     * Only the first three characters are read as the reply code; a code of 400 or more, or an
     * empty line, counts as failure. A line that does not start with digits throws
     * NumberFormatException.
     */
    private boolean getStatusLine(String s) throws IOException
    {
	statusStr = br.readLine();
	if(debug) System.out.println(s + statusStr);
	if(statusStr == null || statusStr.trim().length() == 0)
	    return false;
	int resp = Integer.parseInt(statusStr.trim().substring(0, 3));
	if(resp >= 400) return false;
	return true;
    }
    private boolean getPassResp() throws IOException
    {
	if(!getStatusLine("response for PASS command: ")) return false;
	// A multi-line reply begins with the code and "-" ("230-"), and its last line, the code and a
	// space, ends it. If the stream ends first, readLine returns null and this throws.
	String code = statusStr.trim().substring(0, 3);
	if(statusStr.trim().startsWith(code + "-"))
	{
	    do
	    {
		statusStr = br.readLine();
		if(debug) System.out.println(statusStr);
	    }while(!statusStr.startsWith(code + " "));
	}
	return true;
    }
    private void println(String s) throws IOException
    {
	String str = s + "\r\n";
	// FTP commands end in CRLF; the text is encoded with the platform default charset.
	outs.write(str.getBytes());
    }
    public void getFilesDirs(String path) throws IOException, 
	JBeesFtpFileNotExistException
    {
	if(pasvSupported)
	{
	    if(debug) System.out.println("Enter getFilesDirs");
	    jfdc = new JBeesFtpDataChannel(dataIP, dataPort, jbconf);
	    if(debug) System.out.println("data channel created");
	}else
	{	
	    jfs = new JBeesFtpDataServer(localActivePort);
	    setPort();
	}
	if(debug) System.out.println("LIST " + path);
	println("LIST " + path);
	getFilesDirsResp();
    }
    /**
     * Collects the name, all that follows the eighth token, of each "ls -l" line with at least 9
     * tokens. Lines starting with "-" are files and those with "d" are directories; links and
     * other types are skipped. Both lists stay null if the listing failed, and are empty for an
     * empty directory.
     */
    private void getFilesDirsResp() throws IOException
    {
	files = null;
	dirs = null;
	Vector str;
	if(pasvSupported)
	{
	    if(!getStatusLine("response for LIST command in passive mode: "))
	    {
		jfdc.close();
		return;
	    }
	    str = getFilesDirsStatus();
	    getStatusLine("finish read file status");
	}else
	{
	    if(!getStatusLine("response for LIST command in active mode: "))
	    {
		jfs.ss.close();
		return;
	    }
	    jfs.accept(jbconf.getSocketTimeout());
	    jfs.getDataInputStream();
	    str = getFilesDirsStatus();
	    getStatusLine("finish read file status");
	}
	if(debug) System.out.println("analysis");
	if(str == null)
	    return;
	files = new Vector();
	dirs = new Vector();
	for(int i = 0; i < str.size(); i++)
	{
	    String s = (String)str.elementAt(i);
	    String tk = null;
	    StringTokenizer stk = new StringTokenizer(s);
	    int n = stk.countTokens();
	    if(n < 9) continue;
	    for(int j = 0; j < 8; j++)
		tk = stk.nextToken();
	    tk = stk.nextToken("").trim();
	    if(debug) System.out.println(tk);
	    if(s.startsWith("-"))
	    {
		files.addElement(tk);
	    }else if(s.startsWith("d"))
	    {
		// "." and ".." are left out so that walking the directories does not loop.
		if(tk.equals(".")||tk.equals("..")) continue;
		dirs.addElement(tk);
	    }
	}
	if(debug) System.out.println("end getFilesDirsResp");
    }
    private Vector getFilesDirsStatus()
    {
	String str;
	Vector v = new Vector();
	try
	{
	    if(pasvSupported)
	    {
		while((str = jfdc.readLine()) != null)
		    v.addElement(str);
		jfdc.close();
	    }else
	    {
		if(debug) System.out.println("enter active mode");
		while((str = jfs.readLine()) != null)
		    v.addElement(str);
		jfs.close();
	    }
	}catch(Exception e)
	{
	    if(debug) System.out.println("exception in getFilesDirsStatus()");
	    return null;
	}
	if(debug) System.out.println("exit getFilesDirsStatus()");
	return v;
    }
    public Vector getFiles()
    {
	return files;
    }
    public Vector getDirs()
    {
	return dirs;
    }
}
