/*
 * Wraps Context.createConfigurationContext so callers get a context whose resources follow the
 * given configuration.
 */
package com.wellador.secure;

import android.content.Context;
import android.content.res.Configuration;

public abstract class ConfigContextHelper {
   public static Context createConfigContext(Context configurableContext, Configuration configuration) {
      return configurableContext.createConfigurationContext(configuration);
   }
}
