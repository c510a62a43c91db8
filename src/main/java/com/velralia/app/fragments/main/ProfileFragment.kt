/*
 * Builds the profile screen as a vertical stack of views and rebuilds it from profile storage on
 * every resume. Most user actions are not handled here: they are reported to the parent fragment
 * through onActivityResult, using parentRequestCode and one of the companion's result codes.
 * fillLinearLayout clears and refills the container, choosing between a real row and a spacer for
 * the name, sign-up and log-out slots based on stored state. createMenuItems builds the menu block
 * with its dividers. Memoji tuning goes through the presenter, which reports back through
 * showLoading, showError and moveToEmojiTuning, while feedback and store review start activities
 * directly.
 */
package com.velralia.app.fragments.main

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v4.os.ConfigurationCompat
import android.support.v4.widget.Space
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout

import com.amplitude.api.Amplitude
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.app.fragments.MirrorFragment
import com.velralia.app.fragments.ProgressDialogFragment
import com.velralia.app.utils.ExceptionUtils
import com.velralia.app.utils.KeyboardUtils
import com.velralia.app.views.main.profile.ProfileLogOutView
import com.velralia.app.views.main.profile.ProfileMenuItemView
import com.velralia.app.views.main.profile.ProfileSignUpView
import com.velralia.app.views.main.profile.ProfileUserAvatarView
import com.velralia.app.views.main.profile.ProfileUserNameView

import timber.log.Timber

class ProfileFragment : MirrorFragment(), ProfileMvpView {

    /**
     * Assigned in onCreateView and filled by fillLinearLayout, so filling must not happen before
     * the view is created; onResume runs after onCreateView in the fragment lifecycle.
     */
    private lateinit var linearLayout: LinearLayout

    @InjectPresenter
    lateinit var presenter: ProfileMvpPresenter
    /**
     * Read when the fragment object is constructed, so the application instance must already
     * exist; the stored values themselves are read again on each fillLinearLayout call.
     */
    private val profileStorage = MirrorApplication.getInstance().profileStorage

    /**
     * Called by the generated binder to create the presenter; the !! throws if the fragment has no
     * context at that moment.
     */
    @ProvidePresenter
    fun providePresenter() = ProfileMvpPresenter(context!!)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_profile, container, false)

        linearLayout = v.findViewById(R.id.fragment_profile_linear_layout)

        v.findViewById<ImageButton>(R.id.fragment_profile_dismiss).setOnClickListener {
            // Dismissal has no local effect: it only reports RESULT_CODE_DISMISS to the parent,
            // and does nothing when there is no parent fragment.
            this.parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
        }

        return v
    }

    override fun onResume() {
        super.onResume()

        // Logged on every resume, so coming back from another screen counts as another open.
        MirrorAnalytics.logEventProfileScreenOpened()

        // Rebuilding on each resume lets the screen pick up login, name or keyboard state that
        // changed while another screen was shown; skipped when detached.
        context?.let { fillLinearLayout(it) }
    }

    private fun fillLinearLayout(context: Context) {
        // Clearing first keeps repeated resumes from stacking duplicate rows.
        linearLayout.removeAllViews()

        // User name

        profileStorage.userName?.let { userName ->
            val userNameView = ProfileUserNameView(context)
            userNameView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                this.resources.getDimensionPixelSize(R.dimen.view_profile_user_name_height)
            )

            userNameView.setUserName(userName)

            linearLayout.addView(userNameView)
        } ?: run {
            // With no stored user name, an empty view of a different height takes the name's place
            // so the avatar still gets top spacing.
            linearLayout.addView(
                View(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        this@ProfileFragment.resources.getDimensionPixelSize(R.dimen.view_profile_user_avatar_vertical_top_spacing_without_name)
                    )
                }
            )
        }

        // User avatar

        profileStorage.profileIconUrl?.let {
            // The avatar row is only added when an icon URL is stored; the URL value itself is not
            // passed to the view.
            val profileUserAvatarView = ProfileUserAvatarView(context)
            profileUserAvatarView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                this.resources.getDimensionPixelSize(R.dimen.view_profile_user_avatar_height)
            )
            profileUserAvatarView.reloadAvatar()
            // Editing the avatar takes the same path as the update memoji menu row.
            profileUserAvatarView.setCallbackOnAvatarEdit {
                updateSticker()
            }
            linearLayout.addView(profileUserAvatarView)
        }

        // Space
        linearLayout.addView(
            Space(context),
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                this.resources.getDimensionPixelSize(R.dimen.view_profile_user_avatar_bottom_margin)
            )
        )

        // Menu items

        linearLayout.addView(
            createMenuItems(context)
        )

        // Sign up

        if (!profileStorage.loggedIn) {
            // Signed-out users get the sign-up block; signed-in users get a plain spacer of a
            // different height in its place.
            linearLayout.addView(
                ProfileSignUpView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        this@ProfileFragment.resources.getDimensionPixelSize(R.dimen.view_profile_sign_up_height)
                    )
                    setListenerOnSignUpButtonClicked {
                        signIn()
                    }
                }
            )
        } else {
            linearLayout.addView(
                View(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        this@ProfileFragment.resources.getDimensionPixelSize(R.dimen.view_profile_user_avatar_vertical_bottom_spacing_without_signup)
                    )
                }
            )
        }

        // Log out

        if (!profileStorage.loggedIn) {
            // Mirrors the sign-up choice: signed-out users get a spacer where the log-out row
            // would be.
            linearLayout.addView(
                Space(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        this@ProfileFragment.resources.getDimensionPixelSize(R.dimen.view_profile_log_out_missing_height)
                    )
                }
            )
        } else {
            linearLayout.addView(
                ProfileLogOutView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        this@ProfileFragment.resources.getDimensionPixelSize(R.dimen.view_profile_log_out_height)
                    )
                    setListenerOnLogOut {
                        logout()
                    }
                }
            )
        }

        // Logo

        linearLayout.addView(
            LayoutInflater.from(context).inflate(R.layout.view_profile_logo, null).apply {
                
                // The logo is inflated with a null parent, so its root layout params are not
                // applied and are set here explicitly.
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
        )
    }

    /**
     * Builds one white menu row of fixed height with a label and an icon bitmap decoded from the
     * given drawable resource.
     */
    private fun createMenuItem(context: Context, @StringRes stringResId: Int, @DrawableRes bitmapResId: Int) =
            ProfileMenuItemView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        this@ProfileFragment.resources.getDimensionPixelSize(R.dimen.view_profile_menu_item_height)
                )
                setLabel(context.resources.getString(stringResId))
                setIcon(BitmapFactory.decodeResource(context.resources, bitmapResId))
                setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
            }

    /**
     * Rows are separated by short dividers and the block ends with a long one. With the keyboard
     * already enabled there are 5 rows and 4 short dividers; otherwise there are 6 rows and 5.
     */
    private fun createMenuItems(context: Context) =
            LinearLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )

                orientation = LinearLayout.VERTICAL

                // Update memoji
                createMenuItem(context, R.string.profile_update_memoji, R.drawable.profile_menu_item_update_sticker_ic).apply {
                    // Only the first row gets the top background, replacing the white background
                    // set in createMenuItem.
                    setBackgroundResource(R.drawable.view_profile_menu_item_bg_top)
                    setOnClickListener { updateSticker() }
                    // Inside this apply, this is the row, but addView resolves to the enclosing
                    // LinearLayout, so the row is appended to the menu container.
                    addView(this)
                }

                // Split
                addView(createMenuItemShortLine(context))

                // Select locale
                createMenuItem(context, R.string.profile_change_language, R.drawable.profile_menu_item_select_locale).apply {
                    setOnClickListener { selectLocale() }
                    addView(this)
                }

                // Split
                addView(createMenuItemShortLine(context))

                // Send feedback
                createMenuItem(context, R.string.profile_menu_item_send_feedback, R.drawable.profile_menu_item_send_feedback_ic).apply {
                    setOnClickListener { sendFeedback() }
                    addView(this)
                }

                // Split
                addView(createMenuItemShortLine(context))

                // Review app
                createMenuItem(context, R.string.profile_menu_item_review_app, R.drawable.profile_menu_item_review_app_ic).apply {
                    setOnClickListener { reviewApp() }
                    addView(this)
                }

                // Split
                addView(createMenuItemShortLine(context))

                // Share app
                createMenuItem(context, R.string.profile_menu_item_share_app, R.drawable.profile_menu_item_share_ic).apply {
                    setOnClickListener { shareApp() }
                    addView(this)
                }

                // Install keyboard
                if (!KeyboardUtils.isKeyboardEnabled(context)) {
                    // Split
                    addView(createMenuItemShortLine(context))
                    // This row and the divider before it appear only while KeyboardUtils reports
                    // the keyboard as not enabled; because the menu is rebuilt on resume, they are
                    // dropped once that check passes.
                    createMenuItem(context, R.string.profile_menu_item_install_keyboard, R.drawable.profile_menu_item_install_keyboard_ic).apply {
                        setOnClickListener { installKeyboard() }
                        addView(this)
                    }
                }

                // Closes the menu block with a full-width line after the last row.
                addView(createMenuItemLongLine(context))
            }

    private fun selectLocale() {
        // Locale selection is left entirely to the parent fragment.
        this.parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SELECT_LOCALE, null)
    }

    private fun createMenuItemLongLine(context: Context) =
            View(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        this@ProfileFragment.resources.getDimensionPixelSize(R.dimen.view_profile_menu_item_line_height)
                )
                // Full-width divider, one line-height tall, in the menu line color.
                setBackgroundColor(ContextCompat.getColor(context, R.color.fragment_profile_menu_item_line))
            }

    /**
     * Short divider: a white frame one line tall holding a line-colored child inset on the left by
     * short_line_width, so white shows in the gap before the line starts.
     */
    private fun createMenuItemShortLine(context: Context) =
            FrameLayout(context).apply {
                val layoutParamsLine = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                ).apply {
                    setMargins(
                            this@ProfileFragment.resources.getDimensionPixelSize(R.dimen.view_profile_menu_item_short_line_width),
                            0, 0, 0
                    )
                }

                this.addView(
                        View(context).apply {
                            // Reuses the frame params built above, so the left margin applies to
                            // this child.
                            layoutParams = layoutParamsLine
                            setBackgroundColor(ContextCompat.getColor(context, R.color.fragment_profile_menu_item_line))
                        }
                )

                layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        this@ProfileFragment.resources.getDimensionPixelSize(R.dimen.view_profile_menu_item_line_height)
                )
                setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
            }

    private fun signIn() {
        this.parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SIGN_IN, null)
    }

    private fun updateSticker() {
        MirrorAnalytics.logEventProfileUpdateMemoji()

        // Takes the first locale of the current configuration, the one with highest priority, and
        // passes it to the presenter.
        val currentLocale = ConfigurationCompat.getLocales(resources.configuration)[0]

        presenter.tuneEmoji(currentLocale)
    }

    private fun sendFeedback() {
        // Returns silently when the fragment is detached.
        val context = context ?: return

        val feedbackString = context.resources.getString(R.string.profile_menu_item_send_feedback)

        val amplitude = Amplitude.getInstance()

        // ACTION_SENDTO with a bare mailto: URI limits handlers to email apps; the recipient is
        // passed as an array because EXTRA_EMAIL expects a String array.
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(FEEDBACK_EMAIL))
            putExtra(Intent.EXTRA_SUBJECT, feedbackString)
            // Prefills the body with the Amplitude device ID, followed by blank lines for the
            // user's message.
            putExtra(Intent.EXTRA_TEXT, "Device ID: ${amplitude.deviceId}\n\n\n")
        }

        // The same localized string serves as both the chooser title and the mail subject.
        context.startActivity(Intent.createChooser(intent, feedbackString))
    }

    /**
     * Open Google Play to review the app.
     */
    private fun reviewApp() {
        // Logged before the context check, so the event is recorded even when the fragment is
        // detached.
        MirrorAnalytics.logEventProfileAppReview()

        val context = context ?: return

        // When no app handles market: URIs, startActivity throws and the failure is only logged,
        // so the tap does nothing visible.
        try {
            context.startActivity(createIntentForGooglePlay(context))
        } catch (e: ActivityNotFoundException) {
            Timber.e(e)
        }
    }

    private fun createIntentForGooglePlay(context: Context): Intent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_MARKET + context.packageName))

        // NEW_TASK starts the store in its own task rather than on top of this app's activities.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        return intent
    }

    private fun shareApp() {
        MirrorAnalytics.logEventProfileShareApp()

        // Sharing itself is done by the parent; this method only logs the event and reports it.
        this.parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SHARE_APP, null)
    }

    private fun installKeyboard() {
        MirrorAnalytics.logEventProfileInstallKeyboard()

        this.parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_INSTALL_KEYBOARD, null)
    }

    private fun logout() {
        // Log out is only reported to the parent; nothing is cleared from profile storage here.
        this.parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_LOGOUT, null)
    }

    override fun showError(throwable: Throwable) {
        // Turns the throwable into a readable message through ExceptionUtils before showing the
        // dialog.
        showErrorDialog(ExceptionUtils.getHumanReadableErrorMessage(context, throwable))
    }

    /**
     * true shows a progress dialog through this fragment's fragmentManager and false dismisses it
     * through the same manager, so each true needs a later false to remove it.
     */
    override fun showLoading(loading: Boolean) {
        if (loading) {
            ProgressDialogFragment.Builder(fragmentManager)
                    .setMessage(R.string.loading)
                    .show()
        } else {
            ProgressDialogFragment.dismiss(fragmentManager)
        }
    }

    /**
     * Navigation to tuning is left to the parent, which receives RESULT_CODE_UPDATE_MY_LOOK.
     */
    override fun moveToEmojiTuning() {
        this.parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_UPDATE_MY_LOOK, null)
    }

    companion object {
        @JvmStatic
        val RESULT_CODE_DISMISS = 1

        @JvmStatic
        val RESULT_CODE_LOGOUT = 2

        @JvmStatic
        val RESULT_CODE_UPDATE_MY_LOOK = 3

        @JvmStatic
        val RESULT_CODE_SIGN_IN = 4

        @JvmStatic
        val RESULT_CODE_SHARE_APP = 5

        @JvmStatic
        val RESULT_CODE_INSTALL_KEYBOARD = 6

        @JvmStatic
        val RESULT_CODE_SELECT_LOCALE = 7

        /**
         * Recipient placed in EXTRA_EMAIL by sendFeedback.
         */
        private val FEEDBACK_EMAIL = "feedback@studio.example"

        /**
         * Prefix that createIntentForGooglePlay joins with the package name.
         */
        private val GOOGLE_PLAY_MARKET = "market://details?id="

        @JvmStatic
        fun newInstance() = ProfileFragment()
    }
}
