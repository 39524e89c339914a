/*
 * Stand-in for B4X's JavaObject library: calls a method of the wrapped object by name, choosing
 * the overload whose parameters take the given arguments.
 */
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.AbsObjectWrapper;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

public class JavaObject extends AbsObjectWrapper<Object> {
    public Object RunMethod(String method, Object[] params) throws Exception {
        Object[] args = params == null ? new Object[0] : params;
        for (Method m : getObject().getClass().getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (!m.getName().equals(method) || types.length != args.length)
                continue;
            boolean fits = true;
            for (int i = 0; i < types.length; i++)
                fits &= args[i] == null ? !types[i].isPrimitive() : MethodType.methodType(types[i]).wrap().returnType().isInstance(args[i]);
            if (fits)
                return m.invoke(getObject(), args);
        }
        throw new NoSuchMethodException(method);
    }
}
