// A stand-in replacement for the remote issue tracker's SOAP service, for tests and tries; not the real server.
package stubs.remotetracker;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.util.Properties;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.encoding.TypeMapping;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.providers.java.RPCProvider;
import org.apache.axis.server.AxisServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import ua.com.garrivik.tracker.jiraws.JiraSoapServiceServiceLocator;
import ua.com.garrivik.tracker.jiraws.RemoteComment;
import ua.com.garrivik.tracker.jiraws.RemoteGroup;
import ua.com.garrivik.tracker.jiraws.RemoteIssue;
import ua.com.garrivik.tracker.jiraws.RemoteProject;
import ua.com.garrivik.tracker.jiraws.RemoteUser;
import ua.com.garrivik.tracker.jiraws.RemoteVersion;

/**
 * A stand-in replacement for the remote issue tracker's SOAP service, for tests and tries: serves
 * {@link StubService} on 127.0.0.1 at /rpc/soap/jirasoapservice-v2 from a data file.
 */
public class StubServer {

    private static final String SERVICE = "jirasoapservice-v2";

    /**
     * Port 0 picks a free port; the returned server tells which.
     */
    public static HttpServer start(int port, String dataFile) throws IOException {
        // Every answer comes from this properties file, read once at start and handed to
        // StubService as the service's data option, rather than from a live tracker's own store.
        Properties data = new Properties();
        Reader in = new InputStreamReader(new FileInputStream(dataFile), "UTF-8");
        try {
            data.load(in);
        } finally {
            in.close();
        }
        SOAPService service = new SOAPService(new RPCProvider());
        service.setOption("className", StubService.class.getName());
        service.setOption("allowedMethods", "*");
        service.setOption("data", data);
        TypeMapping mapping = service.getTypeMappingRegistry().getOrMakeTypeMapping(Constants.URI_SOAP11_ENC);
        for (Class<?> bean : new Class<?>[] {RemoteProject.class, RemoteVersion.class, RemoteIssue.class,
                RemoteComment.class, RemoteUser.class, RemoteGroup.class}) {
            QName qname = new QName(JiraSoapServiceServiceLocator.NAMESPACE, bean.getSimpleName());
            mapping.register(bean, qname, new BeanSerializerFactory(bean, qname), new BeanDeserializerFactory(bean, qname));
        }
        SimpleProvider config = new SimpleProvider();
        config.deployService(SERVICE, service);
        final AxisServer engine = new AxisServer(config);

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/rpc/soap/" + SERVICE, new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                MessageContext context = new MessageContext(engine);
                context.setRequestMessage(new Message(exchange.getRequestBody(), false,
                        exchange.getRequestHeaders().getFirst("Content-Type"), null));
                Message response;
                int status = 200;
                try {
                    context.setTargetService(SERVICE);
                    engine.invoke(context);
                    response = context.getResponseMessage();
                } catch (AxisFault fault) {
                    response = new Message(fault);
                    status = 500;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try {
                    response.writeTo(body);
                } catch (Exception e) {
                    throw new IOException(e);
                }
                exchange.getResponseHeaders().set("Content-Type", response.getContentType(context.getSOAPConstants()));
                exchange.sendResponseHeaders(status, body.size());
                exchange.getResponseBody().write(body.toByteArray());
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /**
     * Arguments: port, data file (e.g. stubs/remote-tracker-data.properties).
     */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Serving http://127.0.0.1:" + server.getAddress().getPort() + "/rpc/soap/" + SERVICE);
    }
}
