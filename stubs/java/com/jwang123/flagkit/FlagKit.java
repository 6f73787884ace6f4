/*
 * Stand-in for FlagKit, which the registry does not serve: no flag art is drawn. The placeholder
 * is one solid colour that follows the country code, so rows of different countries tell apart.
 */
package com.jwang123.flagkit;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class FlagKit {

    public static Drawable drawableWithFlag(Context context, String countryCode) {
        return new ColorDrawable(0xFF000000 | (countryCode.hashCode() * 0x9E3779B1 >>> 8));
    }
}
