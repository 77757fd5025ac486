/*
 * One match found by RegexPattern: the matcher positioned on it and the input it searched. range()
 * gives the matched characters' indices, last inclusive (as the stdlib's match result does), and
 * the matched text is matcher.group().
 */
package unnamed;

import java.util.regex.Matcher;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class MatchResultImpl {
    public final Matcher matcher;
    public final CharSequence input;

    public MatchResultImpl(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
    }

    public IntRange range() {
        return RangesKt.until(this.matcher.start(), this.matcher.end());
    }
}
