/*
 * Predicate that accepts a string exactly when it begins with the stored prefix, compared
 * case-sensitively; a null input throws NullPointerException.
 */
package app.timezone;

import java.util.function.Predicate;

/**
 * Accepts strings that start with the prefix.
 */
public final class TimeZonePrefixFilter implements Predicate<String> {
    public final String prefix;

    public TimeZonePrefixFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override public final boolean test(String input) {
        return input.startsWith(prefix);
    }
}
