// Stand-in for Gson's $Gson$Types under its obfuscated name: hands each call on to the served
// com.google.gson.internal.$Gson$Types (gson 2.8.6).
package i.c.c.d0;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;

public final class a {
    private a() {
    }

    /** canonicalize */
    public static Type a(Type type) {
        return $Gson$Types.canonicalize(type);
    }

    /** equals */
    public static boolean c(Type first, Type second) {
        return $Gson$Types.equals(first, second);
    }

    /** getRawType */
    public static Class<?> e(Type type) {
        return $Gson$Types.getRawType(type);
    }

    /** typeToString */
    public static String i(Type type) {
        return $Gson$Types.typeToString(type);
    }
}
