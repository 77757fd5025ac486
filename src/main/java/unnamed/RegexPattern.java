/*
 * Wraps a compiled java.util.regex Pattern and rewrites text by replacing each match with the
 * transform's output, copying unmatched text unchanged. replace walks the matches one after
 * another, starting each new search just past the previous match.
 */
package unnamed;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.jvm.internal.Intrinsics;

public final class RegexPattern implements Serializable {

    public final Pattern pattern;

    @Override
    public final String toString() {
        String string = this.pattern.toString();
        Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        return string;
    }

    public RegexPattern(String str) {
        // Compiles once at construction; an invalid pattern throws PatternSyntaxException here.
        Pattern compiled = Pattern.compile(str);
        Intrinsics.checkNotNullExpressionValue(compiled, "compile(...)");
        this.pattern = compiled;
    }

    // Replaces every match in the input with the text produced by the transform.
    public final String replace(String input, OneArgFunction transform) {
        Intrinsics.checkNotNullParameter(input, "input");
        Intrinsics.checkNotNullParameter(input, "input");
        Matcher matcher = this.pattern.matcher(input);
        Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
        MatchResultImpl matcherResult = matcher.find(0) ? new MatchResultImpl(matcher, input) : null;
        if (matcherResult == null) {
            // With no match, the input is returned as is and transform is never called.
            return input.toString();
        }
        int length = input.length();
        StringBuilder sb = new StringBuilder(length);
        int i = 0;
        do {
            sb.append(input, i, matcherResult.range().getFirst());
            sb.append((CharSequence) transform.invoke(matcherResult));
            // i moves to the first character after the match, where the next unmatched gap starts.
            i = matcherResult.range().getLast() + 1;
            CharSequence charSequence = matcherResult.input;
            Matcher currentMatcher = matcherResult.matcher;
            // Step past empty matches so the search always advances.
            int nextStart = currentMatcher.end() + (currentMatcher.end() == currentMatcher.start() ? 1 : 0);
            if (nextStart > charSequence.length()) {
                matcherResult = null;
            } else {
                Matcher nextMatcher = currentMatcher.pattern().matcher(charSequence);
                Intrinsics.checkNotNullExpressionValue(nextMatcher, "matcher(...)");
                matcherResult = nextMatcher.find(nextStart) ? new MatchResultImpl(nextMatcher, charSequence) : null;
            }
            // Stops once the whole input is used: with pattern a, input banana and a transform
            // returning o, the matches at 1, 3 and 5 give bonono and leave i at 6, the length.
            if (i >= length) {
                break;
            }
        } while (matcherResult != null);
        if (i < length) {
            sb.append(input, i, length);
        }
        String string = sb.toString();
        Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        return string;
    }
}
