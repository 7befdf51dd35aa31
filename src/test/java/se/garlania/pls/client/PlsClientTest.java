package se.garlania.pls.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PlsClientTest {
  private static String run(String... args) throws Exception {
    PrintStream stderr = System.err;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    System.setErr(new PrintStream(log, true));
    try {
      PlsClient.main(args);
    } finally {
      System.setErr(stderr);
    }
    return log.toString();
  }

  @Test
  public void wrongArgumentCountLogsUsageWithoutConnecting() throws Exception {
    String out = run("user");
    assertTrue(out, out.contains("Usage: java -jar pls-client"));
    assertFalse(out, out.contains("connecting"));
  }
}
