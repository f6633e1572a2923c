/*
 * Sets up Realm with a default configuration at the schema version set in AppConstant.
 */
package com.valdelix.animevenger.helper

import android.content.Context
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.config.realm.Migration
import io.realm.DynamicRealm
import io.realm.Realm
import io.realm.RealmConfiguration

object RealmHelper {
    fun initRealm(context: Context){

        // Realm must be initialised before any configuration is set.
        Realm.init(context)

        // Later default Realm instances open with this configuration.
        Realm.setDefaultConfiguration(
            RealmConfiguration.Builder()
                .schemaVersion(AppConstant.REALM_VERSION)
                .migration(object : Migration() {
                    // The migration body is empty, so it applies no schema changes.
                    override fun migrate(realm: DynamicRealm?, oldVersion: Long, newVersion: Long) {}
                })
                .build())
    }
}
