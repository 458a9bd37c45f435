/*
 * Hosts a two-page screen, an order list and a message list, whose tab strip and ViewPager2 mirror
 * each other, plus a draggable Lottie robot view floating over the content. afterCreate builds the
 * pages, measures the container and restores the robot's saved position inside posted runnables,
 * then installs the touch and click listeners; the size fields stay 0 until those runnables run. A
 * drag moves the robot by raw pointer deltas, and on release it may slide half off a side edge or
 * back inside the top and bottom limits. The position is saved to shared preferences as "x,y" on
 * pause and read back on the next creation.
 */
package com.cx.zhendanschool.ui.fragment

import android.animation.ObjectAnimator
import android.graphics.Path
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import cn.jzvd.JZUtils

import com.airbnb.lottie.LottieAnimationView
import com.cx.zhendanschool.MainActivity
import com.cx.zhendanschool.R
import com.cx.zhendanschool.base.BaseFragment
import com.cx.zhendanschool.entity.MessageListBean
import com.cx.zhendanschool.entity.TabEntity
import com.cx.zhendanschool.ui.activity.consult.MessageDetailActivity
import com.cx.zhendanschool.ui.fragment.consult.MessageListFragment
import com.cx.zhendanschool.ui.fragment.consult.OrderListFragment
import com.cx.zhendanschool.utils.FastDoubleClickUtil
import com.cx.zhendanschool.utils.LogUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.widget.GuideDialog
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

class ConsultFragment() : BaseFragment() {

    /**
     * True when the robot is parked partly past a side edge; a click then slides it back in
     * instead of opening the chat. Set on restore and on edge snap, cleared by a drag release or
     * that click.
     */
    private var isOutside = true                          //机器人是否在边上
    /**
     * Reset on each ACTION_DOWN and set only when a MOVE changes the raw coordinates; it is the
     * touch listener's return value, so a tap without movement lets the click listener fire.
     */
    private var isRobotMoved = false                        //机器人是否被移动过
    /**
     * Cleared when a touch arrives during an animation and reset only on a processed ACTION_UP, so
     * MOVE events are ignored until such an UP is handled.
     */
    private var canRobotMove = true                          //机器人能不能移动
    /**
     * This and the following sizes are filled in posted runnables after layout; the drag and snap
     * bounds read 0 before then.
     */
    private var mContentViewWidth = 0          //触摸区域的宽
    private var mContentViewHeight = 0         //触摸区域的高
    private var mFloatViewWidth = 0            //悬浮View的宽
    private var mFloatViewHeight = 0           //悬浮窗View的高
    private var mTopHeight = 0         //标题的高度
    private var mBottomHeight = 0            //底部导航栏的高度
    /**
     * Last slide animation; while it runs, touches are swallowed, in-bounds clicks are ignored and
     * saveRobotPosition clamps the mid-flight position.
     */
    private var mObjectAnimator: ObjectAnimator? = null
    override fun getLayoutId() = R.layout.fragment_consult

    override fun getStatusBar(): LinearLayout? {
        return null
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        initFloatView()
        setListener()
    }

    /**
     * Assigned only in showAI, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var guideDialogAI: GuideDialog

    private fun initView() {


        // The adapter hands out these same two instances rather than creating new fragments per
        // position.
        val list = ArrayList<Fragment>()
        list.add(OrderListFragment())
        list.add(MessageListFragment())
        /*初始化标签*/
        for (i in 0..1) {
            // Index i pairs titles[i] with list[i]; both icon ids are 0.
            tabEntityArr.add(i, TabEntity(titles[i], 0, 0))
        }


        requireView().findViewById<CommonTabLayout>(R.id.tabLayout).setTabData(tabEntityArr)
        requireView().findViewById<ViewPager2>(R.id.viewPager).isScrollContainer = true


        // Passing this fragment ties the child pages to its lifecycle and child fragment manager.
        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return list.size
            }

            override fun createFragment(position: Int): Fragment {
                return list[position]
            }
        }

        // This listener and the page callback below keep tab and page in step: each side sets the
        // other's current index.
        requireView().findViewById<CommonTabLayout>(R.id.tabLayout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })

        requireView().findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                requireView().findViewById<CommonTabLayout>(R.id.tabLayout).currentTab = position
            }
        })

        // The flag defaults to true and is saved as false before the guide shows, so the guide
        // appears only on the first open.
        if (SPUtil.getSharedValue("IsFirstOpenorder", true)) {
            requireView().findViewById<LottieAnimationView>(R.id.robotView).post(Runnable {
                //首次打开时显示机器人引导
                SPUtil.saveSharedValue("IsFirstOpenorder", false)
                OrderListFragment.setBar(requireView().findViewById<View>(R.id.bar).height)
                // Runs inside post so the robot's x, y, width and height are laid-out values for
                // the guide's highlight.
                showAI(requireView().findViewById<LottieAnimationView>(R.id.robotView).x.toInt(), requireView().findViewById<LottieAnimationView>(R.id.robotView).y.toInt(), requireView().findViewById<LottieAnimationView>(R.id.robotView).getWidth(), requireView().findViewById<LottieAnimationView>(R.id.robotView).height)
            })
        }


    }


    /**
     * The container runnable measures the touch area and bar heights; the robot runnable measures
     * the robot and restores its saved position.
     */
    private fun initFloatView() {

        //初始化悬浮窗容器的尺寸
        val contentView = JZUtils.getWindow(requireContext()).decorView.rootView.findViewById(android.R.id.content) as FrameLayout
        contentView.post {
            mTopHeight = requireView().findViewById<CommonTabLayout>(R.id.tabLayout).getHeight()
            // The cast means this fragment must be hosted by MainActivity, otherwise it throws
            // ClassCastException.
            mBottomHeight = (activity as MainActivity).findViewById<CommonTabLayout>(R.id.ctl).getHeight()

            mContentViewWidth = contentView.width
            mContentViewHeight = contentView.height
            LogUtil.e("kunggka", "mTopHeight= " + mTopHeight + "  mBottomHeight=" + mBottomHeight)
        }

        //设置悬浮窗的位置
        requireView().findViewById<LottieAnimationView>(R.id.robotView).post(Runnable {
            mFloatViewWidth = requireView().findViewById<LottieAnimationView>(R.id.robotView).width
            mFloatViewHeight = requireView().findViewById<LottieAnimationView>(R.id.robotView).height
            // Written by saveRobotPosition; an empty value means nothing was saved and the layout
            // position is kept.
            val position = SPUtil.getSharedValue("Robot_Position", "")
            if (position != "") {
                // For example "930.0,600.0" gives x 930 and y 600.
                val positionArr = position.split(",").toTypedArray()
                val startX = positionArr[0].toFloat()
                requireView().findViewById<LottieAnimationView>(R.id.robotView).x = startX
                requireView().findViewById<LottieAnimationView>(R.id.robotView).y = positionArr[1].toFloat()
                // Reads mContentViewWidth from the other runnable; while it is still 0, any
                // restored x counts as outside. With width 1080 and robot 150, x 1005 gives 1155 >
                // 1080, so outside.
                isOutside = if (startX < 0 || startX + mFloatViewWidth > mContentViewWidth) true else false
            }
        })
    }

    /**
     * x and y are deltas, not targets. Moving translation by a delta moves x and y by the same
     * delta, since x is left plus translationX.
     */
    private fun floatViewAnim(x: Float, y: Float) {
        // The path-based ofFloat overload needs API 21; older versions jump straight to the end
        // point without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //开始滑动动画
            val path = Path()
            path.moveTo(requireView().findViewById<LottieAnimationView>(R.id.robotView).translationX, requireView().findViewById<LottieAnimationView>(R.id.robotView).translationY)
            path.lineTo(requireView().findViewById<LottieAnimationView>(R.id.robotView).translationX + x, requireView().findViewById<LottieAnimationView>(R.id.robotView).translationY + y)
            mObjectAnimator = ObjectAnimator.ofFloat(requireView().findViewById<LottieAnimationView>(R.id.robotView), "translationX", "translationY", path)
            // One second, during which touches and in-bounds clicks are blocked.
            mObjectAnimator!!.duration = 1000
            mObjectAnimator!!.start()
        } else {
            requireView().findViewById<LottieAnimationView>(R.id.robotView).x = requireView().findViewById<LottieAnimationView>(R.id.robotView).x + x
            requireView().findViewById<LottieAnimationView>(R.id.robotView).y = requireView().findViewById<LottieAnimationView>(R.id.robotView).y + y
        }
    }

    private fun saveRobotPosition() {
        val robotLocationX: Float
        val robotLocationY: Float
        // Mid-animation x is not final, so it is clamped to the snap result: within a third of a
        // width from the left gives 0, and within a third from the right gives width minus robot.
        // With 1080 and 150, x 1000 gives 1000+200 > 1080, so 930. When idle the raw x is kept,
        // which may be half off-screen.
        robotLocationX =
            if (mObjectAnimator != null && mObjectAnimator!!.isRunning()) {
                //动画进行中时把位置限定在边界内
                if (requireView().findViewById<LottieAnimationView>(R.id.robotView).x - mFloatViewWidth / 3 < 0) {
                    0f
                } else if (requireView().findViewById<LottieAnimationView>(R.id.robotView).x + mFloatViewWidth * 4 / 3 > mContentViewWidth) {
                    (mContentViewWidth - mFloatViewWidth).toFloat()
                } else {
                    requireView().findViewById<LottieAnimationView>(R.id.robotView).x
                }
            } else {
                requireView().findViewById<LottieAnimationView>(R.id.robotView).x
            }
        // Same idea vertically: y is kept between the tab height and the content height minus the
        // bottom bar and robot height.
        robotLocationY =
            if (mObjectAnimator != null && mObjectAnimator!!.isRunning()) {
                if (requireView().findViewById<LottieAnimationView>(R.id.robotView).y < mTopHeight) {
                    mTopHeight.toFloat()
                } else if (requireView().findViewById<LottieAnimationView>(R.id.robotView).y + mBottomHeight + mFloatViewHeight > mContentViewHeight) {
                    (mContentViewHeight - mFloatViewHeight).toFloat() - mBottomHeight
                } else {
                    requireView().findViewById<LottieAnimationView>(R.id.robotView).y
                }
            } else {
                requireView().findViewById<LottieAnimationView>(R.id.robotView).y
            }
        // Stored with Float's toString and parsed back with toFloat in initFloatView.
        SPUtil.saveSharedValue("Robot_Position", "$robotLocationX,$robotLocationY")
    }

    override fun onPause() {
        // Saving before super.onPause keeps the position across leaving this screen while the view
        // still exists.
        saveRobotPosition()
        super.onPause()

    }

    private fun setListener() {
        requireView().findViewById<LottieAnimationView>(R.id.robotView).setOnTouchListener(object : View.OnTouchListener {
            // Held in the listener object, so the values persist across the events of one gesture.
            private var lastX = 0f
            private var lastY = 0f
            private var currX = 0f
            private var currY = 0f
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Returning true here consumes every event of the gesture, so it neither drags nor
                // clicks.
                if (mObjectAnimator != null && mObjectAnimator!!.isRunning()) {
                    canRobotMove = false
                    return true
                }
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        isRobotMoved = false
                        lastX = event.rawX
                        lastY = event.rawY
                    }
                    MotionEvent.ACTION_MOVE -> {
                        //移动的时候，如果有正在执行的动画，则不能移动
                        if (!canRobotMove) {
                            return true
                        }
                        //移动的时候，实时更新悬浮窗的位置
                        currX = event.rawX
                        currY = event.rawY
                        // Rejects a step that would push the robot's center past the right edge,
                        // more than half a width past the left edge, above a quarter of the tab
                        // height, or its bottom within a quarter height of the content bottom.
                        // With width 1080 and robot 200, any x above 980 is rejected.
                        if (requireView().findViewById<LottieAnimationView>(R.id.robotView).x + currX - lastX + mFloatViewWidth / 2 > mContentViewWidth ||
                            requireView().findViewById<LottieAnimationView>(R.id.robotView).x + currX - lastX < -mFloatViewWidth / 2 ||
                            requireView().findViewById<LottieAnimationView>(R.id.robotView).y + currY - lastY < mTopHeight / 4 ||
                            requireView().findViewById<LottieAnimationView>(R.id.robotView).y + currY - lastY + mFloatViewHeight * 5 / 4 > mContentViewHeight) {
                            // lastX and lastY are left unchanged, so the next accepted step uses
                            // the delta from the last accepted point.
                            return isRobotMoved
                        }
                        requireView().findViewById<LottieAnimationView>(R.id.robotView).x = requireView().findViewById<LottieAnimationView>(R.id.robotView).x + currX - lastX
                        requireView().findViewById<LottieAnimationView>(R.id.robotView).y = requireView().findViewById<LottieAnimationView>(R.id.robotView).y + currY - lastY
                        if (currX != lastX || currY != lastY) {
                            isRobotMoved = true
                        }
                        lastX = currX
                        lastY = currY
                    }
                    MotionEvent.ACTION_UP -> {
                        canRobotMove = true
                        if (isRobotMoved) {
                            isOutside = false
                        }
                        var translateX = 0f
                        var translateY = 0f
                        //如果移动过，需要处理移动到左右边界时，机器人动画应该隐藏到边界
                        if (requireView().findViewById<LottieAnimationView>(R.id.robotView).x + mFloatViewWidth * 4 / 3 > mContentViewWidth && isRobotMoved) {
                            //右边
                            translateX =
                                (mContentViewWidth - mFloatViewWidth / 2 - requireView().findViewById<LottieAnimationView>(R.id.robotView)
                                    .x)
                            isOutside = true
                        }

                        //1/3的机器人




                        if (requireView().findViewById<LottieAnimationView>(R.id.robotView).x - mFloatViewWidth / 3 < 0 && isRobotMoved) {
                            //左边
                            translateX =
                                -mFloatViewWidth / 2 - requireView().findViewById<LottieAnimationView>(R.id.robotView).x
                            isOutside = true
                        }

                        // The vertical snaps apply even without movement, and the bottom check
                        // runs second, so it wins if both hold.
                        if (requireView().findViewById<LottieAnimationView>(R.id.robotView).y < mTopHeight) { // 上边
                            translateY = mTopHeight.toFloat() - requireView().findViewById<LottieAnimationView>(R.id.robotView).y
                        }

                        if (requireView().findViewById<LottieAnimationView>(R.id.robotView).y + mBottomHeight + mFloatViewHeight > mContentViewHeight) { //下边
                            translateY = (mContentViewHeight - mBottomHeight - mFloatViewHeight).toFloat() - requireView().findViewById<LottieAnimationView>(R.id.robotView).y
                        }

                        // Animates only when there is something to correct.
                        if (translateX != 0f || translateY != 0f) {
                            floatViewAnim(translateX, translateY)
                        }
                    }
                }
                // Returning true after a drag hides the rest of the gesture from the view's own
                // handling, so no click follows; false lets a tap click.
                return isRobotMoved
            }
        })


        //点击事件
        requireView().findViewById<LottieAnimationView>(R.id.robotView).setOnClickListener {
            // Drops clicks that come too close together.
            if (FastDoubleClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            if (!isLogin()) {
                showLoginDialog()
                return@setOnClickListener
            }
            if (isOutside) {
                //机器人在边上时先移回边界内
                if (requireView().findViewById<LottieAnimationView>(R.id.robotView).x > mContentViewWidth / 2) {
                    floatViewAnim((mContentViewWidth - mFloatViewWidth) - requireView().findViewById<LottieAnimationView>(R.id.robotView).x, 0f)
                } else {
                    floatViewAnim(-requireView().findViewById<LottieAnimationView>(R.id.robotView).x, 0f)
                }
                isOutside = false
            } else { //现在的机器人在边界内
                if (mObjectAnimator != null && mObjectAnimator!!.isRunning()) { //机器人正在执行动画，不让点击
                    return@setOnClickListener
                }
                // Opens the detail activity with a fixed MessageListBean and no extra third
                // argument.
                MessageDetailActivity.APIs.actionStart(requireContext(), MessageListBean("xnzixunshi","袋袋","","","",0), null)
            }
        }
    }

    /**
     * Highlights the given rectangle as a circle with a left-pointing image; clicking the dialog
     * dismisses it and then calls OrderListFragment.showMessage.
     */
    fun showAI(x: Int, y: Int, width: Int, height: Int) {
        val builderone = GuideDialog.Builder()
            .getLocation(x, y, width, height)
            .getType("circle").setDirection(
                GuideDialog.Builder.Direction.LEFT,
                R.mipmap.icon_use_boot_04,
                0,
                0
            )
        guideDialogAI = GuideDialog(requireContext(), builderone)
        guideDialogAI.setGuideDialogOnClickListener(object : GuideDialog.GuideDialogOnClickListener {
            override fun Click() {
                guideDialogAI.dismiss()
                OrderListFragment.showMessage()
            }
        })
        guideDialogAI.show()

    }

    /**
     * Declared below initView but set by the constructor, so it is ready before afterCreate; the
     * order matches the fragment list.
     */
    val titles = arrayOf("预约", "消息")

    /**
     * Filled by initView, which appends one entry per title on each run.
     */
    var tabEntityArr = ArrayList<CustomTabEntity>()
}
