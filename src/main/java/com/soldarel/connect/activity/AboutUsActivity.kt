/*
 * Builds the About screen, which shows the app version and wires taps on terms, privacy, share,
 * feedback and rate rows to their actions. onCreate inflates the layout and then hands off to
 * setUpDataWithView, which finds each view, attaches listeners and applies flavour-specific
 * changes. BuildConfig.FLAVOR decides which terms and privacy URLs open in CustomViewActivity,
 * whether the llPower layout is hidden and which bottom logo is shown. Back presses run the
 * default handling first, then startBackAnimation.
 */
package com.soldarel.connect.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.soldarel.connect.BuildConfig
import com.soldarel.connect.R
import com.soldarel.connect.base.BaseActivity
import com.soldarel.connect.util.AppAndroidUtils

class AboutUsActivity : BaseActivity() {

    companion object {

        /**
         * Returns an explicit intent with no extras, so callers need pass nothing but the
         * launching activity and must start it themselves.
         */
        fun getIntent(activity: Activity): Intent {
            return Intent(activity, AboutUsActivity::class.java)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setUpDataWithView runs, since every findViewById there
        // searches this inflated view tree.
        setContentView(R.layout.activity_about_us)
        setUpDataWithView()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        startBackAnimation(this)
    }

    /**
     * Each lookup is wrapped in a null-safe let, so a layout without one of these ids leaves that
     * row without a listener instead of stopping setup.
     */
    private fun  setUpDataWithView() {
        // Set toolbar ui
        val strTitle = getString(R.string.hint_about_us)
        setUpActivityToolBar(strTitle)
        val textViewAppVersion = findViewById<TextView>(R.id.textViewAppVersion)
        textViewAppVersion?.let {
            // For example, with version name 2.1 the text becomes the hint_version string, a
            // space, then 2.1.
            it.text = getString(R.string.hint_version) + " " + BuildConfig.VERSION_NAME
        }
        val textViewTermsAndConditions = findViewById<TextView>(R.id.textViewTermsAndConditions)
        textViewTermsAndConditions?.let {
            // The flavour is read at click time; sihhatClinick and spiritualhomeopathy each get
            // their own terms URL and every other flavour gets hint_app_terms_url, all under the
            // same title.
            it.setOnClickListener { view: View ->
                if (BuildConfig.FLAVOR == "sihhatClinick") {
                    val strUrl = getString(R.string.hint_app_terms_url_sihhat)
                    val strTitle = getString(R.string.hint_terms_amp_conditions)
                    startActivity(CustomViewActivity.getIntent(this, strUrl, strTitle))
                } else if (BuildConfig.FLAVOR == "spiritualhomeopathy") {
                    val strUrl = getString(R.string.hint_app_terms_url_spiritual_homeopathy)
                    val strTitle = getString(R.string.hint_terms_amp_conditions)
                    startActivity(CustomViewActivity.getIntent(this, strUrl, strTitle))
                } else {
                    val strUrl = getString(R.string.hint_app_terms_url)
                    val strTitle = getString(R.string.hint_terms_amp_conditions)
                    startActivity(CustomViewActivity.getIntent(this, strUrl, strTitle))
                }
            }
        }
        val textViewPrivacyPolicy = findViewById<TextView>(R.id.textViewPrivacyPolicy)
        textViewPrivacyPolicy?.let {
            it.setOnClickListener {
                // Same flavour check as above, so this flavour uses the default privacy URL.
                if (BuildConfig.FLAVOR == "spiritualhomeopathy") {
                    val strUrl = getString(R.string.hint_app_privacy_policy_spiritual_homeopathy)
                    val strTitle = getString(R.string.hint_privacy_policy)
                    startActivity(CustomViewActivity.getIntent(this, strUrl, strTitle))
                } else {
                    val strUrl = getString(R.string.hint_app_privacy)
                    val strTitle = getString(R.string.hint_privacy_policy)
                    startActivity(CustomViewActivity.getIntent(this, strUrl, strTitle))
                }
            }
        }
        val textViewShareApp = findViewById<TextView>(R.id.textViewShareApp)
        textViewShareApp?.let {
            it.setOnClickListener {
                // Sharing, feedback and rating are handed to AppAndroidUtils with this activity as
                // the context.
                AppAndroidUtils.shareApp(this)
            }
        }
        val textViewFeedback = findViewById<TextView>(R.id.textViewFeedback)
        textViewFeedback?.let {
            it.setOnClickListener {
                AppAndroidUtils.sendFeedback(this)
            }
        }
        val textViewRateUs = findViewById<TextView>(R.id.textViewRateUs)
        textViewRateUs?.let {
            it.setOnClickListener {
                AppAndroidUtils.rateApp(this)
            }
        }
        // This flavour is none of these, so the llPower layout stays visible and the
        // default bottom logo is kept.
        if (BuildConfig.FLAVOR == "soldarelConnect") {
            // soldarelConnect and spiritualhomeopathy both set llPower to GONE; any other flavour
            // keeps the visibility set in the layout file.
            val layout = findViewById<LinearLayout>(R.id.llPower)
            layout?.let {
                layout.visibility = View.GONE
            }
        }
        if (BuildConfig.FLAVOR == "spiritualhomeopathy") {
            val layout = findViewById<LinearLayout>(R.id.llPower)
            layout?.let {
                layout.visibility = View.GONE
            }
        }
        if (BuildConfig.FLAVOR == "sihhatClinick") {
            // Only sihhatClinick swaps the bottom logo drawable; other flavours show the image
            // from the layout.
            val imageViewLogo = findViewById<ImageView>(R.id.imageViewBottomLogo)
            imageViewLogo.setImageResource(R.drawable.icon_sihhat_clinic)
        }
    }
}
