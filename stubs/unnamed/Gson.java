// Stand-in for the shrunk copy of Gson's internals; each member hands on to Gson 2.13.2.
package unnamed;

import com.google.gson.internal.*;
import com.google.gson.internal.reflect.*;

import java.lang.reflect.*;

interface qt0 {
    Object e();
}

/** Gson's record helper; nothing here reads it. */
final class gh {
}

final class ii0 {
    static final gh a = new gh();

    static String b(Constructor constructor) { return ReflectionHelper.constructorToString(constructor); }
}

final class gw0 {
    static void i(String message, Throwable cause) { throw new RuntimeException(message, cause); }
}

final class iz0 {
    static final iz0 a = new iz0();

    Object a(Class cls) throws Exception { return UnsafeAllocator.INSTANCE.newInstance(cls); }
}
