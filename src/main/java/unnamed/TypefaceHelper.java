/*
 * Resets a TextView to its current font family at normal weight, which drops any bold or italic
 * style.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.TextView;

public final class TypefaceHelper {
    private TypefaceHelper() {
    }

    /** The regular (not bold) weight of the text view's own font. */
    public static void applyRegular(TextView textView) {
        textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.NORMAL));
    }
}
