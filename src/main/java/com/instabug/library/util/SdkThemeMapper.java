/*
 * Maps the SDK color theme to a style: the light theme gives the light style, and every other
 * value gives the dark style.
 */
package com.instabug.library.util;

import com.instabug.library.IBGColorTheme;
import com.instabug.library.R;

public class SdkThemeMapper {

    public static int getThemeResource(IBGColorTheme theme) {
        return theme == IBGColorTheme.IBGColorThemeLight ? R.style.InstabugSdkTheme_Light : R.style.InstabugSdkTheme_Dark;
    }
}
