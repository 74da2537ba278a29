package norveren;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class JBeesLocalFile {
    private RandomAccessFile localFile;

    public JBeesLocalFile(String localFileName) throws IOException {
	File f = new File(localFileName);
	// Missing parent directories are created first so that opening the file does not fail on them.
	if (f.getParent() != null) {
	    File dir = new File(f.getParent());
	    if (!dir.exists())
		dir.mkdirs();
	}
	// "rw" creates the file if it is absent and keeps any existing content.
	localFile = new RandomAccessFile(localFileName, "rw");
    }
    
    /**
     * Writes the first len bytes of in, the bytes a read filled. Synchronized because seek and
     * write must not interleave between threads.
     */
    public synchronized void writeBytes(byte[] in, int len, long offset) throws IOException {
	localFile.seek(offset);
	localFile.write(in, 0, len);
    }
    
    public void close() throws IOException {
	localFile.close();
    }
}
