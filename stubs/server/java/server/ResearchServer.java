// Server replacement (stand-in for the platform's server) for the cn.com.ixletec app:
// an in-memory HTTP server seeded from data.json that answers the app's calls.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Binds 127.0.0.1:port with one context at "/" and hands each request to the handler that
 * {@link Routes} finds for its path (and form field "code"). No executor is set, so requests
 * are handled one at a time and the store needs no locking.
 */
public final class ResearchServer {
    private final HttpServer http;
    private final Routes routes = new Routes();
    private final Store store;

    private ResearchServer(int port, Store store) throws IOException {
        this.store = store;
        UserApi.register(routes, store);
        WorkGroupApi.register(routes, store);
        PassportApi.register(routes, store);
        FilesApi.setBase("http://127.0.0.1:" + port);
        FilesApi.register(routes, store);
        InformationApi.register(routes, store);
        ContributionApi.register(routes, store);
        ResourceApi.register(routes, store);
        H5HomePages.register(routes, store);
        ActivityApi.register(routes, store);
        LogApi.register(routes, store);
        UploadApi.register(routes, store);
        ProfileApi.register(routes, store);
        ChatApi.register(routes, store);
        ScanApi.register(routes, store);
        AddressBookApi.register(routes, store);
        LiveApi.register(routes, store);
        ProjectApi.register(routes, store);
        TopicApi.register(routes, store);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on 127.0.0.1:port with a fresh store loaded from the classpath resource data.json. */
    public static ResearchServer start(int port) {
        return start(port, null);
    }

    /** Same, but seeds the store from the given file (null = classpath data.json). */
    public static ResearchServer start(int port, String dataFile) {
        try {
            return new ResearchServer(port, Store.load(dataFile));
        } catch (IOException e) {
            throw new IllegalStateException("cannot start server on port " + port, e);
        }
    }

    /** The validation code last issued for a phone, as the SMS would carry it (null if none). */
    public String validateCode(String phone) {
        return store.map("validateCodes").getString(phone);
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request req = Request.read(ex);
            Routes.Handler handler = routes.find(req.path, req.form.get("code"));
            reply = handler == null ? Reply.notFound(req.path) : handler.handle(req);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.error(e.toString());
        }
        byte[] body = reply.bytes;
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.httpStatus, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Usage: ResearchServer [port (default 8090)] [data file (default classpath data.json)]. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        String dataFile = args.length > 1 ? args[1] : null;
        start(port, dataFile);
        System.out.println("ResearchServer listening on http://127.0.0.1:" + port);
    }
}
