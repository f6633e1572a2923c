// Stand-in for Realm's io.realm.DynamicRealm: the untyped store a migration receives.
package io.realm

class DynamicRealm
