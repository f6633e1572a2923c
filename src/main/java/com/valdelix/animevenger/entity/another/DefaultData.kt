/*
 * Wraps a replaceable list of Anime records in a single holder.
 */
package com.valdelix.animevenger.entity.another

import com.valdelix.animevenger.entity.realm.Anime

class DefaultData(data: List<Anime>) {
    var data: List<Anime> = data
}
