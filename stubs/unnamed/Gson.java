// Stand-in for the shrunk copy of Gson's internals; each member hands on to Gson 2.13.2.
package unnamed;

import com.google.gson.internal.UnsafeAllocator;
import com.google.gson.internal.reflect.ReflectionHelper;

import java.lang.reflect.Constructor;

/** Constructs an object. */
interface qt0 {
    Object e();
}

/** Gson's record helper, held by ii0; nothing here reads it. */
final class gh {
}

/** Gson's reflection helper. */
final class ii0 {
    public static final gh a = new gh();

    public static String b(Constructor constructor) {
        return ReflectionHelper.constructorToString(constructor);
    }
}

final class gw0 {
    /** Throws the failure, with its cause. */
    public static void i(String message, Throwable cause) {
        throw new RuntimeException(message, cause);
    }
}

/** Allocates an instance without running a constructor. */
final class iz0 {
    public static final iz0 a = new iz0();

    public Object a(Class cls) throws Exception {
        return UnsafeAllocator.INSTANCE.newInstance(cls);
    }
}
