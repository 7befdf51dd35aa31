// Stand-in for the data-push server, for tests and tries: <port> <username:password> <file of messages>.
package se.garlania.pls.stub;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.eclipse.jetty.websocket.server.WebSocketHandler;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

public class PushServer {

  public static Server start(int port, String credentials, String messages) throws Exception {
    String authorization = "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes());
    List<String> lines = Files.readAllLines(Paths.get(messages));
    Server server = new Server(port);
    server.setHandler(new WebSocketHandler() {
      @Override
      public void configure(WebSocketServletFactory factory) {
        factory.setCreator((request, response) -> {
          if (authorization.equals(request.getHeader("Authorization"))) {
            return new WebSocketAdapter() {
              @Override
              public void onWebSocketConnect(Session session) {
                lines.forEach(session.getRemote()::sendStringByFuture);
                session.close();
              }
            };
          }
          try {
            response.sendError(401, "Unauthorized");
          } catch (IOException e) {
            throw new UncheckedIOException(e);
          }
          return null;
        });
      }
    });
    server.start();
    return server;
  }

  public static void main(String[] args) throws Exception {
    start(Integer.parseInt(args[0]), args[1], args[2]).join();
  }
}
