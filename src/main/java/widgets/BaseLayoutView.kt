package widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** Base of the app's compound views that lay their children out in a row. */
open class BaseLayoutView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs)
