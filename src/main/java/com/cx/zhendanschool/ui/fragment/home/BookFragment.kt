package com.cx.zhendanschool.ui.fragment.home

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cx.zhendanschool.R
import com.cx.zhendanschool.adapter.CommonAdapter
import com.cx.zhendanschool.api.bean.home.ItemInfoDetailBean
import com.cx.zhendanschool.api.bean.home.MusicAcacheBean
import com.cx.zhendanschool.api.bean.home.MusicMaterial
import com.cx.zhendanschool.api.manager.HomeApiManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.base.BaseFragment
import com.cx.zhendanschool.ui.activity.itemtype.EnlargePictureActivity
import com.cx.zhendanschool.ui.activity.itemtype.PDFActivity
import com.cx.zhendanschool.ui.activity.itemtype.VideoPlayActivity
import com.cx.zhendanschool.ui.activity.itemtype.WebDetailActivity
import com.cx.zhendanschool.ui.activity.itemtype.music.MusicDetailActivity
import com.cx.zhendanschool.utils.DownLoadUtils
import com.cx.zhendanschool.utils.GlideUtils
import com.cx.zhendanschool.utils.LogUtil
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.ToastUtil
import com.cx.zhendanschool.utils.file.FileUtil
import com.cx.zhendanschool.widget.EmptyLayout
import com.cx.zhendanschool.widget.ReminderDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.rxjava3.observers.DisposableObserver

/**
 * Description: 文章
 */
class BookFragment : BaseFragment() {

	/**
	 * newInstance is the way to create this fragment; loadData reads the "ItemID" argument stored
	 * here and sends it with every material request.
	 */
	companion object {

		//伴生对象，相当于static
		fun newInstance(itemID: String): BookFragment {
			val bundle = Bundle()
			bundle.putString("ItemID", itemID)
			val fragment = BookFragment()
			fragment.arguments = bundle
			return fragment
		}

	}

	/**
	 * Sent as the page number with each request to postMaterial.
	 */
	private var pageIndex: Int = 0
	/**
	 * Backs the adapter; a successful load replaces it with the response list, and
	 * onActivityResult edits its entries in place.
	 */
	private var data: MutableList<MusicMaterial> = ArrayList()
	private lateinit var adapter: CommonAdapter<MusicMaterial>
	internal var recommendData: MutableList<MusicMaterial> = ArrayList()// 推荐音乐
	// 该值和响应的音乐或文章在列表中的位置对应 收藏有改变时需要更新
	internal var listPosition: Int = 0

	/**
	 * One dialog serves both long press and the PDF branch; the PDF branch swaps its listener, so
	 * later long presses run whichever listener was set last.
	 */
	internal lateinit var downloadDialog: ReminderDialog

	override fun getLayoutId(): Int {
		return R.layout.activity_article
	}

	/**
	 * Order matters: setListener attaches to the adapter built in initAdapter and uses
	 * downloadDialog from initView, and only the first load shows the loading overlay.
	 */
	override fun afterCreate(savedInstanceState: Bundle?) {
		initView()
		initAdapter()
		setListener()
		loadData(true)
	}

	private fun initView() {
		downloadDialog =
			ReminderDialog.Builder().reminder("下载心理文章?").bottomNum(2).build(
				requireContext()
			)
		// Default listener: the right button closes the dialog and calls downloadArticle, while
		// the left and center buttons do nothing.
		downloadDialog.setOnReminderClickListener(object :
			ReminderDialog.OnReminderClickListener {
			override fun onLeftClick() {

			}

			override fun onRightClick() {
				downloadDialog.dismiss()
				downloadArticle()
			}

			override fun onCenterClick() {

			}
		})
	}

	private fun initAdapter() {
		adapter = object :
			CommonAdapter<MusicMaterial>(
				R.layout.activity_article_item,
				data
			) {
			// Binds one row: the cover image, the title, the read count shown as e.g. "12人阅读", and
			// materialAllRights as the author line.
			override fun mConvert(helper: BaseViewHolder, item: MusicMaterial, position: Int) {
				GlideUtils.normal(
					requireContext(),
					item.infoCover,
					helper.getView(R.id.iv_cover)
				)
				helper.setText(R.id.tv_num, item.infoTitle)
				helper.setText(R.id.tv_reading, item.hitsCount.toString() + "人阅读")
				helper.setText(R.id.tv_author, item.materialAllRights)
			}


		}
		requireView().findViewById<RecyclerView>(R.id.rv_article).setHasFixedSize(true)
		requireView().findViewById<RecyclerView>(R.id.rv_article).layoutManager = LinearLayoutManager(requireContext())
		requireView().findViewById<RecyclerView>(R.id.rv_article).adapter = adapter
	}

	private fun setListener() {
		// Pull to refresh reloads with firstLoad false, so the loading overlay stays hidden; every
		// loadData branch finishes the refresh spinner.
		requireView().findViewById<SmartRefreshLayout>(R.id.refresh_article).setOnRefreshListener {
			loadData(false)
		}
		// listPosition is saved before dispatch so the requestCode 1 result can find the tapped
		// row; infoType picks the screen, and unknown types fall through to the web page.
		adapter.setOnItemClickListener { adapter, view, position ->
			listPosition = position
			val item: MusicMaterial = adapter.getItem(position) as MusicMaterial
			when (item.infoType) {
				"01" -> EnlargePictureActivity.actionStart(
					requireContext(),
					ActivityOptions.makeSceneTransitionAnimation(
						requireActivity(),
						adapter.getViewByPosition(position, R.id.siv) as ImageView,
						"enlarge"
					).toBundle(),
					item.infoOrigin
				)

				//音频
				"02" -> {
					// 缓存 30 天
					aCache.put("music_target_position", recommendData.indexOf(item).toString(), 2592000)
					// The index is taken in the audio-only list: with data [A "02", B "01", C
					// "02"], recommendData is [A, C], so tapping C stores "1".
					aCache.put(
						"music_list",
						MusicAcacheBean(recommendData),
						2592000
					)
					// The requestCode 2 branch of onActivityResult reads this "music_list" cache
					// entry back to sync favorites.
					MusicDetailActivity.actionStartForResult(requireActivity(), this@BookFragment)
				}
				//视频
				"03" -> VideoPlayActivity.actionStartForResult(requireActivity(),this@BookFragment,item)

				//pdf
				"04" -> {

					// The file is looked up by title under a fixed folder at the external storage
					// root; if it exists the PDF opens directly, otherwise the download prompt is
					// shown.
					val path =
						Environment.getExternalStorageDirectory().absolutePath + "/" + "口袋咨询" + "/" + item.infoTitle + ".pdf"
					LogUtil.d("path: $path")
					//判断是否已有该PDF
					if (FileUtil.fileIsExists(path)) {
						PDFActivity.actionStart(
							requireContext(), item
						)
					}else{
						downloadDialog.show()
						// Replaces the listener from initView, so the right button now downloads
						// this item through DownLoadUtils, and the left button now closes the
						// dialog.
						downloadDialog.setOnReminderClickListener(object :
							ReminderDialog.OnReminderClickListener {
							override fun onLeftClick() {
								downloadDialog.dismiss()
							}

							override fun onRightClick() {
								downloadDialog.dismiss()
								DownLoadUtils.download(
									requireContext(),
									item
								)
							}

							override fun onCenterClick() {

							}
						})
					}
				}
				else -> WebDetailActivity.actionStart(requireContext(), item)
			}
		}
		// Returning true consumes the long press so no click fires after it.
		adapter.setOnItemLongClickListener { adapter, view, position ->
			downloadDialog.show()
			true
		}

	}


	private fun loadData(firstLoad: Boolean) {
		if (firstLoad) {
			requireView().findViewById<EmptyLayout>(R.id.emptyLayout_article).showLoading()
		}

		// Offline keeps whatever list is already shown; the empty state appears only when nothing
		// has loaded yet. A pull to refresh is finished either way.
		if (!NetUtil.isNetworkConnected(requireContext())) {
			if (data.isEmpty()) {
				requireView().findViewById<EmptyLayout>(R.id.emptyLayout_article).showEmpty()
			} else {
				ToastUtil.showToast(getString(R.string.no_net_str))
			}
			requireView().findViewById<SmartRefreshLayout>(R.id.refresh_article).finishRefresh()
			return
		}

		// Kept in disposables, so an answer that comes after the page is destroyed is dropped.
		disposables.add(HomeApiManager.getInstance().postMaterial(
			SPUtil.getSharedValue("UserID", "-2"),
			arguments?.getString("ItemID").toString(),
			pageIndex,
			object : DisposableObserver<ItemInfoDetailBean>() {
				// The spinner is finished before the empty check, so it stops even when nothing
				// comes back.
				override fun onNext(bean: ItemInfoDetailBean) {
					requireView().findViewById<SmartRefreshLayout>(R.id.refresh_article).finishRefresh()

					// An empty answer leaves the previous data in the adapter and only switches
					// the layout to its empty state.
					if (bean.data.isEmpty()) {
						requireView().findViewById<EmptyLayout>(R.id.emptyLayout_article).showEmpty()
					} else {
						// Only audio items ("02") go into recommendData, which is the list cached
						// for the music screen. It is rebuilt from each answer, as data is replaced.
						recommendData.clear()
						bean.data.forEach {
							if (it.infoType == "02") {
								recommendData.add(it)
							}
						}
						requireView().findViewById<EmptyLayout>(R.id.emptyLayout_article).showContent()
						// The fragment and adapter now share this list, which is why
						// onActivityResult can edit data and then notify single rows.
						data = bean.data
						adapter.setNewInstance(data)
					}
				}

				override fun onError(e: Throwable) {
					requireView().findViewById<SmartRefreshLayout>(R.id.refresh_article).finishRefresh()
					requireView().findViewById<EmptyLayout>(R.id.emptyLayout_article).showError()
					ToastUtil.showToast(R.string.post_error)
				}

				override fun onComplete() {
				}
			}))
	}


	/**
	 * The parameter data shadows the field, hence this.data below. Results other than RESULT_OK
	 * change nothing.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (resultCode != Activity.RESULT_OK) {
			return
		}
		if (requestCode == 2) {
			val musicList: MusicAcacheBean = BaseActivity.aCache.getAsObject("music_list") as MusicAcacheBean
			// For each cached track, the first row with the same infoID takes its favoriteStatus
			// and is redrawn; e.g. a cached track with infoID 7 updates only the first row whose
			// infoID is 7.
			musicList.list.forEach {
				for (i in 0 until this.data.size) {
					if (this.data[i].infoID == it.infoID) {
						this.data[i].favoriteStatus = it.favoriteStatus
						adapter.notifyItemChanged(i)
						break
					}
				}
			}
		} else if (requestCode == 1) {
			val item = this.data[listPosition]
			// The result Intent must carry a MusicMaterial under "data"; a null Intent throws at
			// !!, and the row's favoriteStatus is set without notifying the adapter.
			val target: MusicMaterial = data!!.getSerializableExtra("data") as MusicMaterial
			item.favoriteStatus = target.favoriteStatus
		}
	}

	private fun downloadArticle() {

	}
}
