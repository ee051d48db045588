/*
 * Sends mock POST requests straight to ActionServlet.service and checks what happens. A path
 * naming HelloAction and its greet method should fill the action's fields from plain or multipart
 * form data and forward to the action's view. A path naming an unknown class should give 404.
 */
package example;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.seldevik.web.ActionServlet;

public class ActionServletTest {
    private final ActionServlet servlet = new ActionServlet();

    private MockHttpServletRequest request(String path) {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", path);
        // The mock leaves the servlet path empty unless it is set, so here it is set to the same
        // path as the request URI.
        request.setServletPath(path);
        return request;
    }

    @Test
    public void actionIsPopulatedRunAndForwardedToItsView() throws Exception {
        // The path names the action class and its method; the expected forward is to /hello.jsp,
        // with the filled action under the model attribute.
        MockHttpServletRequest request = request("/example/HelloAction.greet.flow");
        request.addParameter("name", "Ann");
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.service(request, response);
        assertEquals("/hello.jsp", response.getForwardedUrl());
        assertEquals("Ann", ((HelloAction) request.getAttribute("model")).name);
    }

    @Test
    public void multipartFormIsParsed() throws Exception {
        MockHttpServletRequest request = request("/example/HelloAction.greet.flow");
        // The multipart body uses boundary b. It has a plain name field and a file part whose
        // filename carries a drive and backslash path. The test expects that path removed, leaving
        // me.png, and a size of 3 for the bytes "PNG".
        String body = "--b\r\nContent-Disposition: form-data; name=\"name\"\r\n\r\nAnn\r\n"
                + "--b\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"C:\\\\me.png\"\r\n"
                + "Content-Type: image/png\r\n\r\nPNG\r\n--b--\r\n";
        request.setContentType("multipart/form-data; boundary=b");
        // ISO-8859-1 maps each char to one byte, so the body bytes match the text exactly.
        request.setContent(body.getBytes("ISO-8859-1"));
        servlet.service(request, new MockHttpServletResponse());
        HelloAction action = (HelloAction) request.getAttribute("model");
        assertEquals("Ann", action.name);
        assertEquals("me.png", action.photo.getName());
        assertEquals(3, action.photo.getSize());
    }

    @Test
    public void unknownActionIsNotFound() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        // No class of this name exists, so the servlet is expected to answer with status 404
        // rather than throw.
        servlet.service(request("/example/NoSuchAction.greet.flow"), response);
        assertEquals(404, response.getStatus());
    }
}
