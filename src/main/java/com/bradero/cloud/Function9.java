/*
 * Calls a named method on a fixed object by reflection with nine arguments. On the first call it
 * looks up the method from the runtime classes of that call's arguments, then caches it for every
 * later call. Exceptions thrown by the called method are unwrapped and rethrown as themselves.
 */
package com.bradero.cloud;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Function9<C1, C2, C3, C4, C5, C6, C7, C8, C9> {

    private Object instance;
    private String methodName;
    private Method method;

    public Function9(Object instance, String methodName) {
        this.instance = instance;
        this.methodName = methodName;
        this.method = null;
    }

    public Object invoke(C1 arg1, C2 arg2, C3 arg3, C4 arg4, C5 arg5, C6 arg6, C7 arg7, C8 arg8, C9 arg9) throws Throwable, IllegalAccessException, NoSuchMethodException {
        try {
            if (method == null) {
                // getDeclaredMethod matches exact parameter types declared on the instance's own
                // class. A method declared with supertype or primitive parameters, or inherited
                // from a parent class, is not found, and a null argument throws at getClass.
                method = instance.getClass().getDeclaredMethod(methodName, arg1.getClass(), arg2.getClass(), arg3.getClass(), arg4.getClass(), arg5.getClass(), arg6.getClass(), arg7.getClass(), arg8.getClass(), arg9.getClass());
            }
            return method.invoke(instance, arg1,arg2,arg3,arg4,arg5,arg6,arg7,arg8,arg9);
        } catch (InvocationTargetException e) {
            // Rethrows the called method's own exception, so callers see it unwrapped rather than
            // as an InvocationTargetException.
            throw e.getTargetException();
        }
    }
}
