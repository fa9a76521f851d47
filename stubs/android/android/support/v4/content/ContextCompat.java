/*
 * Stand-in for the support library's ContextCompat: Maven Central serves only support-v4 r7,
 * which lacks it, so this hands on to the platform.
 */
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    public static Drawable getDrawable(Context context, int id) {
        // Context.getDrawable exists only from API 21, unlike the support library, which also
        // serves older releases.
        return context.getDrawable(id);
    }
}
