/*
 * Fills one home-screen category row with a header (label and see-all link) and a horizontal list
 * of that category's anime. bindViewHolder checks stored anime for the category tag. If any are
 * stored, it builds the list at once through initListAnime. Otherwise it shows an alert with a
 * reload button that fetches from the network, saves the response and then builds the list from
 * stored data. toggleView swaps the alert and the list, and toggleAlert swaps the reload text and
 * spinner inside the alert.
 */
package com.valdelix.animevenger.ui.holder

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.valdelix.animevenger.R
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.entity.realm.Category
import com.valdelix.animevenger.entity.retrofit.BaseResponse
import com.valdelix.animevenger.ui.adapter.CategoryAnimeRecyclerViewAdapter
import com.valdelix.animevenger.ui.base.BaseActivity
import com.valdelix.animevenger.ui.view.anime.view.AnimeFragment
import com.valdelix.animevenger.ui.view.main.interactor.MainInteractorImpl
import com.valdelix.animevenger.ui.view.main.presenter.MainPresenterImpl
import com.valdelix.animevenger.util.ActivityUtil
import com.valdelix.animevenger.util.DataUtil
import com.valdelix.animevenger.util.ModelUtil
import com.wang.avi.AVLoadingIndicatorView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class HomeViewHolder(private val activity: BaseActivity, itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Read once when the holder is created, so a later config change only affects holders made
     * after it; it caps the default entries picked in initListAnime.
     */
    private val minDefaultShow = ModelUtil.configModel.getIntegerConfig(AppConstant.CONFIG_MIN_DEFAULT_SHOW)

    fun bindViewHolder(v: View, category: Category) {

        v.findViewById<TextView>(R.id.categoryName).text = category.label
        // Opens AnimeFragment with the whole Category passed as the serializable "category"
        // argument.
        v.findViewById<TextView>(R.id.seeAll).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val args = Bundle()
                args.putSerializable("category", category)
                val animeFragment = AnimeFragment()
                animeFragment.arguments = args
                ActivityUtil.addFragment(activity, animeFragment)
            }
        })

        // Local lookups use the tag without its "tag:" prefix, while the network save below gets
        // the full category.tag; the !! throws if the tag is null.
        val animeTag = category.tag!!.replace("tag:", "")

        // kiểm tra xem data có ko. nếu ko có thì gọi api
        val listAnime = ModelUtil.animeModel.getAllByCategory(animeTag, true)
        if (!listAnime.isEmpty()) { // đã có category.
            initListAnime(v, activity, animeTag)
        } else { // reload
            // With nothing stored, the list stays hidden behind the alert until a reload succeeds.
            toggleView(v, true)
            v.findViewById<TextView>(R.id.reloadAnime).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    toggleAlert(v, false)
                    // The request runs on the io scheduler and results come back on the main
                    // thread, since both callbacks touch views.
                    MainPresenterImpl.getAnime(category)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            object : Consumer<BaseResponse<List<Anime>>> {
                                override fun accept(response: BaseResponse<List<Anime>>) {
                                    toggleView(v, false)
                                    // Stores the response first, because initListAnime reads back
                                    // from stored data, not from the response.
                                    MainInteractorImpl.getAnimes(category.tag!!, response)
                                    initListAnime(v, activity, animeTag)
                                    // hide alert, init data.
                                }
                            },
                            object : Consumer<Throwable> {
                                override fun accept(e: Throwable) {
                                    // On failure the spinner goes and the reload text returns, so
                                    // the user can tap again.
                                    toggleAlert(v, true)
                                }
                            },
                            object : Action {
                                override fun run() {
                                }
                            }
                        )
                }
            })
        }
    }

    /**
     * In default-data mode only the tag's default anime are shown; otherwise all of the tag's
     * anime are shown, with default entries put in front when the add-to-top config is on.
     */
    private fun initListAnime(v: View, context: Context, tag: String) {
        var listAnime: MutableList<Anime>
        if (DataUtil.isShowDefaultData()) {
            listAnime = ModelUtil.animeModel.getDefaultAnime(tag, false, true).toMutableList()
        } else {
            listAnime = ModelUtil.animeModel.getAllByCategory(tag, true).toMutableList()

            // phần add default vào top
            val isAdd = ModelUtil.configModel.getBooleanConfig(AppConstant.CONFIG_IS_ADD_DEFAULT_MANGA_TO_TOP)
            if (isAdd) {
                var listDefault = ModelUtil.animeModel.getDefaultAnime(tag, false, false)
                // Too few tag defaults are replaced, not topped up, by a random pick from all
                // defaults: with minDefaultShow 5 and 2 tag defaults, 10 defaults overall give 5
                // random ones, 3 give all 3 shuffled.
                if (listDefault.size < minDefaultShow) { // nếu total default nhỏ hơn max show
                    val allDefault = ModelUtil.animeModel.getDefaultAnime("", true, false)
                    listDefault = allDefault
                        .shuffled()
                        .subList(0, Math.min(allDefault.size, minDefaultShow))
                        .toMutableList()
                }
                listAnime.addAll(0, listDefault)
            }
        }

        v.findViewById<RecyclerView>(R.id.animeList).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        v.findViewById<RecyclerView>(R.id.animeList).adapter = CategoryAnimeRecyclerViewAdapter(activity, listAnime)
    }

    /**
     * true shows the reload text and hides the spinner, false the reverse; exceptions are only
     * printed.
     */
    private fun toggleAlert(v: View, isReload: Boolean) {
        try {
            v.findViewById<TextView>(R.id.reloadAnime).visibility = if (isReload) View.VISIBLE else View.GONE
            v.findViewById<AVLoadingIndicatorView>(R.id.loadingAnime).visibility = if (!isReload) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * true shows the alert layout and hides the list, false the reverse.
     */
    private fun toggleView(v: View, isAlert: Boolean) {
        v.findViewById<RelativeLayout>(R.id.alert).visibility = if (isAlert) View.VISIBLE else View.GONE
        v.findViewById<RecyclerView>(R.id.animeList).visibility = if (!isAlert) View.VISIBLE else View.GONE
    }

}
