package norveren.ftp;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import norveren.JBeesConfInfo;
import norveren.JBeesNetworkIO;

/**
 *  This is the data channel for ftp protocol in the case of passive mode
 */
public class JBeesFtpDataChannel
{
    private boolean debug = false;
    private String dataIP;
    private int dataPort;
    private long fileLength;
    private JBeesNetworkIO jbnio;
    private DataInputStream dis;
    private JBeesConfInfo jbconf;
    
    /**
     * Create the data channel based on the given ip and port
     */
    public JBeesFtpDataChannel(String dataIP, int dataPort, JBeesConfInfo jbconf)
	throws IOException
    {
	this.dataIP = dataIP;
	this.dataPort = dataPort;
	this.jbconf = jbconf;
	if(debug) System.out.println("create datachannel at "
				     + dataIP + ":"
				     + dataPort);
	getStream();
    }
    /**
     * Close the data channel
     */
    public void close() throws IOException
    {
	dis.close();
	jbnio.close();
    }
    /**
     * Cache the stream for further use
     */
    private void getStream() throws IOException
    {
	jbnio = new JBeesNetworkIO(dataIP, dataPort);
	if(jbconf.getSocketTimeout() > 0)
	    jbnio.setTimeout(jbconf.getSocketTimeout());
	dis = jbnio.getDataInputStream();
	if(debug) System.out.println("Create datachannel successfully");
    }
    /**
     * Reads bytes up to CR or LF and maps each byte straight to a char, which suits ASCII only.
     * One more byte is then consumed so that CRLF is used up in full. Returns null at end of
     * stream, even if a partial line was read.
     */
    public String readLine() throws IOException
    {
	byte c;
	StringBuffer sb = new StringBuffer();
	try
	{
	    while(true)
	    {
		c = dis.readByte();
		if(c == '\r' || c == '\n') break;
		sb.append((char)c);
	    }
	    // Assumes every line ends in exactly two bytes. With bare LF, this swallows the first byte
	    // of the next line.
	    c = dis.readByte();
	}catch(EOFException e)
	{
	    return null;
	}
	return sb.toString();
    }
    public DataInputStream getDataInputStream()
    {
	return dis;
    }
}
