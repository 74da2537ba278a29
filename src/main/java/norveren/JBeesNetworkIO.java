/*
 * Wraps one TCP socket, which the constructor opens either to a given host and port or to the host
 * and port taken from a URL. Each stream getter builds a new wrapper over the same socket stream.
 * Two buffered wrappers in use at once can each hold bytes the other never sees. close shuts the
 * socket and with it every stream obtained from it.
 */
package norveren;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;

public class JBeesNetworkIO {
    private boolean debug = false;
    private Socket socket;
    
    public JBeesNetworkIO(URL url) throws IOException {
	getSocket(url);
    }
    
    public JBeesNetworkIO(String host, int port) throws IOException {
	getSocket(host, port);
    }
    
    private void getSocket(URL url) throws IOException {
	String protocol = url.getProtocol();
	String host = url.getHost();
	int port = url.getPort();
	if (debug) {
	    System.out.println("host " + host + " port " + port);
	}
	// A URL without an explicit port reports -1. http then defaults to 80, and any other protocol,
	// for example ftp, defaults to 21.
	if (port == -1) {
	    if (protocol.equalsIgnoreCase("http"))
		port = 80;
	    else
		port = 21;
	}
	getSocket(host, port);
    }
    
    private void getSocket(String host, int port) throws IOException {
	// The constructor blocks until connected and throws on an unknown host or a refused
	// connection. That exception leaves the enclosing constructor, so no instance exists with a
	// null socket.
	socket = new Socket(host, port);
    }
    
    public InputStream getInputStream() throws IOException {
	return socket.getInputStream();
    }
    
    public OutputStream getOutputStream() throws IOException {
	return socket.getOutputStream();
    }
    
    public PrintWriter getPrintWriter() throws IOException {
	// The PrintWriter has no auto-flush, so written text is sent only after the caller flushes it.
	return new PrintWriter(getOutputStream());
    }
    
    public InputStreamReader getInputStreamReader() throws IOException {
	return new InputStreamReader(getInputStream());
    }
    
    public BufferedReader getBufferedReader() throws IOException {
	return new BufferedReader(getInputStreamReader());
    }
    
    public BufferedInputStream getBufferedInputStream() throws IOException {
	return new BufferedInputStream(getInputStream());
    }
    
    public DataInputStream getDataInputStream() throws IOException {
	return new DataInputStream(getInputStream());
    }
    
    public void close() throws IOException {
	socket.close();
    }
    
    /**
     * The timeout applies to reads from the socket's input stream; 0 waits forever, and a longer
     * wait throws SocketTimeoutException.
     */
    public void setTimeout(int millis) throws SocketException {
	socket.setSoTimeout(millis);
    }
    
    public int getLocalPort() throws IOException {
	
        return (socket.getLocalPort());
    }
    
    public String getLocalIP() throws IOException {
	
        return (socket.getLocalAddress()).getHostAddress();
    }
}
