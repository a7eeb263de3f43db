package locale

import android.content.Context
import android.content.ContextWrapper

/** The base context MainActivity runs in, already configured with the chosen language. */
class LocaleContextWrapper(base: Context) : ContextWrapper(base)
