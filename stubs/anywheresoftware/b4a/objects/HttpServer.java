/*
 * Stand-in for B4A's HttpServer library, on NanoHTTPD: each request raises
 * <event>_handlerequest(request, response) on the main thread, and the answer is what the sub
 * wrote to the response.
 */
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class HttpServer {
    private BA ba;
    private String eventName;
    private NanoHTTPD server;

    public void Initialize(BA ba, String eventName) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul) + "_handlerequest";
    }

    public void Start(int port) throws IOException {
        server = new NanoHTTPD(port) {
            @Override
            public Response serve(IHTTPSession session) {
                final ServletRequest request = new ServletRequest(session);
                final ServletResponse response = new ServletResponse();
                final CountDownLatch done = new CountDownLatch(1);
                BA.handler.post(new Runnable() {
                    public void run() {
                        try {
                            ba.raiseEvent(HttpServer.this, eventName, request, response);
                        } finally {
                            done.countDown();
                        }
                    }
                });
                try {
                    done.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // The content type is always plain UTF-8 text here, whereas B4A's ServletResponse
                // lets the handler set the content type.
                return newFixedLengthResponse(Response.Status.lookup(response.status), "text/plain; charset=utf-8",
                        response.body.toString());
            }
        };
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    public void Stop() {
        server.stop();
    }

    public static class ServletRequest {
        private final NanoHTTPD.IHTTPSession session;

        ServletRequest(NanoHTTPD.IHTTPSession session) {
            this.session = session;
        }

        public String getRequestURI() {
            return session.getUri();
        }

        /** The parameter's first value, or "" when the request has none. */
        public String GetParameter(String name) {
            List<String> values = session.getParameters().get(name);
            return values == null ? "" : values.get(0);
        }
    }

    public static class ServletResponse {
        private int status = 200;
        private final StringBuilder body = new StringBuilder();

        public void setStatus(int status) {
            this.status = status;
        }

        public void SendString(String text) {
            body.append(text);
        }
    }
}
