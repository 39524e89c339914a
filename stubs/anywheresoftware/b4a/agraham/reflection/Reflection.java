/*
 * Stand-in for B4A's Reflection library: calls methods and reads fields of its Target by name.
 * Argument types are named as "java.lang.int", "java.lang.float", ... for primitives.
 */
package anywheresoftware.b4a.agraham.reflection;

import anywheresoftware.b4a.BA;

public class Reflection {
    public Object Target;

    public Object GetContext(BA ba) {
        return ba.context;
    }

    public Object RunMethod(String method) throws Exception {
        return Target.getClass().getMethod(method).invoke(Target);
    }

    public Object RunMethod2(String method, String arg, String type) throws Exception {
        return RunMethod4(method, new Object[] {arg}, new String[] {type});
    }

    public Object RunMethod3(String method, String arg1, String type1, String arg2, String type2) throws Exception {
        return RunMethod4(method, new Object[] {arg1, arg2}, new String[] {type1, type2});
    }

    public Object RunMethod4(String method, Object[] args, String[] types) throws Exception {
        Class<?>[] classes = new Class<?>[types.length];
        Object[] values = new Object[args.length];
        for (int i = 0; i < types.length; i++) {
            classes[i] = typeOf(types[i]);
            values[i] = convert(args[i], classes[i]);
        }
        return Target.getClass().getMethod(method, classes).invoke(Target, values);
    }

    private static Class<?> typeOf(String type) throws ClassNotFoundException {
        for (Class<?> c : new Class<?>[] {boolean.class, int.class, long.class, float.class, double.class})
            if (type.equals("java.lang." + c.getName()))
                return c;
        return Class.forName(type);
    }

    private static Object convert(Object arg, Class<?> type) {
        if (type == boolean.class)
            return Boolean.parseBoolean(String.valueOf(arg));
        if (type == int.class)
            return (int) BA.ObjectToNumber(arg);
        if (type == long.class)
            return (long) BA.ObjectToNumber(arg);
        if (type == float.class)
            return (float) BA.ObjectToNumber(arg);
        if (type == double.class)
            return BA.ObjectToNumber(arg);
        return arg;
    }

    public Object GetField(String field) throws Exception {
        return Target.getClass().getField(field).get(Target);
    }

    public Object GetStaticField(String className, String field) throws Exception {
        return Class.forName(className).getField(field).get(null);
    }

    public Object CreateObject(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
