// Stand-in for FancyButton (mehdi.sakout.fancybuttons; not served): a plain Button, so it shows
// android:text and takes clicks.
package mehdi.sakout.fancybuttons

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

class FancyButton(context: Context, attrs: AttributeSet?) : Button(context, attrs)
