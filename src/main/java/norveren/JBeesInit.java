/*
 * Stores the program's settings and four lists (resume, queue, downloaded and schedule entries) as
 * Java-serialized files in a single configuration directory. The constructor fixes all five paths
 * once. Each getter reads one file back and each setter overwrites it. A list file holds an int
 * count followed by that many serialized objects; writeLog writes this layout and the matching
 * getter reads it, casting each object to its element type. Failures are swallowed: settings fall
 * back to a new JBeesConfInfo and lists come back as null.
 */
package norveren;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class JBeesInit {
    private String confFileName;
    private String resumeLogFileName;
    private String queueLogFileName;
    private String downloadedLogFileName;
    private String scheduleLogFileName;
    
    public JBeesInit() {
	// The directory comes from the NorveRenConfDir system property. When it is unset or empty, the
	// current directory is used.
	String confDir = System.getProperty("NorveRenConfDir");
	String separator = System.getProperty("file.separator");
	if (confDir == null || confDir.length() == 0)
	    confDir = "." + separator;
	// The separator is added only when confDir lacks a trailing one, so "conf" becomes
	// "conf/jbees.conf" and the default "./" becomes "./jbees.conf" where the separator is "/".
	confFileName = confDir + (confDir.endsWith(separator)?"":separator) + "jbees.conf";
	resumeLogFileName = confDir + (confDir.endsWith(separator)?"":separator) + "jbresume.log";
	queueLogFileName = confDir + (confDir.endsWith(separator)?"":separator) + "jbqueue.log";
	downloadedLogFileName
	    = confDir + (confDir.endsWith(separator)?"":separator) + "jbdownloaded.log";
	scheduleLogFileName = confDir + (confDir.endsWith(separator)?"":separator) + "jbschedule.log";
    }

    public JBeesConfInfo getConfInfo() {
	// A missing file and an unreadable or wrongly typed file both give a default JBeesConfInfo, so
	// the caller cannot tell first start from a damaged file.
	if (fileExist(confFileName)) {
	    try {
		ObjectInputStream ois = new ObjectInputStream(new FileInputStream(confFileName));
		JBeesConfInfo jci = (JBeesConfInfo) ois.readObject();
		ois.close();
		return jci;
	    } catch(Exception e) {
		return new JBeesConfInfo();
	    }
	} else {
	    return new JBeesConfInfo();
	}
    }

    public Vector getResumeInfo() {
	if (fileExist(resumeLogFileName)) {
	    try {
		ObjectInputStream ois = new ObjectInputStream(new FileInputStream(resumeLogFileName));
		// The leading count bounds the loop. If any object fails to read or cast, the exception is
		// caught and the whole call returns null, dropping entries already read.
		int size = ois.readInt();
		// A count of zero or less gives null rather than an empty Vector, so an empty list saved
		// through setResumeInfo reads back as null and callers must treat null as empty.
		if (size > 0) {
		    Vector v = new Vector();
		    for (int i=0; i<size; i++) {
			JBeesResumeFileInfo jbrfi = (JBeesResumeFileInfo) ois.readObject();
			v.add(jbrfi);
		    }
		    ois.close();
		    return v;
		} else {
		    ois.close();
		    return null;
		}
	    } catch(Exception e) {
		return null;
	    }
	} else {
	    return null;
	}
    }
    
    public Vector getScheduleInfo() {
	if (fileExist(scheduleLogFileName)) {
	    try {
		ObjectInputStream ois = new ObjectInputStream(new FileInputStream(scheduleLogFileName));
		// Same count-then-objects layout as getResumeInfo; every element must be a
		// JBeesScheduleInfo or the whole read returns null.
		int size = ois.readInt();
		if (size > 0) {
		    Vector v = new Vector();
		    for (int i=0; i<size; i++) {
			JBeesScheduleInfo jbsi = (JBeesScheduleInfo) ois.readObject();
			v.add(jbsi);
		    }
		    ois.close();
		    return v;
		} else {
		    ois.close();
		    return null;
		}
	    } catch(Exception e) {
		return null;
	    }
	} else {
	    return null;
	}
    }

    public Vector getQueueInfo() {
	if (fileExist(queueLogFileName)) {
	    try {
		ObjectInputStream ois = new ObjectInputStream(new FileInputStream(queueLogFileName));
		// Same layout; every element must be a JBeesQueueInfo or the read returns null.
		int size = ois.readInt();
		if (size > 0) {
		    Vector v = new Vector();
		    for (int i=0; i<size; i++) {
			JBeesQueueInfo jbqi = (JBeesQueueInfo) ois.readObject();
			v.add(jbqi);
		    }
		    ois.close();
		    return v;
		} else {
		    ois.close();
		    return null;
		}
	    } catch(Exception e) {
		return null;
	    }
	} else {
	    return null;
	}
    }

    public Vector getDownloadedInfo() {
	if (fileExist(downloadedLogFileName)) {
	    try {
		ObjectInputStream ois = new ObjectInputStream(new FileInputStream(downloadedLogFileName));
		// Same layout; every element must be a JBeesDownloadedFileInfo or the read returns null.
		int size = ois.readInt();
		if (size > 0) {
		    Vector v = new Vector();
		    for (int i=0; i<size; i++) {
			JBeesDownloadedFileInfo jbdfi = (JBeesDownloadedFileInfo) ois.readObject();
			v.add(jbdfi);
		    }
		    ois.close();
		    return v;
		} else {
		    ois.close();
		    return null;
		}
	    } catch(Exception e) {
		return null;
	    }
	} else {
	    return null;
	}
    }
    
    /**
     * Replaces the whole settings file. Any failure, such as an object that cannot be serialized,
     * is ignored, so the caller gets no signal that nothing was saved.
     */
    public void setConfInfo(JBeesConfInfo jci) {
	try {
	    ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(confFileName));
	    oos.writeObject(jci);
	    oos.close();
	} catch(Exception e) {}
    }
    
    public void setResumeInfo(Vector v) {
	writeLog(v, resumeLogFileName);
    }
    
    public void setQueueInfo(Vector v) {
	writeLog(v, queueLogFileName);
    }
    
    public void setDownloadedInfo(Vector v) {
	writeLog(v, downloadedLogFileName);
    }

    public void setScheduleInfo(Vector v) {
	writeLog(v, scheduleLogFileName);
    }
    
    /**
     * Opening the FileOutputStream truncates the file before the count or any element is written.
     * A failure part way, such as a null v or an element that cannot be serialized, therefore
     * leaves a partial file, and the matching getter later returns null for it.
     */
    private void writeLog(Vector v, String logfile) {
	try {
	    ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(logfile));
	    oos.writeInt(v.size());
	    for (int i=0; i<v.size(); i++) {
		oos.writeObject(v.elementAt(i));
	    }
	    oos.close();
	} catch(Exception e) {}
    }

    private boolean fileExist(String name) {
	File f = new File(name);
	return f.exists();
    }
}
