/*
 * Command-line entry point that opens a WebSocket with HTTP Basic credentials and lets
 * MessageSocket log what arrives. It builds the token from the two arguments, starts the client,
 * connects, then blocks until the socket closes or sixty seconds pass, and finally stops the
 * client whatever happened.
 */
package se.garlania.pls.client;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.util.log.Log;
import org.eclipse.jetty.util.log.Logger;
import org.eclipse.jetty.websocket.client.ClientUpgradeRequest;
import org.eclipse.jetty.websocket.client.WebSocketClient;

public class PlsClient {

  private static final Logger LOG = Log.getLogger(PlsClient.class);

  private static final String WS_URI =
      "wss://data-push.garlania.se/api/category/lightning-strike/version/1/country-code/SE/data.json";
  /**
   * In seconds, passed to awaitClose.
   */
  private static final int TIMEOUT = 60;

  public static void main(String[] args) throws URISyntaxException {
    if (args.length != 2) {
      LOG.info("Usage: java -jar pls-client-1.0-SNAPSHOT-jar-with-dependencies.jar <username> <password>");
      return;
    }
    String username = args[0];
    String password = args[1];

    // The pls.uri system property, when set, replaces the default address.
    URI uri = new URI(System.getProperty("pls.uri", WS_URI));
    // Basic token is Base64 of "user:pass", e.g. "a:b" gives "YTpi". getBytes uses the platform
    // default charset.
    String token = Base64.getEncoder().encodeToString((username + ":" + password).getBytes());

    WebSocketClient client = new WebSocketClient();
    MessageSocket socket = new MessageSocket();
    try {
      ClientUpgradeRequest request = new ClientUpgradeRequest();
      request.setHeader("Authorization", "Basic " + token);
      LOG.info("connecting to {}", uri);
      // The client must be started before connect is called.
      client.start();
      // The returned future is not awaited, so the wait happens on the socket's close latch
      // instead.
      client.connect(socket, uri, request);
      // The result is ignored, so a close and a timeout both end in "Bye".
      socket.awaitClose(TIMEOUT, TimeUnit.SECONDS);
      LOG.info("Bye");
    } catch (Throwable t) {
      LOG.warn(t);
    } finally {
      try {
        // Runs after success, timeout or any throwable, so the client is always stopped.
        client.stop();
      } catch (Exception e) {
        LOG.warn(e);
        e.printStackTrace();
      }
    }
  }
}
