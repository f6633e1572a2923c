// Stand-in for AVLoadingIndicatorView (com.wang.avi; not served): the platform's indeterminate
// progress spinner.
package com.wang.avi

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

class AVLoadingIndicatorView(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs)
