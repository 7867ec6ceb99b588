/*
 * Static, stateless helpers that fold repeated call sequences into single calls. They build text
 * with StringBuilder, register algorithm entries on a BouncyCastle ConfigurableProvider, configure
 * Android LinearLayouts, and compute small integer sums that are then passed to other objects. No
 * state is kept between calls, but most methods change their arguments: the builder, provider,
 * layout, map or parcel passed in. The methods that return a StringBuilder form a chain: each
 * finishes the current builder, often registering its text, and hands back a new builder,
 * sometimes already holding a suffix, for the next call.
 */
package app.text;

import android.content.Context;
import android.os.Parcel;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cymetro.Navigation.Log.Log;
import com.parse.ParseException;

import java.io.IOException;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Objects;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;
import org.bouncycastle.math.ec.ECPoint;
import org.xmlpull.v1.XmlPullParser;

import p.a.b.j0.p_2;
import p.a.b.j0.s;
import p.a.f.b.g.d_2;

public class TextBuilderHelper {
    /**
     * Appends to the caller's builder and returns its full text, so the builder passed in keeps
     * the appended size afterwards. The other append-and-return-String methods below work the same
     * way.
     */
    public static String appendSize(ASN1Sequence sequence, StringBuilder builder) {
        builder.append(sequence.size());
        return builder.toString();
    }

    public static String appendClassName(CipherParameters object, StringBuilder builder) {
        builder.append(object.getClass().getName());
        return builder.toString();
    }

    /**
     * Only the registration has an effect on the provider; the returned string is just prefix and
     * suffix joined, with no link to the name or value registered.
     */
    public static String registerAlgorithm(ConfigurableProvider provider, String name, String value, String prefix, String suffix) {
        provider.addAlgorithm(name, value);
        return prefix + suffix;
    }

    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder, String text) {
        builder.append(parser.getPositionDescription());
        builder.append(text);
        return builder.toString();
    }

    public static StringBuilder startBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder startBuilderPair(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static StringBuilder startBuilderTriple(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    public static int shiftedIndexOffset(int first, int second, int third, s shifter, int offset, int extra) {
        return shifter.i(first + second + third, offset) + extra;
    }

    /**
     * The text built from first and second becomes the value registered under name. A new empty
     * builder is returned, so the caller must drop the old one; further appends to it would never
     * reach the provider.
     */
    public static StringBuilder registerBuiltAlgorithm(StringBuilder builder, String first, String second, ConfigurableProvider provider, String name) {
        builder.append(first);
        builder.append(second);
        provider.addAlgorithm(name, builder.toString());
        return new StringBuilder();
    }

    /**
     * The builder's text, with first appended, becomes the algorithm name here. The swapped
     * variant below registers it as the value instead. Either way, the returned builder already
     * holds suffix to start the next entry.
     */
    public static StringBuilder appendAndRegister(StringBuilder builder, String first, ConfigurableProvider provider, String value, String suffix) {
        builder.append(first);
        provider.addAlgorithm(builder.toString(), value);
        return new StringBuilder().append(suffix);
    }

    public static StringBuilder appendAndRegisterSwapped(StringBuilder builder, String first, ConfigurableProvider provider, String name, String suffix) {
        builder.append(first);
        provider.addAlgorithm(name, builder.toString());
        return new StringBuilder().append(suffix);
    }

    /**
     * Uses the three-argument form, which registers the built text against name together with an
     * object identifier.
     */
    public static StringBuilder appendAndRegisterWithParams(StringBuilder builder, String first, ConfigurableProvider provider, String name, ASN1ObjectIdentifier identifier) {
        builder.append(first);
        provider.addAlgorithm(name, identifier, builder.toString());
        return new StringBuilder();
    }

    public static StringBuilder appendParamAndRegister(StringBuilder builder, ASN1ObjectIdentifier identifier, ConfigurableProvider provider, String value, String suffix) {
        // An ASN1ObjectIdentifier is appended through its toString, so the key is the builder's
        // text followed by the dotted identifier string.
        builder.append(identifier);
        provider.addAlgorithm(builder.toString(), value);
        return new StringBuilder().append(suffix);
    }

    public static StringBuilder registerAlgorithmWithBuilder(ConfigurableProvider provider, String name, String value, String suffix) {
        provider.addAlgorithm(name, value);
        return new StringBuilder().append(suffix);
    }

    public static StringBuilder registerTwoAlgorithms(ConfigurableProvider provider, String name, String value, String otherName, String otherValue) {
        provider.addAlgorithm(name, value);
        provider.addAlgorithm(otherName, otherValue);
        return new StringBuilder();
    }

    public static StringBuilder registerAlgorithmWithParams(ConfigurableProvider provider, String name, ASN1ObjectIdentifier identifier, String value, String suffix) {
        provider.addAlgorithm(name, identifier, value);
        return new StringBuilder().append(suffix);
    }

    public static ASN1ObjectIdentifier toIdentifier(String text) {
        // The constructor throws IllegalArgumentException for text that is not a valid dotted
        // identifier. intern then returns a shared instance for equal identifiers.
        return new ASN1ObjectIdentifier(text).intern();
    }

    public static ASN1ObjectIdentifier wrapIdentifier(ASN1ObjectIdentifier identifier, ASN1ObjectIdentifier other, String text) {
        // identifier is only null-checked, so a null one throws NullPointerException before the
        // branch is built. The result is other with text added as a new arc, for example "1.2"
        // with "3" gives "1.2.3".
        Objects.requireNonNull(identifier);
        return other.branch(text);
    }

    public static int shiftedIndexOffsetAlt(int first, int second, int third, p.a.b.j0.u shifter, int offset, int extra) {
        return shifter.i(first + second + third, offset) + extra;
    }

    public static ECPoint combineThree(ECPoint first, ECPoint second, ECPoint third) {
        // Only the first point is normalized, meaning converted to affine coordinates. ECPoint is
        // immutable, so each add returns a new point and none of the inputs change.
        return first.normalize().add(second).add(third);
    }

    public static void setLayoutSize(int width, int height, LinearLayout layout) {
        // width and height go straight to LayoutParams, so they may be pixel sizes or the
        // MATCH_PARENT and WRAP_CONTENT constants. Any earlier params on the layout are replaced.
        layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    public static void setLayoutSizeOrientation(int width, int height, LinearLayout layout, int orientation) {
        layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        layout.setOrientation(orientation);
    }

    public static void setLayoutSizeColorOrientation(int width, int height, LinearLayout layout, int color, int orientation) {
        layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        layout.setBackgroundColor(color);
        layout.setOrientation(orientation);
    }

    public static void setLayoutSizeOrientationGravity(int width, int height, LinearLayout layout, int orientation, int gravity) {
        layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        layout.setOrientation(orientation);
        layout.setGravity(gravity);
    }

    public static void putEntry(int code, String text, HashMap map, String key) {
        // The map is raw, so any value type fits. A key that is already present has its entry
        // replaced by the new object.
        map.put(key, new d_2(code, text));
    }

    public static void writeIntPair(Parcel parcel, int first, Integer second) {
        parcel.writeInt(first);
        // second is auto-unboxed, so passing null throws NullPointerException after first has
        // already been written.
        parcel.writeInt(second);
    }

    public static float scaledDifference(float value, float base, float factor, float offset) {
        // Shifts value by base, scales it, then adds offset. For example, value 5, base 3, factor
        // 2 and offset 1 give (5-3)*2+1 = 5.
        return (value - base) * factor + offset;
    }

    public static void logParseException(ParseException e, StringBuilder builder, Context context) {
        // The exception's toString, which holds its class name and message, goes after any prefix
        // already in the builder, and the whole text is passed to logError with the context.
        builder.append(e.toString());
        Log.logError(context, builder.toString());
    }

    public static int sumFour(int first, int second, int third, int fourth) {
        return first + second + third + fourth;
    }

    public static void logConcat(String first, String second, Context context) {
        Log.logError(context, first + second);
    }

    public static long weightedSum(long value, long factor, long second, long third) {
        // Plain long arithmetic: the product wraps around on overflow instead of failing.
        return value * factor + second + third;
    }

    public static void registerConcatAlgorithm(String first, String second, ConfigurableProvider provider, String name, ASN1ObjectIdentifier identifier) {
        provider.addAlgorithm(name, identifier, first + second);
    }

    public static LinearLayout addChildLayout(LinearLayout parent, LinearLayout child, Context context) {
        // Attaches the finished child, then returns a fresh, empty LinearLayout built with the
        // same context so the caller can fill the next child. Android throws IllegalStateException
        // if the child already has a parent.
        parent.addView(child);
        return new LinearLayout(context);
    }

    public static int shiftedIndex(int first, int second, s shifter, int offset, int extra) {
        // Adds the two values first, passes that sum and offset to the shifter, then adds extra to
        // what it returns.
        return shifter.i(first + second, offset) + extra;
    }

    public static String appendExceptionLabel(RecyclerView view, StringBuilder builder) {
        builder.append(view.exceptionLabel());
        return builder.toString();
    }

    public static void appendAndRegisterPair(StringBuilder builder, String first, String second, ConfigurableProvider provider, String name) {
        builder.append(first);
        builder.append(second);
        provider.addAlgorithm(name, builder.toString());
    }

    public static String appendIOMessage(IOException e, StringBuilder builder) {
        // getMessage may be null, and StringBuilder then appends the literal text "null".
        builder.append(e.getMessage());
        return builder.toString();
    }

    public static void appendAndRegisterSimple(StringBuilder builder, String text, ConfigurableProvider provider, String name) {
        builder.append(text);
        provider.addAlgorithm(name, builder.toString());
    }

    public static String appendExceptionMessage(Exception e, StringBuilder builder) {
        builder.append(e.getMessage());
        return builder.toString();
    }

    public static void appendIdentifierAndRegister(StringBuilder builder, ASN1ObjectIdentifier identifier, ConfigurableProvider provider, String value) {
        // The dotted identifier string ends the builder's text and is used as the algorithm name,
        // with value as its registered value.
        builder.append(identifier);
        provider.addAlgorithm(builder.toString(), value);
    }

    public static String appendExceptionString(Exception e, StringBuilder builder) {
        builder.append(e.toString());
        return builder.toString();
    }

    public static int shiftedIndexAlt(int first, int second, p.a.b.j0.u shifter, int offset, int extra) {
        return shifter.i(first + second, offset) + extra;
    }

    public static String appendObjectClassName(Object object, StringBuilder builder) {
        builder.append(object.getClass().getName());
        return builder.toString();
    }

    public static int moduloLong(long value, BigInteger number) {
        // Returns number mod value, not value mod number. BigInteger.mod throws
        // ArithmeticException when value is zero or negative. For example, value 7 with number 23
        // gives 2. intValue keeps only the low 32 bits, so a remainder above the int range
        // changes.
        return number.mod(BigInteger.valueOf(value)).intValue();
    }

    public static String concatWithInt(String text, int number) {
        return text + number;
    }

    public static int scaledLength(String text, int factor, int offset) {
        return text.length() * factor + offset;
    }

    public static String substringAfter(String text, int ch, int offset) {
        // With offset 1 the result starts after the first match, for example "key=val" with '='
        // gives "val". If ch is missing, indexOf returns -1: offset 1 then gives the whole text,
        // and offset 0 throws StringIndexOutOfBoundsException.
        return text.substring(text.indexOf(ch) + offset);
    }

    public static int indexedSum(int first, int second, int third, p.a.b.j0.o_2 mapper, int offset) {
        // Unlike the shiftedIndex methods, nothing is added to the mapper's result.
        return mapper.l(first + second + third, offset);
    }

    public static String concatWithIntBetween(String first, int number, String second) {
        return first + number + second;
    }

    public static String concatIntsAround(String first, int number, String second, int last) {
        return first + number + second + last;
    }

    public static String concatLong(String text, long value) {
        return text + value;
    }

    public static String concatFragment(String first, Fragment fragment, String second) {
        // The fragment is joined through its toString, so its string form ends up between the two
        // texts.
        return first + fragment + second;
    }

    public static String concatTwo(String first, String second) {
        return first + second;
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    public static String concatObject(String first, ASN1ObjectIdentifier identifier, String second) {
        // The identifier joins as its dotted string through toString.
        return first + identifier + second;
    }

    public static String appendDoubleAndString(StringBuilder builder, double value, String text) {
        // Doubles append in Java's standard form, so 2.0 becomes "2.0" and very large or small
        // values use exponent notation.
        builder.append(value);
        builder.append(text);
        return builder.toString();
    }

    public static String appendIntAndString(StringBuilder builder, int value, String text) {
        builder.append(value);
        builder.append(text);
        return builder.toString();
    }

    public static String appendLongAndString(StringBuilder builder, long value, String text) {
        builder.append(value);
        builder.append(text);
        return builder.toString();
    }

    public static int mixedIndexSum(int first, int second, int third, p_2 mapper, int offset, int extra) {
        // Sums the three values, passes that sum and offset to m, then adds extra, following the
        // same pattern as the shiftedIndexOffset methods.
        return mapper.m(first + second + third, offset) + extra;
    }

    public static String appendTwo(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String appendThree(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }

    public static String appendBooleanAndString(StringBuilder builder, boolean value, String text) {
        // Booleans append as "true" or "false" before the text.
        builder.append(value);
        builder.append(text);
        return builder.toString();
    }
}
