/*
 * Computes apiLevel once, at class load: 2 on Lollipop or newer, otherwise 1.
 */
package app.animation;

import android.os.Build;

/**
 * A class to check build version.
 *
 */
public final class SdkVersion {

  public static final int apiLevel = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
          ? 2
          : 1;
}
