// Stand-in for Firebase Remote Config's settings (served only as 21.x): the callers build it with
// no setting.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor() {
    class Builder {
        fun build() = FirebaseRemoteConfigSettings()
    }
}
