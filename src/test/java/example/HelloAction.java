/*
 * Test action whose public fields the servlet fills from request parameters; greet returns a
 * handler that shows the hello view with the action stored as model.
 */
package example;

import com.seldevik.web.Handler;
import com.seldevik.web.handlers.ViewHandler;
import com.seldevik.web.upload.FileItem;
import com.seldevik.web.viewbuilders.SingleResultViewBuilder;

/** The README's example action: /example/HelloAction.greet.flow?name=Ann shows /hello.jsp. */
public class HelloAction {
    public String name;
    public FileItem photo;

    public Handler greet() {
        return new ViewHandler("hello", new SingleResultViewBuilder(".jsp"), "model");
    }
}
