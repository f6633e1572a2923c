package com.valdelix.animevenger.ui.view.update.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.valdelix.animevenger.R
import com.valdelix.animevenger.config.AppConfig
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.ui.base.BaseActivity
import com.valdelix.animevenger.util.ModelUtil

/**
 * Sends the user to another app or a newer version of this one. A promoted app comes in the
 * extras "package", "url" and "title"; with no extras it is this app's update, at the update url
 * of the remote config. The button opens the url when there is one, else the store page of the
 * package.
 */
class UpdateActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update)

        val title = intent.getStringExtra("title")
        findViewById<TextView>(R.id.updateTitle).text = title ?: getString(R.string.update_title)
        findViewById<Button>(R.id.btnUpdate).setText(if (title == null) R.string.update_button else R.string.update_open)
    }

    fun updateEvent(view: View) {
        val url = intent.getStringExtra("url") ?: ModelUtil.configModel.getStringConfig(AppConstant.CONFIG_UPDATE_URL)
        val appPackage = intent.getStringExtra("package") ?: packageName
        val target = if (url.isNotBlank()) url else "market://details?id=$appPackage"
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(target)))
        } catch (e: ActivityNotFoundException) {
            // No app takes the link: the store's web page of the package.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.PLAY_STORE_URL + appPackage)))
        }
    }
}
