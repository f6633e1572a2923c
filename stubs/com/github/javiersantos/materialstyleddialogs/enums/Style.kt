// Stand-in for MaterialStyledDialogs' Style (not served): the header style; the callers only ask
// for the header with the icon.
package com.github.javiersantos.materialstyleddialogs.enums

enum class Style {
    HEADER_WITH_ICON
}
