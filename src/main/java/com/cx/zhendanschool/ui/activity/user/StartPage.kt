/*
 * Runs a three-page onboarding guide on the first launch only; on later launches it opens
 * MainActivity and finishes right away. Each page plays a Lottie animation that pauses at 80%. A
 * tap or left swipe resumes it from 82% and sets type to "left", so the animation-end listener
 * checks the next radio button and loads the next page. On the last page the indicator dots give
 * way to the enter button and type becomes "3". From then on, taps do nothing and a left swipe
 * opens MainActivity.
 */
package com.cx.zhendanschool.ui.activity.user

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.cx.zhendanschool.MainActivity
import com.cx.zhendanschool.R
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.widget.GestureListener

class StartPage : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_start_page
    }

    override fun getStatusBar(): LinearLayout? {
        return null
    }

    /**
     * Holds the three page indicators in page order, so a list index equals the page index passed
     * to imagesAnimation.
     */
    private val radioList = ArrayList<RadioButton>()
    private var outMetrics: DisplayMetrics? = null //屏幕参数
    /**
     * Mode flag shared by the listeners: "left" means a resume was requested so the next animation
     * end advances a page, "3" means the last page is showing, and "" means neither.
     */
    private var type = ""

    override fun afterCreate(savedInstanceState: Bundle?) {

        // The read uses true as its default, so a missing key counts as a first launch; the flag
        // is written false at once so the guide shows only once.
        if (SPUtil.getSharedValue("isFirstOpenAPP", true)) {
            SPUtil.saveSharedValue("isFirstOpenAPP", false)
        } else {
            MainActivity.actionStart(this)
            finish()
        }
        init()

        setListener()
    }

    private fun init() {
        val wm =
            applicationContext.getSystemService(WINDOW_SERVICE) as WindowManager
        outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)

        //初始化
        val constraintLayout =
            findViewById<ConstraintLayout>(R.id.start_page)
        constraintLayout.isLongClickable = true
        // Inserting at explicit indices keeps radio1..radio3 at positions 0..2, which
        // onAnimationEnd relies on when it checks index + 1.
        radioList.add(0, findViewById(R.id.radio1))
        radioList.add(1, findViewById(R.id.radio2))
        radioList.add(2, findViewById(R.id.radio3))

        val lottieAnimationView = findViewById<LottieAnimationView>(R.id.iv1)
        lottieAnimationView.imageAssetsFolder = "images"
        lottieAnimationView.setAnimation("startpage_one.json")

        val radioButton = findViewById<RadioButton>(R.id.radio1)
        radioButton.isChecked = true
        // Starts page 0 and registers the update and end listeners on the shared animation view.
        imagesAnimation(0)
    }

    /**
     * index 第几个引导页0 1 2
     * */
    private fun imagesAnimation(index: Int) {
        val lottieAnimationView = findViewById<LottieAnimationView>(R.id.iv1)
        // Page 0 uses "images" and "startpage_one.json", page 1 "images_two" and
        // "startpage_two.json", and any other index uses the third set.
        lottieAnimationView.imageAssetsFolder =
            if (index == 0) "images" else if (index == 1) "images_two" else "images_three"
        lottieAnimationView.setAnimation(
            if (index == 0) "startpage_one.json" else if (index == 1) "startpage_two.json" else "startpage_three.json"
        )
        lottieAnimationView.playAnimation()
        //一帧一帧
        lottieAnimationView.addAnimatorUpdateListener {
            val progress = (it.animatedFraction * 100).toInt()
            // Pause each page at 80% of its animation (81 too, should a frame step past 80); a tap
            // or left swipe resumes from 0.82, so the next frame reads 82 and this check does not
            // pause it again.
            if (progress in 80..81) {
                val lottieAnimationView = findViewById<LottieAnimationView>(R.id.iv1)
                lottieAnimationView.pauseAnimation()
            }
        }

        lottieAnimationView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                // Scans for the checked indicator to learn which page just finished; it stays -1
                // if none is checked.
                var checkedIndex: Int = -1
                for (i in radioList.indices) {
                    if (radioList[i].isChecked) {
                        checkedIndex = i
                        break

                    }
                }
                // 没有选中的页时不处理
                if (checkedIndex != -1 && type == "left") {
                    type = ""
                    // Page 2 is the last page, so there is nothing to advance to.
                    if (checkedIndex >= 2) {
                        return
                    } else {
                        // Leaving page 1 for page 2 hides the dots but keeps their space, shows
                        // the enter button, and sets type "3" so later taps stop resuming.
                        if (checkedIndex == 1) {
                            val radioGroup = findViewById<RadioGroup>(R.id.radiogroup)
                            radioGroup.visibility = View.INVISIBLE//隐藏控件但保留占位
                            val textView = findViewById<TextView>(R.id.into)
                            textView.visibility = View.VISIBLE
                            type = "3"
                        }
                        radioList[checkedIndex].isChecked = false
                        radioList[checkedIndex + 1].isChecked = true
                        imagesAnimation(checkedIndex + 1)
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }
        })

    }

    private fun setListener() {
        //重写滑动监听
        findViewById<ConstraintLayout>(R.id.start_page).setOnTouchListener(
            startpageGestureListener(this)
        )
        //动画快进
        findViewById<ConstraintLayout>(R.id.start_page).setOnClickListener {
            // Only a paused animation on pages 0 or 1 is resumed. For example, when paused at
            // 0.80, a tap jumps to 0.82 and plays to the end, where type "left" advances one page.
            if (!findViewById<LottieAnimationView>(R.id.iv1).isAnimating && type != "3") {
                findViewById<LottieAnimationView>(R.id.iv1).progress = 0.82f
                findViewById<LottieAnimationView>(R.id.iv1).resumeAnimation()
                type = "left"
            }
        }

        //跳过
        findViewById<TextView>(R.id.startpage_skip).setOnClickListener {
            MainActivity.actionStart(this)
            finish()
        }

        //进应用
        findViewById<TextView>(R.id.into).setOnClickListener {
            MainActivity.actionStart(this)
            finish()
        }
    }

    /**
     * Maps gestures from the base GestureListener onto the guide; only the left swipe is
     * overridden with behaviour.
     */
    inner class startpageGestureListener(context: Context) :
        GestureListener(context) {
        /**
         * 下标超了就跳首页
         */
        override fun left(): Boolean {
            // A swipe during playback is ignored, like a tap. On the last page it opens
            // MainActivity instead of resuming, clearing type first.
            if (!findViewById<LottieAnimationView>(R.id.iv1).isAnimating) {
                if (type == "3") {
                    type = ""
                    MainActivity.actionStart(this@StartPage)
                    finish()
                    return super.left()
                }
                findViewById<LottieAnimationView>(R.id.iv1).progress = 0.82f
                findViewById<LottieAnimationView>(R.id.iv1).resumeAnimation()
                type = "left"
            }

            return super.left()
        }

        override fun right(): Boolean {
            return super.right()
        }
    }

    /**
     * startAction opens the guide from any Context with a plain explicit Intent and no extras or
     * flags.
     */
    object APIs {
        /**
         * 开启启动引导页
         */
        fun startAction(context: Context) {
            val intent = Intent(context, StartPage::class.java)
            context.startActivity(intent)
        }
    }

}
