/*
 * Opens a web page inside the activity. actionStart puts the address into the intent, and
 * afterCreate builds an AgentWeb view in the ll_web container, loads that address and makes the
 * back icon close the screen. The resume, pause and destroy callbacks pass through to the web
 * view, so it follows the screen's state.
 */
package com.cx.zhendanschool.ui.activity.itemtype.deeplink

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.cx.zhendanschool.R
import com.cx.zhendanschool.base.BaseActivity
import com.just.agentweb.AgentWeb

/**
 * Shows the page whose address arrives in the intent's "url" extra.
 */
class DeepLinkArticleActivity : BaseActivity() {

    private var agentWeb: AgentWeb? = null

    /**
     * actionStart and getUrl share the private key, so callers never handle it directly.
     */
    object APIs {

        private const val URL = "url"

        fun actionStart(context: Context, url: String) {
            val intent = Intent(context, DeepLinkArticleActivity::class.java)
            intent.putExtra(URL, url)
            context.startActivity(intent)
        }

        fun getUrl(intent: Intent): String {
            // Throws if the activity was started without the extra, so it must be launched through
            // actionStart.
            return intent.getStringExtra(URL)!!
        }
    }

    override fun getStatusBar() = findViewById<View>(R.id.status_bar) as LinearLayout

    override fun getLayoutId() = R.layout.activity_web_detail

    override fun afterCreate(savedInstanceState: Bundle?) {
        handleIntent()
        setListener()
    }

    override fun onResume() {
        // The web view is resumed before the superclass callback. The safe call skips this if
        // handleIntent has not assigned agentWeb.
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onPause() {
        agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

    private fun handleIntent() {
        val web = AgentWeb.with(this)
            .setAgentWebParent(
                findViewById<LinearLayout>(R.id.ll_web),
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            .useDefaultIndicator()
            .createAgentWeb().ready()

        agentWeb = web.go(APIs.getUrl(intent))
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            finish()
        }
    }
}
