/*
 * Declares a single accessor contract for obtaining an Android Bundle of extras.
 */
package com.wellador.secure;

import android.os.Bundle;

public interface BundleProvider {
    Bundle getExtras();
}
