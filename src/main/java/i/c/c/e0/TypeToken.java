package i.c.c.e0;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

/**
 * Equality uses only the stored type, through $Gson$Types.equals, and hashCode returns the hash
 * cached at construction, so the two stay consistent. Both are final, so subclasses cannot split them.
 */
public class TypeToken<T> {
   public final Class<? super T> rawType;
   public final Type type;
   public final int hash;

   public TypeToken() {
      // The type argument is read from the anonymous subclass that created this token
      Type superclass = this.getClass().getGenericSuperclass();
      // A plain Class here means the token was created without a type argument, so there is no
      // argument to read.
      if (superclass instanceof Class) {
         throw new RuntimeException("Missing type parameter.");
      } else {
         this.type = $Gson$Types.canonicalize(((ParameterizedType)superclass).getActualTypeArguments()[0]);
         this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
         this.hash = this.type.hashCode();
      }
   }

   public TypeToken(Type type) {
      Objects.requireNonNull(type);
      this.type = $Gson$Types.canonicalize(type);
      this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
      this.hash = this.type.hashCode();
   }

   @Override
   public final boolean equals(Object other) {
      boolean result;
      if (other instanceof TypeToken && $Gson$Types.equals(this.type, ((TypeToken)other).type)) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public final int hashCode() {
      return this.hash;
   }

   @Override
   public final String toString() {
      return $Gson$Types.typeToString(this.type);
   }
}
