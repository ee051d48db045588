/*
 * Builds a dynamic proxy for JiraSoapService in which each interface method becomes a SOAP call to
 * the given address. Every call creates a new Axis Call, sets the endpoint and an operation named
 * like the method, registers bean mappings and invokes it with the arguments. The result is then
 * converted to the method's declared return type.
 */
package ua.com.garrivik.tracker.jiraws;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.utils.JavaUtils;

/**
 * Sends each JiraSoapService call as an rpc/encoded SOAP operation of the method's name, with the
 * beans of the interface mapped to QNames in {@link #NAMESPACE}. A fault of the service reaches the
 * caller as a plain AxisFault (a java.rmi.RemoteException) with the service's message.
 */
public class JiraSoapServiceServiceLocator extends Service {

    public static final String NAMESPACE = "urn:ua.com.garrivik.tracker.jiraws";

    public JiraSoapService getJirasoapserviceV2(final URL portAddress) throws ServiceException {
        InvocationHandler handler = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // A new Call per invocation means no call settings are shared between invocations
                // or threads.
                Call call = (Call) createCall();
                call.setTargetEndpointAddress(portAddress);
                call.setOperationName(new QName(NAMESPACE, method.getName()));
                // Mappings cover the parameter and return types of every interface method, not
                // only the one being called. Array types are mapped through their component type.
                for (Method m : JiraSoapService.class.getMethods()) {
                    List<Class<?>> types = new ArrayList<Class<?>>(Arrays.asList(m.getParameterTypes()));
                    types.add(m.getReturnType());
                    for (Class<?> type : types) {
                        Class<?> bean = type.isArray() ? type.getComponentType() : type;
                        // Only classes in the interface's own package are registered. A primitive
                        // type has no package and is skipped.
                        if (bean.getPackage() == JiraSoapService.class.getPackage()) {
                            QName qname = new QName(NAMESPACE, bean.getSimpleName());
                            call.registerTypeMapping(bean, qname, new BeanSerializerFactory(bean, qname),
                                    new BeanDeserializerFactory(bean, qname));
                        }
                    }
                }
                // JavaUtils.convert adapts the deserialized value, such as an Object array, to the
                // declared return type.
                return JavaUtils.convert(call.invoke(args), method.getReturnType());
            }
        };
        // The proxy is defined in the interface's class loader and implements only
        // JiraSoapService.
        return (JiraSoapService) Proxy.newProxyInstance(JiraSoapService.class.getClassLoader(),
                new Class[] {JiraSoapService.class}, handler);
    }
}
