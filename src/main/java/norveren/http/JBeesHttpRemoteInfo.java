/*
 * Probes an HTTP resource before a download: it sends a GET for byte 0 only and reads the status
 * and headers to learn the file length, range support, chunked encoding, last-modified date, a
 * cookie and whether the body is HTML. Each constructor sets the URL, proxy, timeout and
 * credentials, then calls getStreams before getInfo, because getInfo writes to pw and reads from
 * br. On a 3xx answer redirHeadResponse replaces url from the Location header, and getInfo repeats
 * over a new connection, up to five redirects. Callers read the results through the getters.
 */
package norveren.http;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;

import norveren.JBeesConfInfo;
import norveren.JBeesNetworkIO;
import norveren.security.JBeesBase64;

public class JBeesHttpRemoteInfo {
    private boolean debug = false;
    /**
     * Stays 0 until a Content-Length or Content-Range header is parsed.
     */
    private long remoteFileLength = 0;
    /**
     * Set only when the status is 206, meaning the server honoured the byte-0 range.
     */
    private boolean supportRange = false;
    private String lastModifiedDate;
    private String cookieStr;
    private JBeesNetworkIO jnio;
    private PrintWriter pw;
    private BufferedReader br;
    private URL url;
    /**
     * True for any status below 400, redirects included.
     */
    private boolean success = false;
    private String reason;
    private int respCode;
    /**
     * Counts redirects across the recursive getInfo calls.
     */
    private int rdCount = 0;
    private boolean isRedirection = false;
    private boolean viaProxy, isChunked, htmlTxt;
    private String proxyHost;
    private int proxyPort, timeout;
    private String proxyUser , proxyPasswd , user , passwd;
	
    public JBeesHttpRemoteInfo(URL url , int timeout , String user , String passwd) throws
            IOException , TooManyRedirectionException {
        this.url = url;
        viaProxy = false;
        this.timeout = timeout;
        this.user = user;
        this.passwd = passwd;
        getStreams();
        getInfo();
    }

    public JBeesHttpRemoteInfo(URL url , String proxyHost , int proxyPort ,
                               int timeout , String user , String passwd) throws
                        IOException , TooManyRedirectionException {
        this.url = url;
        viaProxy = true;
        this.timeout = timeout;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.user = user;
        this.passwd = passwd;
        getStreams();
        getInfo();
    }

    /**
     * The HTTP auth user from jbconf is used as proxy credentials, and no origin-server
     * credentials are set.
     */
    public JBeesHttpRemoteInfo(URL url , JBeesConfInfo jbconf) throws IOException , TooManyRedirectionException {
        getRemoteInfo(url , jbconf);
    }

    public JBeesHttpRemoteInfo(URL url , String user , String passwd, JBeesConfInfo jbconf) throws IOException , TooManyRedirectionException {
        this.user = user;
        this.passwd = passwd;
        getRemoteInfo(url, jbconf);
    }

    private void getRemoteInfo(URL url , JBeesConfInfo jbconf) throws IOException ,
                        TooManyRedirectionException {

        if(debug) System.out.println("JBeesHttpRemoteInfo");
        this.url = url;
        if(jbconf.getProxyHost() != null){//use proxy
            viaProxy = true;
            proxyHost = jbconf.getProxyHost();
            proxyPort = jbconf.getProxyPort();
        }
        // These are stored even without a proxy, but sendHeadRequest sends them only when viaProxy
        // is set.
        if(jbconf.getHttpAuthUser() != null){//for proxy
        	proxyUser = jbconf.getHttpAuthUser();
        	proxyPasswd = jbconf.getHttpAuthPasswd();
        }
        timeout = jbconf.getSocketTimeout();
        getStreams();
        getInfo();
    }

    /**
     * Opens a fresh connection on every call; the response handlers close the previous one.
     */
    private void getStreams() throws IOException{
        if(viaProxy){
            jnio = new JBeesNetworkIO(proxyHost , proxyPort);
        }else{
            jnio = new JBeesNetworkIO(url);
        }
        if(timeout > 0) jnio.setTimeout(timeout);
        pw = jnio.getPrintWriter();
        br = jnio.getBufferedReader();
    }

    public long getRemoteFileLength(){
        return remoteFileLength;
    }

    public boolean isHtmlTxt(){
        return htmlTxt;
    }

    public boolean isSupportRange(){
        return supportRange;
    }

    public boolean isSuccess(){
        return success;
    }

    public String getLastModifiedDate(){
        return lastModifiedDate;
    }

    public String getCookieStr(){
        return cookieStr;
    }

    public String getReason(){
        return reason;
    }

    public int getRespCode(){
        return respCode;
    }

    public boolean getChunked(){
        return isChunked;
    }

    public URL getURL(){
        return url;
    }

    /**
     * Example: 301, then 302, then 200 gives rdCount 2 and three connections. The sixth redirect
     * makes rdCount 6 and throws.
     */
    private void getInfo() throws IOException , TooManyRedirectionException {
        sendHeadRequest();
        recvHeadResponse();
        if(isRedirection){
            rdCount++;
            if(rdCount > 5) throw new TooManyRedirectionException();
            // redirHeadResponse closed the old connection, so a new one is opened for the new URL.
            getStreams();//reset
            isRedirection = false;
            getInfo();
        }
    }

    private void sendHeadRequest() throws IOException{
        String headRequest = "GET " + url.toString() + " HTTP/1.1";
        String hostRequest = "Host: " + url.getHost();
        // Asking for byte 0 only gives a 206 with a Content-Range that holds the total size,
        // without transferring the file.
        String rangeRequest = "Range: bytes=0-0";
        String connectionRequest = "Connection: close";
        String refRequest = "Referer: http://" + url.getHost()
            + ((url.getPort() != -1) ? (":" + url.getPort()) : "");
        String acceptRequest = "Accept: */*";
        String uaRequest = "User-Agent: JBees/1.0";

        String authorizationRequest= null;
        String proxyAuthorizationRequest= null;

        if(user != null){
            JBeesBase64 jb64 = new JBeesBase64();
            String enc = new String(jb64.encode((user + ":" + passwd).getBytes()));
            authorizationRequest = "Authorization: Basic " + enc;
        }
        if(proxyUser != null){
        	JBeesBase64 jb64 = new JBeesBase64();
        	String enc = new String(jb64.encode((proxyUser + ":" + proxyPasswd).getBytes()));
        	proxyAuthorizationRequest = "Proxy-Authorization: Basic " + enc;
        }
        if(debug){
            System.out.println(headRequest);
            System.out.println(hostRequest);
            System.out.println(rangeRequest);
            System.out.println(connectionRequest);
            System.out.println(refRequest);
            System.out.println(acceptRequest);
            System.out.println(uaRequest);
        }
        pw.println(headRequest);
        pw.println(hostRequest);
        pw.println(rangeRequest);
        pw.println(connectionRequest);
        pw.println(refRequest);
        pw.println(acceptRequest);
        if(authorizationRequest != null) pw.println(authorizationRequest);
        // The proxy header is sent only over a proxy connection.
        if(proxyAuthorizationRequest != null && viaProxy) pw.println(proxyAuthorizationRequest);
        pw.println(uaRequest);
        pw.println();
        pw.flush();
    }

    /**
     * A status of 400 or more leaves success false and the headers unread.
     */
    private void recvHeadResponse() throws IOException{
        readStatus();
        if(success){
            if(respCode < 300)
                succHeadResponse();
            else
                redirHeadResponse();
        }
    }

    private void redirHeadResponse() throws IOException{
        if(respCode >= 200){
            do{
                // Header lines are scanned until Location is found; lines with Content-Location
                // are passed over.
                String str = br.readLine();
                if(debug) System.out.println(str);
                if(str.length() == 0) break;
                else if(str.trim().toLowerCase().indexOf("location:") != -1 && str.trim().toLowerCase().indexOf("content-location:") == -1){
                    int index = str.indexOf(":");
                    try{
                        // The value is taken two characters after the colon, which fits the
                        // "Location: value" form, then trimmed.
                        String location = str.substring(index + 2).trim();
                    if(debug){
                        System.out.println("Before location = " + location);
                    }
                    int httpIndex;
                    // "http" not at the start: rebuild the location on the current host
                    if(location.indexOf("http") > 0 ){
                        String path = location;
                        if((httpIndex = location.toLowerCase().indexOf("http")) != -1){
                            path = location.substring(0 , httpIndex);
                            int nextHttpIndex ;
                            if((nextHttpIndex = location.toLowerCase().indexOf("http" , httpIndex + 4)) != -1){
                                path = path + location.substring(nextHttpIndex);
                            }else path = location;
                        }
                        if(url.getPort() != -1)
                            location = "http://" + url.getHost() + ":" + url.getPort() + path;
                        else
                            location = "http://" + url.getHost() + path;
                    }
                    if(debug){
                        System.out.println("After location = " + location);
                    }

                    // A relative location is taken against the current url.
                    URL redirUrl = new URL(url , location);
                    // Credentials are dropped when the redirect goes to another protocol, host or
                    // port, so the Authorization header is not sent to that server.
                    if(!isSameServer(url , redirUrl)){
                        user = null;
                        passwd = null;
                    }
                    url = redirUrl;
                    }catch(Exception e){}
                    break;
                }
            }while(true);
        }
        // The connection ends after the redirect headers; getInfo opens the next one.
        pw.close();
        br.close();
        jnio.close();
    }

    private static boolean isSameServer(URL a , URL b){
        int portA = (a.getPort() != -1) ? a.getPort() : a.getDefaultPort();
        int portB = (b.getPort() != -1) ? b.getPort() : b.getDefaultPort();
        return a.getProtocol().equalsIgnoreCase(b.getProtocol())
            && a.getHost().equalsIgnoreCase(b.getHost())
            && portA == portB;
    }

    private void succHeadResponse() throws IOException{
        String str;
        do{
            str = br.readLine();
            if(debug) System.out.println(str);
            // The blank line ends the headers, and the connection is closed at once.
            if(str.length() == 0){
                pw.close();
                br.close();
                jnio.close();
                return;
            }
            else if(! supportRange){
                // Without range support the answer holds the whole body, so Content-Length is the
                // file size.
                if(str.toLowerCase().indexOf("content-length:") != -1){
                    int index = str.indexOf(":");
                    remoteFileLength = Long.parseLong((str.substring(index + 1).trim()));
                }
            }
            else{
                // With a 206 Content-Length is only 1, so the total comes after the slash:
                // "Content-Range: bytes 0-0/52341" gives 52341.
                if(str.toLowerCase().indexOf("content-range:") != -1){
                    int index = str.indexOf("/");
                    remoteFileLength = Long.parseLong(str.substring(index + 1));
                }
            }
            // The tests form one else-if chain, so a line matching an earlier test is not checked
            // against the later ones.
            if(str.toLowerCase().indexOf("chunked") != -1){
                isChunked = true;
            }else if(str.toLowerCase().indexOf("last-modified:") != -1){
                int beginIndex = str.toLowerCase().indexOf(":") + 1;
                lastModifiedDate = str.substring(beginIndex).trim().toLowerCase();
                if(debug) System.out.println("last modified date " + lastModifiedDate);
            }else if(str.toLowerCase().indexOf("set-cookie:") != -1){
                int beginIndex = str.toLowerCase().indexOf(":") + 1;
                cookieStr = str.substring(beginIndex).trim();
            }else if(str.toLowerCase().indexOf("text/html") != -1){
                htmlTxt = true;
            }
        }while(true);

    }

    /**
     * Skips blank lines before the status line; a stream closed before it throws.
     */
    private void readStatus() throws IOException{
        String str;
        success = false;
        do{
            str = br.readLine();
            if(str == null) throw new EOFException("no status line");
            if(str.length() > 0){
                if(debug) System.out.println(str);
                break;
            }
        }
        while(true);
        // Example: "HTTP/1.1 206 Partial Content" has index 0, so characters 9 to 12 give 206 and
        // reason is " Partial Content", with its leading space.
        int index = str.indexOf("HTTP");
        try{
            respCode = Integer.parseInt(str.substring(index + 9 , index + 12));
        }catch(Exception e){}
        reason = str.substring(index + 12);
        // Any code below 300 counts as success; only 206 also marks range support.
        if(respCode < 300){
            if(respCode == JBeesHttpStatusCode.HTTP_PARTIAL_CONTENT)supportRange = true;
            success = true;
        }
        else if(respCode >= 300 && respCode < 400){
            success = true;
            isRedirection = true;
        }
        else success = false;
    }
}
