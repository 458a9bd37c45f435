/*
 * Shows the pictures of one item as a vertical list and opens a tapped picture in
 * EnlargePictureActivity with a shared-element animation. newInstance stores the item ID in the
 * arguments, and afterCreate then builds the adapter, attaches the click listener and requests the
 * first page through HomeApiManager.postMaterial. The answer either shows the empty view or
 * replaces the adapter's list, and an error shows the error view with a toast. pageIndex is never
 * changed here, so only page 0 is requested.
 */
package com.cx.zhendanschool.ui.fragment.home

import android.app.ActivityOptions
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cx.zhendanschool.R
import com.cx.zhendanschool.adapter.CommonAdapter
import com.cx.zhendanschool.api.bean.home.ItemInfoDetailBean
import com.cx.zhendanschool.api.bean.home.MusicMaterial
import com.cx.zhendanschool.api.manager.HomeApiManager
import com.cx.zhendanschool.base.BaseFragment
import com.cx.zhendanschool.ui.activity.itemtype.EnlargePictureActivity
import com.cx.zhendanschool.utils.GlideUtils
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.ToastUtil
import com.cx.zhendanschool.widget.PopPicture
import io.reactivex.rxjava3.observers.DisposableObserver
import kotlinx.android.synthetic.main.fragment_picture.*

class PictureFragment : BaseFragment() {

    // Created in initAdapter. setListener and the request callback both use it, so initAdapter has
    // to run first or the lateinit access throws.
    private lateinit var adapter: CommonAdapter<MusicMaterial>

    private var pageIndex = 0

    private var popPicture: PopPicture? = null
    private var data: MutableList<MusicMaterial> = ArrayList()

    override fun getLayoutId(): Int = R.layout.fragment_picture

    override fun afterCreate(savedInstanceState: Bundle?) {
        initAdapter()

        setListener()

        loadData()
    }

    private fun initAdapter() {
        adapter =
            object : CommonAdapter<MusicMaterial>(R.layout.fragment_picture_item, data) {
                override fun mConvert(
                    holder: BaseViewHolder,
                    data: MusicMaterial,
                    position: Int
                ) {
                    // Each row loads the picture's infoOrigin into the siv image view. The same
                    // value is passed on to the enlarged view when the row is tapped.
                    GlideUtils.normal(
                        requireContext(),data.infoOrigin,holder.getView(R.id.siv))
                }
            }

        rv_video.setHasFixedSize(true)
        rv_video.layoutManager = LinearLayoutManager(context)
        rv_video.adapter = adapter

        val view = LayoutInflater.from(context).inflate(R.layout.fragment_video, null)
        popPicture = PopPicture(context, view)
    }

    private fun setListener() {
        // The tapped row's siv view is the shared element and is named "enlarge". The transition
        // links it to the view in the opened activity that has the same transition name.
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as MusicMaterial
            val options=
            ActivityOptions.makeSceneTransitionAnimation(activity, adapter.getViewByPosition(position, R.id.siv) as ImageView, "enlarge"
            ).toBundle()
            EnlargePictureActivity.actionStart(requireContext(), options,item.infoOrigin)
        }

    }

    private fun loadData() {
        // The user ID falls back to "-2" when none is saved. The item ID is read from the
        // arguments that newInstance set.
        HomeApiManager.getInstance().postMaterial(SPUtil.getSharedValue("UserID", "-2"), arguments?.getString("ItemID").toString(), pageIndex,
            object : DisposableObserver<ItemInfoDetailBean>() {
                override fun onNext(t: ItemInfoDetailBean) {
                    // An empty answer keeps the list as it was and shows the empty view. Otherwise
                    // the returned list becomes both the data field and the adapter's contents.
                    if (t.data.isEmpty()) {
                        emptyLayout_video.showEmpty()
                    } else {
                        data = t.data
                        adapter.setNewInstance(data)
                    }
                }

                override fun onError(e: Throwable) {
                    emptyLayout_video.showError()
                    ToastUtil.showToast(R.string.post_error)
                }

                override fun onComplete() {
                }
            })
    }

    companion object {
        /**
         * Puts the item ID under "ItemID", the same key loadData reads back.
         */
        fun newInstance(itemID: String): PictureFragment {
            val bundle = Bundle()
            bundle.putString("ItemID", itemID)
            val fragment = PictureFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
