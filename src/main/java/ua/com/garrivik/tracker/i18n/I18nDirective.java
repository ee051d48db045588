/*
 * A Velocity line directive named "i18n". It evaluates the key and any arguments in the current
 * context, looks up the text for the thread's locale in Resources and writes it to the output.
 */
package ua.com.garrivik.tracker.i18n;

import java.io.IOException;
import java.io.Writer;

import org.apache.velocity.context.InternalContextAdapter;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.directive.Directive;
import org.apache.velocity.runtime.parser.node.Node;

/**
 * Writes a localized text: #i18n("key") or #i18n("key" $arg1 $arg2), arguments separated by
 * whitespace.
 */
public class I18nDirective extends Directive {

    public String getName() {
        return "i18n";
    }

    public int getType() {
        return LINE;
    }

    public boolean render(InternalContextAdapter context, Writer writer, Node node)
            throws IOException, ResourceNotFoundException, ParseErrorException, MethodInvocationException {
        // The first argument is the key. String.valueOf turns a null value into the key "null".
        String key = String.valueOf(node.jjtGetChild(0).value(context));
        // The remaining children become format arguments. With only a key the array is empty, and
        // Resources then returns the text unformatted.
        Object[] args = new Object[node.jjtGetNumChildren() - 1];
        for (int i = 0; i < args.length; i++) {
            args[i] = node.jjtGetChild(i + 1).value(context);
        }
        writer.write(Resources.getText(key, args));
        return true;
    }
}
