package com.wellador.secure;

import android.view.View;
import android.view.WindowInsets;

public final class ConsumedWindowInsets extends WindowInsetsImpl {
  /**
   * Shared holder around the platform's already-consumed insets, with no view attached.
   */
  public static final InsetsHolder CONSUMED_INSETS =
      InsetsHolder.wrap(WindowInsets.CONSUMED, null);

  public ConsumedWindowInsets(InsetsHolder host,
      WindowInsets windowInsets) {
    super(host, windowInsets);
  }

  @Override
  public EdgeInsets getInsets(int typeMask) {
    return EdgeInsets.fromPlatform(
        platformInsets.getInsets(InsetsTypes.toPlatform(typeMask)));
  }

  /**
   * Does nothing; no root view is recorded here.
   */
  @Override
  public final void copyRootView(View v){
  }
}
