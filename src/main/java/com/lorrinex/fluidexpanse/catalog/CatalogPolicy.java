/*
 * Decides whether a namespaced id may enter a catalog by running checks in a fixed order and
 * returning the first failure as a reason string. Callers work out the source and placeability
 * flags and pass them in with their blacklist and whitelist. The policy itself only inspects the
 * id text.
 */
package com.lorrinex.fluidexpanse.catalog;

import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public final class CatalogPolicy {
    // Matches ids whose path contains a marker word for internal or placeholder content
    private static final Pattern TECHNICAL_TOKEN =
            Pattern.compile("(^|[_-])(empty|debug|dummy|fake|test|virtual|internal|gas)([_-]|$)");

    private CatalogPolicy() {
    }

    /**
     * The check order decides which reason is reported: a non-source id that is also blacklisted
     * reports "not a source". List sets are compared against the lowercased full id, and an empty
     * whitelist admits every id.
     */
    public static Decision evaluate(String id, boolean source, boolean placeable, Set<String> blacklist, Set<String> whitelist) {
        if (id == null || id.isBlank() || !id.contains(":")) {
            return Decision.reject("malformed id");
        }
        if (!source) {
            return Decision.reject("not a source");
        }
        if (!placeable) {
            return Decision.reject("not placeable");
        }
        String normalized = id.toLowerCase(Locale.ROOT);
        // Only the text after the first colon is matched, so "mod:test_fluid" is rejected while
        // "test:water" is not.
        String path = normalized.substring(normalized.indexOf(':') + 1);
        if (TECHNICAL_TOKEN.matcher(path).find()) {
            return Decision.reject("technical id");
        }
        if (blacklist.contains(normalized)) {
            return Decision.reject("blacklisted");
        }
        if (!whitelist.isEmpty() && !whitelist.contains(normalized)) {
            return Decision.reject("not whitelisted");
        }
        return Decision.accept();
    }

    public record Decision(boolean accepted, String reason) {
        private static Decision accept() {
            return new Decision(true, "accepted");
        }

        private static Decision reject(String reason) {
            return new Decision(false, reason);
        }
    }
}
