/*
 * Runs the client's main entry point in-process with stderr captured, checking two things: a
 * single argument prints the usage text without connecting, and valid credentials against a local
 * stub server log each pushed message and then a close with code 1000.
 */
package se.garlania.pls.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.jetty.server.Server;
import org.junit.Test;

import se.garlania.pls.stub.PushServer;

public class PlsClientTest {
  /**
   * Swaps System.err for an in-memory stream so the client's log output can be asserted on; the
   * finally restores the real stream even if main throws.
   */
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

  @Test(timeout = 20000)
  public void logsEachPushedMessageUntilTheServerCloses() throws Exception {
    // Port 0 lets the server pick a free port, read back through getURI for the pls.uri property.
    Path messages = Files.write(Files.createTempFile(null, null), Arrays.asList("strike 1", "strike 2"));
    Server server = PushServer.start(0, "user:secret", messages.toString());
    System.setProperty("pls.uri", "ws://localhost:" + server.getURI().getPort() + "/data.json");
    try {
      String out = run("user", "secret");
      assertTrue(out, out.contains("[onMessage] strike 1") && out.contains("[onMessage] strike 2"));
      assertTrue(out, out.contains("[onClose] 1000") && out.contains("Bye"));
    } finally {
      // Cleanup runs in finally, so a failed assertion or timeout does not leave a running server
      // or temp file behind for later tests.
      server.stop();
      Files.delete(messages);
    }
  }
}
