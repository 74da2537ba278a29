package norveren.http;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import norveren.JBeesConfInfo;
import norveren.JBeesResumeFileInfo;
import norveren.JBeesTeam;

/**
 * Team that fetches one HTTP resource, probing the server first and then choosing resumed,
 * multi-segment, single or chunked transfer.
 */
public class JBeesHttpTeam extends JBeesTeam {

  private boolean debug = false;

  private URL redURL; // keep the redirected URL

  private int respCode;
  private String reason;

  private boolean supChunked;

  private boolean supRange;

  private boolean success;

  private JBeesHttpBee[] jbhb; // The bees downloading the segments

  private String user = null, passwd = null;
  private boolean htmlTxt ;

  public JBeesHttpTeam(URL url, String localFileName, JBeesConfInfo conf)
      throws IOException {
    super(url, localFileName, conf);
    user = conf.getHttpAuthUser();
    passwd = conf.getHttpAuthPasswd();
    redURL = url;
  }

  public JBeesHttpTeam(URL url, String localFileName, JBeesConfInfo conf,
      String user, String passwd) throws IOException {
    super(url, localFileName, conf);
    redURL = url;
    this.user = user;
    this.passwd = passwd;
    jbrfi.setUser(user);
    jbrfi.setPasswd(passwd);
  }

  public JBeesHttpTeam(JBeesResumeFileInfo resume, JBeesConfInfo conf)
      throws IOException, MalformedURLException {
    super(resume, conf);
    redURL = new URL(resume.getOrgURL());

    if (resume.getUser() != null) {
      user = resume.getUser();
      passwd = resume.getPasswd();
    } else {
      user = conf.getHttpAuthUser();
      passwd = conf.getHttpAuthPasswd();
    }

  }

  // Method interrupt all the Bees
  public void setInterrupted() {
    int i;
    // Nothing to stop before the bees exist; null slots are skipped resumed segments that had
    // nothing left.
    if (jbhb == null)
      return;
    for (i = 0; i < jbhb.length; i++) {
      if (jbhb[i] != null) {
        jbhb[i].setInterrupted(true);
      }
    }
  }

  // Override the JBeesFlying() method in class which represents
  // the start method of this Team
  public void JBeesFlying() throws Exception {
    int i, j = 0;
    Exception exce = null;

    // Retries getRemoteInfo up to the configured attempt count; the first attempt without an
    // exception ends the loop, even when the server answered with failure.
    for (i = 0; i < jbcfi.getConnectAttempt(); i++) {

      if (debug) {
        System.out.println("Stopdownloading = " + stopDownloading);
        System.out.println("user " + user);
        System.out.println("passwd " + (passwd != null ? "***" : null));
      }

      if (stopDownloading)
        break;

      exce = null;
      try {
        if (debug)
          System.out.println("enter get remote info");
        getRemoteInfo();
      } catch (Exception e) {
        j++;
        exce = e;
        continue;
      } finally {
        if (exce != null) {
          continue;
        }
      }

      break;
    }

    if (stopDownloading) {
      return; // The downloading process has been stopped
    }

    // j counts failed attempts, so this holds only when every attempt threw.
    if (j == jbcfi.getConnectAttempt() && exce != null) {
      // When every configured connect attempt has failed,
      // throw out the last Exception
      throw exce;
    }

    // The probe got an answer but not a success one, so its response code and reason are reported.
    if (!success) {
      throw new JBeesHttpException(respCode, reason);
    }

    startRecv();
  }

  private void startRecv() throws IOException {
    // Segment info is present only when resuming a download.
    if (jbrfi.getRemoteBegin() != null) {
      // Resume the segments recorded in the resume file
      doResuming();
    } else if (fileLen > 0) {
      // The remote file length is known
      if (supRange) {
        // The server supports byte-ranges: use multiple bees
        doMultiple();
      } else {
        // No byte-ranges support: download in single thread mode
        doSingle();
      }
    } else {
      // The remote file length is unknown: use the chunked mode if
      // the server supports it, else one bee reads until the server closes.
      if (supChunked) {
        doChunked();
      } else {
        doAlone(false, 0);
      }
    }
  }

  private void doResuming() throws IOException {
    int segment, i;

    segment = jbrfi.getRemoteBegin().length;

    // Resumed segments need byte ranges; without them the whole file is fetched again by one bee.
    if (supRange) {
      jbts.setSupportMultiThread(true);

      jbhb = new JBeesHttpBee[segment];

      for (i = 0; i < segment; i++) {
        long begin, end, len;
        begin = jbrfi.getRemoteBegin(i);
        end = jbrfi.getRemoteEnd(i);
        len = end - begin + 1; // bytes still to fetch, end is inclusive

        // A segment whose recorded begin has passed its end gets no bee, and its slot stays null.
        if (len > 0) {

          jbhb[i] = new JBeesHttpBee(redURL, jblf, begin, end, false, this, i,
              jbcfi, user, passwd);

          Thread t = new Thread(tg, jbhb[i]);
          t.start();
        } else {
          jbhb[i] = null;
        }
      }
    } else if (supChunked) {
      doChunked();
    } else {
      doSingle();
    }

  }

  private void doMultiple() throws IOException {

    jbts.setSupportMultiThread(true);

    int segment = jbcfi.getJBeesNum();

    jbhb = new JBeesHttpBee[segment];
    Thread[] t = new Thread[segment];
    // With fileLen 10 and 3 segments, step is 3 and the ranges are 0-3, 4-6, 7-9; ends are
    // inclusive.
    long step = fileLen / segment;

    jbrfi.setSegment(segment);

    for (int i = 0; i < segment; i++) {

      // Segment i runs from step * i (plus 1 after the first one) to
      // step * (i + 1); the last one ends at the last byte of the file
      long begin = step * i;
      if (i > 0)
        begin += 1;
      long end = (step * (i + 1));
      if ((i + 1) == segment)
        end = fileLen - 1;

      // The ranges are recorded in the resume info so an interrupted download can restart from
      // them.
      jbrfi.setRemoteBegin(i, begin);
      jbrfi.setRemoteEnd(i, end);

      jbhb[i] = new JBeesHttpBee(redURL, jblf, begin, end, false, this, i,
          jbcfi, user, passwd);
      t[i] = new Thread(tg, jbhb[i]);
      t[i].start();
      if (debug)
        System.out.println("Thread[" + i + "] from " + begin + " to " + end);
    }
  }

  private void doChunked() throws IOException {
    doAlone(true, 0);
  }

  /**
   * One bee fetches the whole resource from byte 0; end is the last byte, or 0 in chunked mode
   * where the length is unknown.
   */
  private void doAlone(boolean isChunked, long end) throws IOException {

    setPercent(0);
    jbts.setSupportMultiThread(false);
    jbrfi.setSegment(1);
    jbrfi.setRemoteBegin(0, 0);
    jbrfi.setRemoteEnd(0, end);

    jbhb = new JBeesHttpBee[1];

    jbhb[0] = new JBeesHttpBee(redURL, jblf, 0, end, isChunked, this,
        0, jbcfi, user, passwd);

    Thread t = new Thread(tg, jbhb[0]);
    t.start();
    if (debug)
      System.out.println("transfer in "
          + ((!isChunked) ? "Single thread mode" : "chunked mode"));
  }

  private void doSingle() throws IOException {

    doAlone(false, fileLen - 1);
  }

  /**
   * Sets success; on failure only respCode and reason are filled, so JBeesFlying can report them.
   */
  private void getRemoteInfo() throws IOException, TooManyRedirectionException {

    JBeesHttpRemoteInfo jbhri;

    jbhri = new JBeesHttpRemoteInfo(url, user, passwd, jbcfi);
    if ((success = jbhri.isSuccess())) {
      // Later bees use redURL, the address after redirections, not the url given to the
      // constructor.
      redURL = jbhri.getURL();
      fileLen = jbhri.getRemoteFileLength();
      jbts.setRemoteFileLength(fileLen);
      supRange = jbhri.isSupportRange();
      supChunked = jbhri.getChunked();
      lastModifiedDate = jbhri.getLastModifiedDate();
      htmlTxt = jbhri.isHtmlTxt();
    } else {
      respCode = jbhri.getRespCode();
      reason = jbhri.getReason();
    }
  }

  public boolean isHtmlTxt() {
    return htmlTxt;
  }

  
}
