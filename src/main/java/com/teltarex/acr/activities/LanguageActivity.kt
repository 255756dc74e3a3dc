/*
 * Shows a list of languages, stores the chosen position and applies it at once. The adapter starts
 * from the saved position and calls back onLanguageSelected, which saves the choice, marks the
 * language step as done and applies it through LanguageHelper. The next button is hidden once that
 * step is done. When shown, it continues to PermissionActivity unless the screen was opened with
 * fromMain.
 */
package com.teltarex.acr.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import sdk.core.ads.AdManager
import app.adapters.LanguageAdapter
import app.base.BaseActivity
import app.callbacks.LanguageSelectListener
import app.callrecorder.LanguageHelper
import app.callrecorder.Prefs
import com.teltarex.acr.R

class LanguageActivity : BaseActivity(), LanguageSelectListener {
    var recyclerView: RecyclerView? = null
    var adapter: LanguageAdapter? = null
    var nextLayout: RelativeLayout? = null
    var fromMain: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)

        // Defaults to false when the extra is absent, so fromMain!! below always has a value.
        fromMain = intent.getBooleanExtra("fromMain", false)
        val adsbanner = findViewById<LinearLayout>(R.id.adsbanner)
        // The banner view from AdManager is added into the adsbanner container.
        adsbanner!!.addView(AdManager.getInstance().getBannerView(this))

        nextLayout = findViewById(R.id.rl_next)
        recyclerView = findViewById(R.id.language_recyclerview)
        adapter = LanguageAdapter(
            this,
            Prefs.getInt(this, "PREF_LANGUAGE_POSTION", 0),
            this
        )
        val linearLayoutManager = LinearLayoutManager(this)
        recyclerView?.layoutManager = linearLayoutManager
        recyclerView?.adapter = adapter
        // Once a language was chosen or next was pressed, the button stays hidden on later visits.
        if (Prefs.getBoolean(this@LanguageActivity, "PREF_LANGUAGE_NEXT", false)) {
            nextLayout?.visibility = View.GONE
        }
        // On first launch continue to the permission screen; when opened from main just close
        nextLayout?.setOnClickListener {
            if (!fromMain!!) {
                Prefs.saveBoolean(this@LanguageActivity, "PREF_LANGUAGE_NEXT", true)
                startActivity(Intent(this@LanguageActivity, PermissionActivity::class.java))
            }
            finish()
        }
    }

    override fun onLanguageSelected(pos: Int) {
        // The step counts as done even without pressing next, so the next launch hides the button.
        Prefs.saveBoolean(this, "PREF_LANGUAGE_NEXT", true)
        Prefs.saveInt(this, "PREF_LANGUAGE_POSTION", pos)
        // The chosen language is set first and then applied to this activity.
        LanguageHelper.setLanguage(this, pos)
        LanguageHelper.applyLanguage(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow just closes the screen.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
