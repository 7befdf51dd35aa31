/*
 * Jetty WebSocket endpoint that logs connection, error, close and each incoming text message, and
 * lets a caller block until the connection closes. A one-shot latch ties the two sides together:
 * onClose counts it down and awaitClose waits on it.
 */
package se.garlania.pls.client;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.util.log.Log;
import org.eclipse.jetty.util.log.Logger;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketError;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;

/**
 * Caps text messages at 64 * 1024 = 65536.
 */
@WebSocket(maxTextMessageSize = 64 * 1024)
public class MessageSocket {
  private static final Logger LOG = Log.getLogger(MessageSocket.class);
  /**
   * Starts at one, so the first close releases every waiter and later closes change nothing.
   */
  private final CountDownLatch closeLatch = new CountDownLatch(1);

  /**
   * Returns true once the socket has closed, at once if it already has, or false if the duration
   * passes first.
   */
  public boolean awaitClose(int duration, TimeUnit unit) throws InterruptedException {
    return closeLatch.await(duration, unit);
  }

  @OnWebSocketError
  public void onError(Session session, Throwable error) {
    LOG.warn("[onError]", error);
  }

  @OnWebSocketConnect
  public void onConnect(Session session) {
    LOG.info("[onConnect]");
  }

  @OnWebSocketClose
  public void onClose(Session session, int statusCode, String reason) {
    LOG.info("[onClose] {} - {}", statusCode, reason);
    // Releases any thread blocked in awaitClose.
    this.closeLatch.countDown();
  }

  @OnWebSocketMessage
  public void onMessage(String msg) {
    LOG.info("[onMessage] {}", msg);
  }
}
