// Stand-in for MaterialStyledDialogs' Style (not served): whether the header shows the icon.
package com.github.javiersantos.materialstyleddialogs.enums

enum class Style {
    HEADER_WITH_ICON,
    HEADER_WITH_TITLE
}
