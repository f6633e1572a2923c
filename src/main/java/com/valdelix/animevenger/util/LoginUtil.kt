/*
 * Obtains an authenticated session for the app, either through the app's REST API or through
 * Firebase, and stores the session id and auth value in config rows of ModelUtil.configModel.
 * getAuthenticationWithLogin reads the stored auth value. With none, it requests authentication,
 * saves the result and logs in with the stored credentials. With one, it renews it. If the renewal
 * returns no auth, it deletes the row and calls itself so the fresh path runs. Results reach an
 * optional OnFinishCallback, and an optional loading view is shown while the request runs and
 * hidden when a result arrives. getAuthFirebase writes the same rows through saveAuthentication,
 * but with an empty auth.
 */
package com.valdelix.animevenger.util

import android.content.Context
import android.view.View

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.valdelix.animevenger.api.RequestAPI
import com.valdelix.animevenger.callback.OnFinishCallback
import com.valdelix.animevenger.config.AppConfig
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Config
import com.valdelix.animevenger.entity.retrofit.Authentication
import com.valdelix.animevenger.entity.retrofit.BaseResponse
import com.valdelix.animevenger.entity.retrofit.Login

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Holds no state of its own; everything persisted lives in config rows keyed by AppConstant
 * values.
 */
object LoginUtil {

    /**
     * Returns at once; requests run on the io scheduler and results are delivered on the main
     * thread, so the handlers may touch loadingLayout and call back into UI code.
     */
    fun getAuthenticationWithLogin(context: Context?,
                                   deviceId: String,
                                   loadingLayout : View?,
                                   callback: OnFinishCallback?
    ) {
        showLayout(loadingLayout, true)
        val row = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_AUTH)
        val auth = row?.value
        // Covers both a missing row and an empty stored value, such as the one left after the
        // delete at 90 or after getAuthFirebase saves "".
        if(auth.isNullOrEmpty()) {
            getAuthenticationRequest(deviceId, "")
            .flatMap {
                // Throwing here turns an API error flag into onError and skips the login request;
                // Exception() has a null message, so the error handler reports onFail.
                if(it.error!!) {
                    throw Exception()
                }
                // The session is saved before the login call, so it stays stored even if the login
                // later fails.
                saveAuthentication(it.data!!.sessionId, it.data!!.auth)
                getLoginRequest(it.data!!.sessionId)
            }
            // A successful login is reported as "bad_request_login", which the error handler treats as success
            .flatMap<BaseResponse<Authentication>> {
                if(it.error!!) {
                    throw Exception()
                }
                throw Exception("bad_request_login")
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( {
                showLayout(loadingLayout, false)
                if(it.error!!) {
                    callback?.onFail()
                }
                else {
                    saveAuthentication(it.data!!.sessionId, it.data!!.auth)
                    callback?.onSuccess()
                }
            },{
                try {
                    showLayout(loadingLayout, false)
                    // Only the sentinel message counts as success; network errors and the
                    // message-less exceptions thrown above all end in onFail.
                    if(it.message == "bad_request_login") {
                        callback?.onSuccess()
                    }
                    else {
                        callback?.onFail()
                    }
                }
                catch (e : Exception) {
                    e.printStackTrace()
                }
            },{ })
        }
        else {
            // Renewal sends the stored auth value instead of an empty one.
            getAuthenticationRequest(deviceId, auth)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( {
                    showLayout(loadingLayout, false)
                    if(it.error!!) {
                        sendLogEvent(context, AppConstant.EVENT_LOGIN_RENEWAL_FAIL)
                        callback?.onFail()
                    }
                    else {
                        // When renewal succeeds but returns no auth, the row is deleted so the
                        // recursive call sees an empty auth and takes the fresh-login branch,
                        // which never recurses, so recursion goes at most one level deep.
                        if(it.data?.auth.isNullOrEmpty()) {
                            ModelUtil.configModel.delete("key", AppConstant.CONFIG_AUTH)
                            sendLogEvent(context, AppConstant.EVENT_LOGIN_RENEWAL_FAIL)
                            getAuthenticationWithLogin(context, deviceId, loadingLayout, callback)
                        }
                        else {
                            sendLogEvent(context, AppConstant.EVENT_LOGIN_RENEWAL_SUCCESS)
                            saveAuthentication(it.data!!.sessionId, it.data!!.auth)
                            callback?.onSuccess()
                        }
                    }
                },{
                    try {
                        showLayout(loadingLayout, false)
                        callback?.onFail()
                    }
                    catch (e : Exception) {
                        e.printStackTrace()
                    }
                })
        }
    }

    /**
     * Signs in with credentials decrypted from AppConfig, then reads the "session" node once; each
     * outcome ends in exactly one onSuccess or onFail.
     */
    fun getAuthFirebase(callback: OnFinishCallback?) {
        val auth = FirebaseAuth.getInstance()
        val username = EncryptUtil.decryptAES(AppConfig.USERNAME)
        val password = EncryptUtil.decryptAES(AppConfig.PASSWORD)

        auth.signInWithEmailAndPassword(username!!, password!!)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val firebaseDatabase = FirebaseDatabase.getInstance()
                    firebaseDatabase.getReference("session")
                        .addListenerForSingleValueEvent(object : ValueEventListener {
                            override fun onDataChange(data: DataSnapshot) {
                                // A missing value fails like an empty one.
                                if(data.value?.toString().isNullOrEmpty()) {
                                    callback?.onFail()
                                }
                                else {
                                    // Stores the Firebase session with an empty auth, which
                                    // replaces any stored auth, so the next
                                    // getAuthenticationWithLogin takes the fresh-login branch.
                                    saveAuthentication(data.value.toString(), "")
                                    callback?.onSuccess()
                                }
                            }

                            override fun onCancelled(error: DatabaseError) {
                                callback?.onFail()
                            }
                        })
                } else {
                    callback?.onFail()
                }
            }
            .addOnCanceledListener {
                callback?.onFail()
            }
    }

    private fun showLayout(loadingLayout : View?, isShow : Boolean) {
        // GONE also frees the view's layout space, unlike INVISIBLE.
        loadingLayout?.visibility = if(isShow) View.VISIBLE else View.GONE
    }

    /**
     * auth may be null or empty; the language comes from the stored current-language row, and the
     * double-bang throws before any request is built if that row or its value is missing.
     */
    fun getAuthenticationRequest(deviceId: String, auth : String?)
            : Observable<BaseResponse<Authentication>> {
        return RequestAPI.requestAPI!!.authentication(
            AppConfig.TOKEN,
            deviceId,
            AppConfig.DEVICE_TYPE,
            getCurrentLanguage()!!.value!!,
            AppConfig.VERSION,
            auth
        )
    }

    /**
     * Username and password are read from config rows and decrypted; this runs inside flatMap at
     * 43, so a missing value becomes onError and ends in onFail.
     */
    fun getLoginRequest(sessionId : String)
            : Observable<BaseResponse<Login>> {
        return RequestAPI.requestAPI!!.login(
            EncryptUtil.decryptAES(ModelUtil.configModel.getStringConfig(AppConstant.CONFIG_USERNAME))!!,
            EncryptUtil.decryptAES(ModelUtil.configModel.getStringConfig(AppConstant.CONFIG_PASSWORD))!!,
            getCurrentLanguage()!!.value!!,
            sessionId,
            AppConfig.VERSION
        )
    }

    /**
     * Returns the whole row, or null when no current-language row exists.
     */
    fun getCurrentLanguage() : Config? {
        return ModelUtil.configModel.findOne("key", AppConstant.CONFIG_CURRENT_LANGUAGE)
    }

    /**
     * Writes both rows on every call, so session id and auth are always replaced together; a null
     * auth is saved as given.
     */
    fun saveAuthentication(session : String, auth : String?) {
        ModelUtil.configModel.save(Config(AppConstant.CONFIG_SESSION_ID, session))
        ModelUtil.configModel.save(Config(AppConstant.CONFIG_AUTH, auth))
    }

    /**
     * Does nothing for a null context, and it prints analytics exceptions instead of rethrowing
     * them, so logging cannot interrupt the login flow.
     */
    fun sendLogEvent(context: Context?, event : String) {
        context?.let {
            try {
                FirebaseAnalytics.getInstance(context).logEvent(event, null)
            }
            catch (e : Exception) {
                e.printStackTrace()
            }
        }
    }
}
