/*
 * Shows one series' detail screen and its video list for the series id passed in the launching
 * intent, with the presenter driving all loading. The presenter is attached and initialised in
 * onCreate and then calls back into the SummaryView methods here to fill the header, the
 * collection picker and the video list. The header comes from initView, the picker from
 * initSpinnerCollection, and the list from initListVideo or reloadListVideo. Click handlers for
 * watch, reload, sort and bookmark send user actions back to the presenter. Only the bookmark
 * buttons' visibility is updated locally.
 */
package com.valdelix.animevenger.ui.view.summary.view

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.valdelix.animevenger.R
import com.valdelix.animevenger.config.AppConfig
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.entity.realm.Collection
import com.valdelix.animevenger.entity.realm.RealmString
import com.valdelix.animevenger.entity.realm.Video
import com.valdelix.animevenger.ui.adapter.VideoRecyclerViewAdapter
import com.valdelix.animevenger.ui.base.BaseActivity
import com.valdelix.animevenger.ui.extend.CustomActionSheetDialog
import com.valdelix.animevenger.ui.view.play.view.PlayActivity
import com.valdelix.animevenger.ui.view.search.view.SearchActivity
import com.valdelix.animevenger.ui.view.summary.interactor.SummaryInteractorImpl
import com.valdelix.animevenger.ui.view.summary.presenter.SummaryPresenter
import com.valdelix.animevenger.ui.view.summary.presenter.SummaryPresenterImpl
import com.valdelix.animevenger.util.DialogUtil
import com.valdelix.animevenger.util.ModelUtil
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_summary.*

class SummaryActivity : BaseActivity(), SummaryView {
    // Assigned only in initListVideo, so reloadListVideo must not run before it or the lateinit
    // access throws.
    private lateinit var adapter: VideoRecyclerViewAdapter
    private var presenter: SummaryPresenter = SummaryPresenterImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_summary)

        // Attach must come before init so the presenter has the view, the interactor and the
        // series id when it starts loading.
        presenter.attach(this, SummaryInteractorImpl(), intent.getStringExtra("seriesId"))
        presenter.init()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    override fun initView(anime: Anime){
        animeTitleToolbar.text = anime.name
        animeTitle.text = anime.name
        animeStatus.text = anime.mediaCount.toString() + " " + getString(R.string.chapters)
        // Scales the rating by 5/100 for the star bar, so a rating of 80 shows 4 stars; a null
        // rating throws here.
        animeRate.rating = anime.rating!!.times(5f) / 100
        animeDescription.text = anime.description

        val listCategory: MutableList<String> = arrayListOf()
        for (categoryItem: RealmString in anime.genres!!){
            listCategory.add(categoryItem.value!!.capitalize())
        }
        animeCategory.text = listCategory.joinToString(", ")

        // Images are fetched only when the config flag is false; otherwise the layout keeps its
        // initial visibility.
        if (!ModelUtil.configModel.getBooleanConfig(AppConstant.CONFIG_IS_ONLY_SHOW_DEFAULT_IMAGE)) {
            try {
                // The callback swaps the thumbnail and the fallback layout, so exactly one of them
                // is visible after the load ends.
                Picasso.get().load(anime.portraitImage!!.thumbUrl).into(animeThumb, object : Callback {
                    override fun onSuccess() {
                        animeThumb.visibility = VISIBLE
                        defaultImgLayout.visibility = GONE
                    }

                    override fun onError(e: Exception?) {
                        animeThumb.visibility = GONE
                        defaultImgLayout.visibility = VISIBLE
                    }
                })
            }catch (ex: Exception){
                ex.printStackTrace()
            }
        }

        // Collapse long descriptions to two lines and let "read more" toggle them
        animeDescription.post {
            // Runs after layout, because lineCount is only meaningful once the text has been
            // measured.
            if (animeDescription.lineCount > 2) {
                // The full count is captured before maxLines is clamped to 2, so the animation can
                // later expand back to every line.
                val lineCount = animeDescription.lineCount
                readMore.visibility = VISIBLE
                animeDescription.maxLines = 2
                readMore.setOnClickListener {
                    // Each tap animates between two lines and the captured full count.
                    ObjectAnimator.ofInt(animeDescription, "maxLines", if (animeDescription.maxLines == 2) lineCount else 2).setDuration(200).start()
                }
            } else {
                readMore.visibility = GONE
            }
        }

        // Sets the initial bookmark state without calling the presenter.
        toggleBookmark(anime.isBookmark)
    }

    override fun initSpinnerCollection(currentCollection: String?, collections: List<Collection>){
        val listCollection: MutableList<String> = arrayListOf()
        // Names are collected in the same order as collections, so a sheet position indexes both
        // lists alike. If no collectionId matches currentCollection, the button text is left
        // unchanged.
        collections.forEachIndexed { _, collection ->
            listCollection.add(collection.name!!)
            if (collection.collectionId == currentCollection) {
                setCollectionText(collection.name!!)
            }
        }

        btnSelectCollection.setOnClickListener {
            val dialog = CustomActionSheetDialog(this, listCollection.toTypedArray(), elv)
            dialog.cancelText(getString(R.string.action_cancel))
            dialog.isTitleShow(false).show()

            // Updates the label before asking the presenter to switch, so the button shows the new
            // choice at once.
            dialog.setOnOperItemClickL { _, _, position, _ ->
                setCollectionText(collections[position].name!!)
                dialog.dismiss()
                presenter.changeCollection(collections[position].collectionId!!)
            }

            dialog.setOnDismissListener {
                // Calls setFullScreen again every time the sheet closes, whether an item was
                // picked or it was cancelled.
                setFullScreen()
            }
        }
    }

    fun setCollectionText(text: String) {
        // Caps the label at 45 characters: a 50-character name shows its first 45 followed by
        // "...", while a 45-character name is shown whole.
        btnSelectCollection.setText(text.substring(0, text.length.coerceAtMost(45)) + if (text.length > 45) "..." else "")
    }

    override fun initListVideo(seriesId: String, videos: List<Video>){
        // Toggles between the list and the no-result view before the adapter is created, so an
        // empty list shows the no-result view.
        showVideo(videos.isNotEmpty())
        adapter = VideoRecyclerViewAdapter(this, seriesId, videos)
        animeVideos.isNestedScrollingEnabled = false
        animeVideos.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        animeVideos.layoutManager = LinearLayoutManager(this)
        animeVideos.adapter = adapter
    }

    override fun reloadListVideo(videos: List<Video>){
        showVideo(videos.isNotEmpty())
        // Reuses the existing adapter and refreshes the whole list instead of rebuilding the
        // RecyclerView.
        adapter.setVideos(videos)
        adapter.notifyDataSetChanged()
    }

    override fun showLoading(isShow: Boolean){
        try {
            loadingLayout.visibility = if (isShow) VISIBLE else GONE
        } catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    override fun showView(isShow: Boolean) {
        nestedScrollView.visibility = if (isShow) VISIBLE else GONE
    }

    override fun showVideo(isShow: Boolean){
        animeVideos.visibility = if (isShow) VISIBLE else GONE
        // Always the inverse of the list's visibility, so exactly one of the two is shown.
        noResult.visibility = if (!isShow) VISIBLE else GONE
    }

    override fun goSearchEvent(view: View) {
        val intent = Intent(this, SearchActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
    }

    fun watchEvent(view: View) {
        try {
            val intent = Intent(this, PlayActivity::class.java).apply {
                putExtra("mediaId", presenter.videoId)
                putExtra("collectionId", presenter.collectionId)
                putExtra("seriesId", presenter.seriesId)
                putExtra("langCode", getLangCode())

                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(intent)
        } catch (ex: NullPointerException){
            DialogUtil.showErrorMessage(this, getString(R.string.other_error_title), getString(R.string.video_error_message),
                    getString(R.string.other_error_retry), SweetAlertDialog.OnSweetClickListener { sDialog ->
                sDialog.dismiss()
                presenter.init()
            })
        }
    }

    private fun getLangCode(): String {
        // Picks a language code by matching the current collection's name against configured
        // language names.
        val collection: Collection? = ModelUtil.collectionModel.findOne("collectionId", presenter.collectionId)
        collection?.let {
            val subLangArr: MutableList<String> = ModelUtil.configModel.getListStringConfig(AppConstant.CONFIG_LANG_NAME)
            val langArr: MutableList<String> = ModelUtil.configModel.getListStringConfig(AppConstant.CONFIG_LANG_CODE)

            // The two config lists are parallel, so langArr needs at least as many entries as
            // subLangArr. The first name contained in the lowercased collection name wins; for
            // example, "english" at index 0 inside "English Sub" returns langArr[0].
            subLangArr.forEachIndexed { index, s ->
                if ((collection.name?.toLowerCase() ?: "").contains(s.toLowerCase())) {
                    return langArr[index]
                }
            }
        }
        // Used when there is no stored collection or no name matches.
        return AppConfig.LOCALE
    }

    fun reloadEvent(view: View) {
        // Asks for the current collection again, which reloads its videos.
        presenter.changeCollection(presenter.collectionId)
    }

    fun sort(view: View) {
        // The cast requires the clicked view to be an ImageView, or it throws ClassCastException.
        presenter.changeOrderVideo(view as ImageView)
    }

    fun bookmark(view: View) {
        // Tapping the unbookmarked button passes true and tapping the bookmarked one passes false,
        // so each tap flips the state.
        presenter.bookmark(view.id == R.id.btnBookmark)
        toggleBookmark(view.id == R.id.btnBookmark)
    }

    private fun toggleBookmark(isBookmark: Boolean) {
        // The two buttons are always shown in opposite states, so the visible one reflects the
        // current bookmark.
        btnBookmark.visibility = if (isBookmark) GONE else VISIBLE
        btnBookmarked.visibility = if (isBookmark) VISIBLE else GONE
    }
}
