/*
 * Downloads one byte range of an HTTP resource over a raw socket connection and writes it into a
 * shared local file at the matching offsets. Each constructor opens a JBeesNetworkIO connection,
 * to the URL's host or to a proxy, and keeps its input stream and writer. run then sends a GET
 * with a Range header, checks the status line, skips the headers and reads the body as plain bytes
 * or as chunks. Every block read is written at remoteBegin plus the bytes read so far, and the
 * optional team gets the byte count and the new resume position under this bee's index.
 * setInterrupted, called from another thread, stops the read loop before its next block.
 */
package norveren.http;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;

import norveren.JBeesConfInfo;
import norveren.JBeesLocalFile;
import norveren.JBeesNetworkIO;
import norveren.security.JBeesBase64;

public class JBeesHttpBee implements Runnable{

    private boolean debug = false;
    private JBeesLocalFile localFile;
    /**
     * remoteBegin is the first byte to fetch and remoteEnd the last one, inclusive; a remoteEnd of
     * 0 or less means the range runs to the end of the resource. In chunked mode remoteBegin moves
     * forward by each chunk's length.
     */
    private long remoteBegin, remoteEnd;
    private DataInputStream dis;
    private PrintWriter pw;
    private URL url;
    private JBeesNetworkIO jbnio;
    private boolean isChunked;
    /**
     * Volatile so that a value written by setInterrupted on another thread is seen by the read
     * loops.
     */
    private volatile boolean interrupted = false;
    /**
     * Null when a constructor without a team is used, so every progress call checks it first.
     */
    private JBeesHttpTeam jbt;
    private int index;
    private String user, passwd;
	private String proxyUser;
	private String proxyPasswd;
    /**
     * Only the JBeesConfInfo constructor sets this, so the constructors that take proxyHost
     * directly never send a Proxy-Authorization header.
     */
    private boolean viaProxy = false;

    /**
     * The connection is opened here rather than in run, so connect failures surface to the caller
     * as IOException; a timeout of 0 or less keeps the socket's default.
     */
    public JBeesHttpBee(URL url , JBeesLocalFile raf , long bg , long ed,
                        boolean isChunked, int timeout, String user, String passwd) throws IOException{
        remoteBegin = bg;
        remoteEnd = ed;
        localFile = raf;
        this.isChunked = isChunked;
        this.url = url;
        this.user = user;
        this.passwd = passwd;
        jbnio = new JBeesNetworkIO(url);
        if(timeout > 0 )jbnio.setTimeout(timeout);
        dis = jbnio.getDataInputStream();
        pw = jbnio.getPrintWriter();
    }
    
    /**
     * Connects to the proxy instead of the origin host; the request line still carries the full
     * URL, which is how the proxy learns the target.
     */
    public JBeesHttpBee(URL url , String proxyHost , int proxyPort ,
                        JBeesLocalFile raf , long bg , long ed,
                        boolean isChunked, int timeout , String user , String passwd) throws IOException{
        remoteBegin = bg;
        remoteEnd = ed;
        localFile = raf;
        this.isChunked = isChunked;
        this.url = url;
        this.user = user;
        this.passwd = passwd;
        jbnio = new JBeesNetworkIO(proxyHost , proxyPort);
        if(timeout > 0 )jbnio.setTimeout(timeout);
        dis = jbnio.getDataInputStream();
        pw = jbnio.getPrintWriter();
    }

    public JBeesHttpBee(URL url , JBeesLocalFile raf , long bg , long ed,
                        boolean isChunked , JBeesHttpTeam jbt,
                        int index , int timeout, String user, String passwd) throws IOException{
        this(url , raf , bg , ed , isChunked , timeout, user, passwd);
        this.jbt = jbt;
        this.index = index;
    }
    
    public JBeesHttpBee(URL url , String proxyHost , int proxyPort ,
                        JBeesLocalFile raf , long bg , long ed,
                        boolean isChunked , JBeesHttpTeam jbt,
                        int index , int timeout, String user, String passwd) throws IOException{
        this(url , proxyHost , proxyPort , raf , bg , ed , isChunked , timeout, user , passwd);
        this.jbt = jbt;
        this.index = index;
    }

    /**
     * Passes null credentials, so no Authorization header is sent.
     */
    public JBeesHttpBee(URL url , JBeesLocalFile raf , long bg , long ed,
                        boolean isChunked, JBeesHttpTeam jbt, int index,
                        JBeesConfInfo jbconf) throws IOException{
        this(url , raf , bg , ed , isChunked , jbt , index , jbconf, null, null);
    }

    public JBeesHttpBee(URL url , JBeesLocalFile raf , long bg , long ed,
                        boolean isChunked, JBeesHttpTeam jbt, int index,
                        JBeesConfInfo jbconf, String user, String passwd) throws IOException{
        remoteBegin = bg;
        remoteEnd = ed;
        localFile = raf;
        this.isChunked = isChunked;
        this.url = url;
        this.user = user;
        this.passwd = passwd;
        this.jbt = jbt;
        this.index = index;
        
        // The proxy credentials are taken only when a proxy is configured.
        if(jbconf.getProxyHost() != null){//use proxy
        	viaProxy = true;
        	if(jbconf.getHttpAuthUser() != null){//for proxy
				proxyUser = jbconf.getHttpAuthUser();
				proxyPasswd = jbconf.getHttpAuthPasswd();
        	}
            jbnio = new JBeesNetworkIO(jbconf.getProxyHost() , jbconf.getProxyPort());
        }
        else{
            jbnio = new JBeesNetworkIO(url);
        }
        if(jbconf.getSocketTimeout() > 0 )jbnio.setTimeout(jbconf.getSocketTimeout());
        dis = jbnio.getDataInputStream();
        pw = jbnio.getPrintWriter();
    }

    /**
     * Exceptions are printed and swallowed, so the thread ends normally after a failed status
     * check or a broken connection.
     */
    public void run() {
        try {
            sendRequest();
            recvResponseHead();
            if(isChunked) recvChunkedContentBody();
            else recvContentBody();
        }catch(JBeesHttpException jbe){
            System.out.println("jb exception: " + jbe);
        }
        catch(IOException e){
            System.out.println("IO exception: " + e);
        }
    }

    /**
     * Basic credentials are the Base64 form of "user:passwd", as HTTP Basic authentication
     * defines.
     */
    private void sendRequest() throws IOException{
        String authorizationRequest = null;
        if(user != null){
            JBeesBase64 jb64 = new JBeesBase64();
            String enc = new String(jb64.encode((user + ":" + passwd).getBytes()));
            authorizationRequest = "Authorization: Basic " + enc;
        }
        
        
        String proxyAuthorizationRequest = null;
        if(viaProxy && proxyUser != null){
        	JBeesBase64 jb64 = new JBeesBase64();
        	String enc = new String(jb64.encode((proxyUser + ":" + proxyPasswd).getBytes()));
        	proxyAuthorizationRequest = "Proxy-Authorization: Basic " + enc;
        }
    	
        String getRequest = "GET " + url.toString() + " HTTP/1.1";
        String hostRequest = "Host: " + url.getHost();

        String rangeRequest;
        // Begin 1000 and end 1999 give "bytes=1000-1999"; end 0 gives "bytes=1000-", which asks
        // for everything from byte 1000 on.
        if(remoteEnd > 0)
            rangeRequest = "Range: bytes=" + remoteBegin + "-" + remoteEnd;
        else
            rangeRequest = "Range: bytes=" + remoteBegin + "-";

        // Connection: close makes the server end the connection after the body, which is what
        // stops the open-ended read in recvContentBody.
        String connectionRequest = "Connection: close";
        String acceptRequest = "Accept: */*";
        String refRequest = "Referer: http://" + url.getHost()
                + ((url.getPort() != -1) ? (":" + url.getPort()) : "");

        String uaRequest = "User-Agent: JBees/1.0";
        if(debug){
            System.out.println(getRequest);
            System.out.println(hostRequest);
            System.out.println(rangeRequest);
            System.out.println(refRequest);
            System.out.println(uaRequest);
        }
        // The request line must come first; the blank line after the headers tells the server the
        // request is complete.
        pw.println(getRequest);
        pw.println(hostRequest);
        pw.println(rangeRequest);
        pw.println(connectionRequest);
        pw.println(refRequest);
        pw.println(acceptRequest);
        if(authorizationRequest != null) pw.println(authorizationRequest);
        if(proxyAuthorizationRequest != null){
        	pw.println(proxyAuthorizationRequest);
        }
        pw.println(uaRequest);
        // The empty line ends the header block.
        pw.println();
        // Pushes any buffered request bytes to the socket before the response is awaited.
        pw.flush();
    }
    
    private void recvResponseHead() throws IOException, JBeesHttpException{
    if(debug) System.out.println("recvResponseHead");
    String str;
    // Blank lines ahead of the status line are skipped.
    do{
        str = readLine();
        if(str != null && str.length() > 0){
            if(debug) System.out.println(str);
            break;
        }
    }
    while(true);
    // Only checks that "20" appears somewhere in the status line, so any 2xx passes, as would
    // other lines that happen to contain "20". A range past the first byte needs 206: a whole
    // file sent with 200 would be written at the range's offset.
    if(str.indexOf("20") == -1 || (remoteBegin > 0 && str.indexOf("206") == -1))
        throw new JBeesHttpException("http status is not OK");
    // Header lines are read and discarded up to the blank line, which leaves the stream at the
    // first body byte.
    while(true){
        str = readLine();
        if(str.length() == 0) break;
        if(debug) System.out.println(str);
    }
   }
    
    
    /**
     * Reads byte by byte on the DataInputStream, so nothing past the header end is buffered and
     * the body stays intact for the later reads. Each byte becomes one char, and the line stops at
     * CR or LF. At end of stream readByte throws EOFException instead of returning null.
     */
    private String readLine() throws IOException {
      StringBuffer sb = new StringBuffer();
      while (true) {
        byte c = dis.readByte();
        if ((c == 0x0d) || (c == 0x0a)){
          break;
        }
        sb.append((char) c);
      }
      dis.readByte(); // Skip \n, assuming next char is \n.
      return sb.toString();
    }

    /**
     * Each chunk starts with a line giving its size in hex, such as "1a" for 26 bytes; a size of 0
     * ends the body.
     */
    private void recvChunkedContentBody() throws IOException {
    long beg = 0;
    while(!interrupted){
        String str = readLine();
        if(str == null) break;
        // The CRLF that follows each chunk's data reads as an empty line and is skipped here.
        if(str.trim().length() == 0) continue;
        int length = Integer.parseInt(str.trim(), 16);
        if(length == 0) break;
        long readLn = 0;
        byte byteArr[];
        while(readLn < length){
            // Blocks are at most 1024 bytes and never run past the chunk's end, so the CRLF after
            // the data is left for readLine. A chunk of 2500 bytes takes at least three reads:
            // 1024, 1024 and 452 when each read fills its buffer.
            if(length - readLn > 1024){
                byteArr = new byte[1024];
            }
            else byteArr = new byte[(int)(length - readLn)];
            int l;
            if((l = dis.read(byteArr)) == -1)
                throw new EOFException("Abnormal end of file.");
            if(debug) System.out.println("read " + l + " bytes from socket");
            if(l > 0){
                // Only the l bytes actually read are written, because read may return fewer than
                // the buffer holds.
                localFile.writeBytes(byteArr , l , remoteBegin + readLn);
                if(jbt != null) jbt.updateRate(l);
            }
            readLn += l;
            // The resume position is reported after every block, so a restart can continue from
            // remoteBegin plus readLn.
            if(jbt != null) jbt.updateResumeBegin(index , remoteBegin + readLn);
            if(debug) System.out.println("read length: " + readLn);
        }
        // Moving remoteBegin by the chunk length places the next chunk straight after this one in
        // the file.
        remoteBegin += length;
    }
    // The streams and the connection are closed only when the loop ends without an exception.
    dis.close();
    pw.close();
    jbnio.close();
    }


    private void recvContentBody() throws IOException, EOFException{
    if(debug) System.out.println("recvContentBody");
    long readLn = 0;
    byte byteArr[];
    // Inclusive range: begin 0, end 1023 gives 1024 bytes; with end 0 or less the body is read
    // until the server closes the connection.
    long length = (remoteEnd > 0) ? remoteEnd - remoteBegin + 1 : Long.MAX_VALUE;
    // The loop stops when the range is complete, when setInterrupted(true) has been called, or at
    // end of stream.
    while(readLn < length && ! interrupted){
        if(length - readLn > 1024){
            byteArr = new byte[1024];
        }
        else byteArr = new byte[(int)(length - readLn)];
        int l;
        // With a known end, a closed stream before the range is complete throws EOFException; with
        // an open range it just ends the download.
        if((l = dis.read(byteArr)) == -1){
            if(remoteEnd > 0) throw new EOFException("Abnormal end of file.");
            break;
        }
        if(debug) System.out.println("read " + l + " bytes from socket");
        if(l > 0){
            localFile.writeBytes(byteArr , l , remoteBegin + readLn);//write bytes
            if(jbt != null) jbt.updateRate(l);
        }
        readLn += l;
        // Same resume bookkeeping as the chunked path: the position after the last written byte.
        if(jbt != null) jbt.updateResumeBegin(index , remoteBegin + readLn);
        if(debug) System.out.println("read length: " + readLn);
    }
    if(debug) System.out.println("OK");
    dis.close();
    pw.close();
    jbnio.close();
    }
    
    /**
     * Setting true stops either read loop before its next block; the bytes already written and
     * reported stay valid.
     */
    public void setInterrupted(boolean v){
        interrupted = v;
    }
}
