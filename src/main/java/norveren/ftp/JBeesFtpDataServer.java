/*
 * Opens a server socket on a given port, waits for one peer connection, and reads its bytes either
 * raw or as text lines. Call accept and then getDataInputStream before readLine or close, because
 * both of those use the stream that getDataInputStream stores.
 */
package norveren.ftp;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens on a local port and accepts one incoming ftp data connection.
 */
public class JBeesFtpDataServer {
    ServerSocket ss;
    Socket so;
    DataInputStream dis;

    public JBeesFtpDataServer(int port) throws IOException {
        ss = new ServerSocket(port);
    }

    public void accept(int timeout) throws IOException {
        so = ss.accept();
        if (timeout > 0)
            so.setSoTimeout(timeout);
    }

    public DataInputStream getDataInputStream() throws IOException {
        return dis = new DataInputStream(so.getInputStream());
    }

    public void close() throws IOException {
        dis.close();
        so.close();
        ss.close();
    }

    String readLine() throws IOException {
        StringBuffer sb = new StringBuffer();
        byte c;
        try {
            // Reading stops at the first CR or LF, and the next byte is read and dropped as the
            // rest of the line ending; end of stream, even in mid-line, returns null.
            while (!((c = dis.readByte()) == 0x0d || c == 0x0a))
                sb.append((char) c);
            dis.readByte();
        } catch (EOFException ee) {
            return null;
        }
        return sb.toString();
    }
}
