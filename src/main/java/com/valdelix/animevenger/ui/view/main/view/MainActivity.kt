/*
 * Runs the main screen: it attaches a MainPresenterImpl with a MainInteractorImpl and asks it to
 * check remote config, then builds a bottom navigation whose menu and first tab depend on stored
 * config flags. Each tab puts one fragment into the container under a fixed tag and clears the
 * back stack first. The "setting" tag is how activity results reach the settings fragment.
 * Presenter callbacks through MainView toggle the loading and content layouts or swap this
 * activity for the update screen, and onDestroy raises the shared AdsHelper.stop flag.
 */
package com.valdelix.animevenger.ui.view.main.view

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.valdelix.animevenger.R
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.helper.AdsHelper
import com.valdelix.animevenger.ui.base.BaseActivity
import com.valdelix.animevenger.ui.base.BaseFragment
import com.valdelix.animevenger.ui.view.home.view.HomeFragment
import com.valdelix.animevenger.ui.view.library.view.LibraryFragment
import com.valdelix.animevenger.ui.view.main.interactor.MainInteractorImpl
import com.valdelix.animevenger.ui.view.main.presenter.MainPresenter
import com.valdelix.animevenger.ui.view.main.presenter.MainPresenterImpl
import com.valdelix.animevenger.ui.view.searchFragment.view.SearchFragment
import com.valdelix.animevenger.ui.view.setting.view.SettingFragment
import com.valdelix.animevenger.ui.view.update.view.UpdateActivity
import com.valdelix.animevenger.util.ModelUtil

class MainActivity : BaseActivity(), MainView {


    /**
     * Created with the activity, but usable only after init attaches this view and an interactor
     * to it.
     */
    private var presenter: MainPresenter = MainPresenterImpl()
    /**
     * Request code passed to requestPermissions for the storage permission dialog.
     */
    private val PERMISSION_REQUEST_EXTERNAL_STORAGE = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        init()
        // Runs after init, so the remote config check has already been started before any
        // permission dialog appears.
        requestPermission()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results reach the activity first. They are passed on only when a fragment added under
        // the "setting" tag by changeFragment is present.
        if (fragmentManager.findFragmentByTag("setting") != null) {
            fragmentManager.findFragmentByTag("setting").onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun init() {
        presenter.attach(this, MainInteractorImpl())
        presenter.checkRemoteConfig()
    }

    override fun initView() {
        detectKeyboard(findViewById(R.id.mainLayout) as RelativeLayout)

        initBottomNavigation()
    }

    override fun showLoading(isShow: Boolean, title: String?) {
        // With a title, the one-argument showLoading and the message text run on the UI thread.
        // Without one, only the layout visibility below changes.
        if (title != null) {
            try {
                runOnUiThread {
                    showLoading(isShow)
                    val view = findViewById(R.id.loadingMessage) as TextView
                    view.text = title
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        (findViewById(R.id.loadingLayout) as RelativeLayout).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun showView(isShow: Boolean) {
        (findViewById(R.id.viewLayout) as RelativeLayout).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun getSupportFragment(): FragmentManager = supportFragmentManager

    override fun openUpdateActivity() {
        var intent = Intent(applicationContext, UpdateActivity::class.java)
        // finish() removes this activity, so Back from the update screen does not return here.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    private fun initBottomNavigation() {
        (findViewById(R.id.bottomNavigation) as BottomNavigationView).menu.clear()
        // The reduced menu, which opens on search, is used only when nothing is purchased, no
        // remove-ads config entry exists and the home flag is off. Failing any one of these
        // selects the full menu, which opens on home.
        if (!ModelUtil.configModel.getBooleanConfig(AppConstant.CONFIG_PURCHASED)
                && ModelUtil.configModel.findOne("key", AppConstant.CONFIG_REMOVE_ADS) == null && !ModelUtil.configModel.getBooleanConfig(AppConstant.CONFIG_IS_SHOW_HOME)) {
            (findViewById(R.id.bottomNavigation) as BottomNavigationView).inflateMenu(R.menu.bottom_nav_items_2)
            changeFragment(3)
        } else {
            (findViewById(R.id.bottomNavigation) as BottomNavigationView).inflateMenu(R.menu.bottom_nav_items)
            changeFragment(0)
        }
        (findViewById(R.id.bottomNavigation) as BottomNavigationView).setOnNavigationItemSelectedListener {
            // Item ids map to changeFragment codes by screen, not by menu order: settings is 2 and
            // search is 3.
            when (it.itemId) {
                R.id.menuHome1 -> {
                    changeFragment(0)
                }
                R.id.menuLibrary -> {
                    changeFragment(1)
                }
                R.id.menuSearch -> {
                    changeFragment(3)
                }
                R.id.menuSettings -> {
                    changeFragment(2)
                }
            }

            // Runs after every tab selection, including ids that match no branch above.
            presenter.checkChangeLanguage()

            // Returning true marks the tapped item as selected.
            true
        }


    }

    // 0 = home, 1 = library, 2 = settings, 3 = search
    private fun changeFragment(type: Int) {
        try {
            // A type outside 0 to 3 leaves both fragment and title null.
            var fragment: BaseFragment? = null
            var title: String? = null
            when (type) {
                0 -> {
                    fragment = HomeFragment()
                    fragment.setParentView(this)
                    title = "home"
                }
                1 -> {
                    fragment = LibraryFragment()
                    title = "library"
                }
                2 -> {
                    fragment = SettingFragment()
                    title = "setting"
                }
                3 -> {
                    fragment = SearchFragment()
                    // Opened as a tab, the search screen is told not to show back.
                    fragment.isShowBack = false
                    title = "search"
                }
            }
            fragment?.setParentView(this)
            // Clearing the whole back stack before the replace keeps tab switches from piling up
            // entries that Back would replay.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            // The title becomes the fragment tag, which onActivityResult relies on to find
            // "setting".
            fragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment, title).commit()
        } catch (e: IllegalStateException) {
            // If a fragment transaction is refused in the current state, the whole process ends.
            System.exit(0)
        }
    }

    private fun requestPermission() {
        if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Ads are switched on through setShowAds whenever the storage permission is missing,
            // before the dialog is requested.
            isShowAds = true
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    PERMISSION_REQUEST_EXTERNAL_STORAGE)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The flag lives on AdsHelper rather than on this activity, so the value stays set after
        // the activity is gone.
        AdsHelper.isStop = true
        presenter.detach()
    }
}
