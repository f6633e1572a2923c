// Stand-in for MaterialStyledDialogs' MaterialStyledDialog.Builder (not served): collects the
// texts, icon, header colour and button callbacks and shows them with material-dialogs' MaterialDialog.
package com.github.javiersantos.materialstyleddialogs

import android.content.Context
import android.graphics.drawable.Drawable
import com.afollestad.materialdialogs.MaterialDialog
import com.github.javiersantos.materialstyleddialogs.enums.Style

object MaterialStyledDialog {
    class Builder(private val context: Context) {
        private var title: CharSequence? = null
        private var description: CharSequence? = null
        private var positiveText: CharSequence? = null
        private var negativeText: CharSequence? = null
        private var iconId = 0
        private var icon: Drawable? = null
        private var headerColorId = 0
        private var withDivider = false
        private var onPositive: MaterialDialog.SingleButtonCallback? = null
        private var onNegative: MaterialDialog.SingleButtonCallback? = null

        fun setTitle(title: CharSequence) = apply { this.title = title }

        fun setDescription(description: CharSequence) = apply { this.description = description }

        fun setPositiveText(text: CharSequence) = apply { positiveText = text }

        fun setNegativeText(text: CharSequence) = apply { negativeText = text }

        /**
         * The style argument is ignored and the builder is returned unchanged, whereas
         * MaterialStyledDialogs uses the style to choose the header layout.
         */
        fun setStyle(style: Style) = this

        fun setIcon(iconId: Int) = apply { this.iconId = iconId }

        fun setIcon(icon: Drawable?) = apply { this.icon = icon }

        fun setHeaderColor(colorId: Int) = apply { headerColorId = colorId }

        fun withDivider(withDivider: Boolean) = apply { this.withDivider = withDivider }

        fun onPositive(callback: MaterialDialog.SingleButtonCallback) = apply { onPositive = callback }

        fun onNegative(callback: MaterialDialog.SingleButtonCallback) = apply { onNegative = callback }

        fun show(): MaterialDialog {
            val builder = MaterialDialog.Builder(context)
            title?.let { builder.title(it) }
            description?.let { builder.content(it) }
            positiveText?.let { builder.positiveText(it) }
            negativeText?.let { builder.negativeText(it) }
            icon?.let { builder.icon(it) }
            if (iconId != 0) builder.iconRes(iconId)
            builder.limitIconToDefaultSize()
            // The header colour goes to the title, and with a divider to MaterialDialog's dividers.
            if (headerColorId != 0) {
                builder.titleColorRes(headerColorId)
                if (withDivider) builder.dividerColorRes(headerColorId)
            }
            onPositive?.let { builder.onPositive(it) }
            onNegative?.let { builder.onNegative(it) }
            return builder.show()
        }
    }
}
