/*
 * Checked IOException subtype that carries only a message string.
 */
package i.c.c.f0;

import java.io.IOException;

public final class d_2 extends IOException {
   public d_2(String message) {
      super(message);
   }
}
