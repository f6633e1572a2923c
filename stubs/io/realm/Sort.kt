// Stand-in for Realm's io.realm.Sort: the order of a query's sort.
package io.realm

enum class Sort {
    ASCENDING,
    DESCENDING
}
