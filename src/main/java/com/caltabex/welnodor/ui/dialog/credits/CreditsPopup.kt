/*
 * Shows a bottom sheet with the user's credit balance, read from the activity's private
 * preferences, and offers upgrade, purchase and free-refill actions. onCreateView binds the layout
 * by hand into CreditsBinding. onViewCreated pins the sheet fully open and wires the click
 * handlers. refreshCredits redraws the sheet from the stored CREDITS, REFILL_COUNT and
 * FREE_CREDIT_OVERRIDE values, and may start a CountdownTimer or call refillCredits. refillCredits
 * adds the free-credit amount to the balance, saves through the view model's repository, then
 * calls refreshCredits again.
 */
package com.caltabex.welnodor.ui.dialog.credits

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import app.generate.FragmentActionCallback
import app.generate.GenerateObserverCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.caltabex.welnodor.R
import app.imageutil.ImageUtils
import app.loading.CountdownTimer
import m2.CreditsBinding
import ui.credits.CreditsViewModel
import app.data.FirebaseData
import java.util.Calendar

class CreditsPopup: BottomSheetDialogFragment() {

    private val viewModel by viewModels<CreditsViewModel>()


    lateinit var binding: CreditsBinding



    /**
     * Invoked by the upgrade button; it is lateinit, so the host must assign it before the sheet
     * is shown or a tap throws UninitializedPropertyAccessException.
     */
    lateinit var upgradeListener: FragmentActionCallback

    /**
     * Countdown started by refreshCredits while a refill is pending; it is kept here so dismiss
     * can cancel it.
     */
    private var refillTimer: CountdownTimer? = null
    private var isRefillActive = false

    lateinit var freeCreditListener: FragmentActionCallback

    /**
     * Invoked by the buy-credits button and, like the other listeners, must be assigned by the
     * host before use.
     */
    lateinit var creditPurchaseListener: FragmentActionCallback

    lateinit var creditsCallback: GenerateObserverCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.SheetDialogCredits)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        // The sheet cannot be closed by back or outside touches, so the close button is the way
        // out.
        dialog?.setCancelable(false)
        val view = inflater.inflate(R.layout.popup_credit, container, false)
        // Fails like a generated view binding when a required view is absent from the layout
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val btnBuyCredits = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.btn_buy_credits)
            ?: missingView(R.id.btn_buy_credits)
        val btnClose = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btn_close)
            ?: missingView(R.id.btn_close)
        val btnGenerate = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.btn_generate)
            ?: missingView(R.id.btn_generate)
        val btnUpgrade = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.btn_upgrade)
            ?: missingView(R.id.btn_upgrade)
        val creditOne = ViewBindings.findChildViewById<ImageView>(view, R.id.credit_one)
            ?: missingView(R.id.credit_one)
        val creditThree = ViewBindings.findChildViewById<ImageView>(view, R.id.credit_three)
            ?: missingView(R.id.credit_three)
        val creditTwo = ViewBindings.findChildViewById<ImageView>(view, R.id.credit_two)
            ?: missingView(R.id.credit_two)
        // This lookup only checks that the view exists; its result is not passed to
        // CreditsBinding.
        ViewBindings.findChildViewById<TableRow>(view, R.id.frame_content)
            ?: missingView(R.id.frame_content)
        val iconUpgrade = ViewBindings.findChildViewById<ImageView>(view, R.id.icon_upgrade)
            ?: missingView(R.id.icon_upgrade)
        val layoutNumberCredits = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_number_credits)
            ?: missingView(R.id.layout_number_credits)
        ViewBindings.findChildViewById<LinearLayout>(view, R.id.layout_popup)
            ?: missingView(R.id.layout_popup)
        val layoutRefillTimer = ViewBindings.findChildViewById<LinearLayout>(view, R.id.layout_refill_timer)
            ?: missingView(R.id.layout_refill_timer)
        val tvBuyNumCredits = ViewBindings.findChildViewById<TextView>(view, R.id.tv_buy_num_credits)
            ?: missingView(R.id.tv_buy_num_credits)
        val tvNumberCredits = ViewBindings.findChildViewById<TextView>(view, R.id.tv_number_credits)
            ?: missingView(R.id.tv_number_credits)
        val tvPriceCredits = ViewBindings.findChildViewById<TextView>(view, R.id.tv_price_credits)
            ?: missingView(R.id.tv_price_credits)
        val tvSubTitle = ViewBindings.findChildViewById<TextView>(view, R.id.tv_sub_title)
            ?: missingView(R.id.tv_sub_title)
        val tvTimer = ViewBindings.findChildViewById<TextView>(view, R.id.tv_timer)
            ?: missingView(R.id.tv_timer)
        ViewBindings.findChildViewById<TextView>(view, R.id.tv_title)
            ?: missingView(R.id.tv_title)
        val tvUpgrade = ViewBindings.findChildViewById<TextView>(view, R.id.tv_upgrade)
            ?: missingView(R.id.tv_upgrade)
        // The layout root must be a ConstraintLayout, or this cast throws ClassCastException.
        binding = CreditsBinding(view as ConstraintLayout, btnBuyCredits, btnClose, btnGenerate, btnUpgrade,
            creditOne, creditThree, creditTwo, iconUpgrade, layoutNumberCredits, layoutRefillTimer,
            tvBuyNumCredits, tvNumberCredits, tvPriceCredits, tvSubTitle, tvTimer, tvUpgrade)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog?.window?.elevation = 0f
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialog = dialog as? BottomSheetDialog
        val bottomSheet = dialog?.behavior
        // Uses the full physical screen height, so the sheet's maximum height is not capped below
        // the screen size.
        val deviceHeight = Resources.getSystem().displayMetrics.heightPixels
        bottomSheet?.maxHeight = deviceHeight
        // Skipping the collapsed state, forcing expansion and disabling drag together keep the
        // sheet fully open and stop it being swiped away.
        bottomSheet?.skipCollapsed = true
        bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheet?.isDraggable = false


        // Runs before the click handlers are attached, so the first frame already reflects the
        // stored balance.
        refreshCredits()

        binding.tvBuyNumCredits.text =  getString(R.string.txt_buy_10_credits, 5)

        ImageUtils.setOnSingleClickListener(binding.btnUpgrade){
            upgradeListener.onFragmentAction()
        }
        ImageUtils.setOnSingleClickListener(binding.btnClose){
            dismiss()
        }
        ImageUtils.setOnSingleClickListener(binding.btnGenerate){
            refillCredits()
        }
        ImageUtils.setOnSingleClickListener(binding.btnBuyCredits){
            creditPurchaseListener.onFragmentAction()
        }


        viewModel.modelPurchaseLaunch.observe(viewLifecycleOwner){
        }

        // Each emission from modeRefillCredits triggers a refill, but only while the view
        // lifecycle is active.
        viewModel.modeRefillCredits.observe(viewLifecycleOwner){
            refillCredits()
        }


    }

    fun refreshCredits(){
        // Returns early when the fragment is detached, because getString and the preference reads
        // need a context.
        if(context == null)
            return

        // Missing activity or key gives 0, and negative stored values are clamped to 0.
        val credits = Math.max(activity?.getPreferences(Context.MODE_PRIVATE)?.getInt("CREDITS", 0) ?: 0, 0)
        // The singular subtitle is used for 0 and 1 credits, and the plural one from 2 up; both
        // are formatted with the count.
        binding.tvSubTitle.text = getString(if(credits < 2)
            R.string.txt_sub_title_credits_popup else R.string.txt_sub_title_mutil_credits_popup, credits)



        // One lit icon per available credit, counting only the visible icons
        val imageList = listOf<ImageView>(binding.creditOne, binding.creditTwo, binding.creditThree).filter {
            it.visibility == View.VISIBLE
        }

        // Example: with all three icons visible and 2 credits, icons 0 and 1 are enabled and icon
        // 2 is disabled.
        imageList.forEachIndexed { index, imageView ->
            imageView.isEnabled = credits > index
        }

        // At zero credits the upgrade button switches to the subscription background, and its text
        // and icon become selected.
        binding.btnUpgrade.setBackgroundResource(if(credits <= 0)
            R.drawable.bg_btn_popup_sub else R.drawable.bg_btn_generate_credits)
        binding.tvUpgrade.isSelected = credits <= 0
        binding.iconUpgrade.isSelected = credits <= 0
        if(credits > 0){
            binding.btnBuyCredits.visibility = View.GONE
            binding.btnGenerate.visibility = View.VISIBLE
            binding.layoutRefillTimer.visibility = View.GONE
            // Above 3 credits a multiplication-sign counter replaces icons two and three. Example:
            // 5 shows the counter with 5. INVISIBLE keeps their space in the layout.
            if(credits > 3){
                binding.tvNumberCredits.text = "\u00d7 $credits"
                binding.layoutNumberCredits.visibility = View.VISIBLE
                binding.creditTwo.visibility = View.INVISIBLE
                binding.creditThree.visibility = View.INVISIBLE
            }
            else{
                binding.layoutNumberCredits.visibility = View.GONE
                binding.creditTwo.visibility = View.VISIBLE
                binding.creditThree.visibility = View.VISIBLE
            }
        }
        else{
            binding.btnBuyCredits.visibility = View.VISIBLE
            binding.btnGenerate.visibility = View.GONE
            val refillCredits = activity?.getPreferences(Context.MODE_PRIVATE)?.getInt("FREE_CREDIT_OVERRIDE", 0) ?: 0
            val refillTime = activity?.let { kotlin.collections.b_2.d(it) } ?: 0L
            val refillCount= activity?.getPreferences(Context.MODE_PRIVATE)?.getInt("REFILL_COUNT", 0) ?: 0
            // The countdown appears only when exactly one refill has been recorded, the stored
            // refill time is nonzero and a positive free-credit amount is configured.
            val isRefillActive = refillCount == 1 && refillTime != 0L && refillCredits > 0
            binding.layoutRefillTimer.visibility = if(isRefillActive) View.VISIBLE else View.GONE
            // A negative refill time still shows the timer layout but starts no countdown.
            if(isRefillActive && refillTime > 0L){
                activity?.apply {
                    val refillTimer = kotlin.collections.b_2.d(this)
                    if(refillTimer == 0L) return@apply
                    val currentTimer = Calendar.getInstance().timeInMillis
                    // Milliseconds until the refill is due. Example: 10000 starts a ten-second
                    // timer, while 500 or a negative value refills at once.
                    val countdown = refillTimer - currentTimer
                    if(countdown < 1000L){
                        // This does not loop back here: with FREE_CREDIT_OVERRIDE positive, the
                        // refill leaves the balance above zero and bumps REFILL_COUNT past 1.
                        refillCredits()
                    }
                    else{
                        this@CreditsPopup.refillTimer = CountdownTimer(this@CreditsPopup, countdown)
                        this@CreditsPopup.refillTimer?.start()
                    }
                }

            }
        }
    }



    /**
     * Example: CREDITS 0, FREE_CREDIT_OVERRIDE 3 and REFILL_COUNT 0 become a saved balance of 3
     * and a count of 1. Nothing is saved without an activity, but refreshCredits still runs.
     */
    fun refillCredits(){
        viewModel.repository.apply {
            val freeCredit = activity?.getPreferences(Context.MODE_PRIVATE)?.getInt("FREE_CREDIT_OVERRIDE", 0) ?: 0
            val credits = (activity?.getPreferences(Context.MODE_PRIVATE)?.getInt("CREDITS", 0) ?: 0) + freeCredit
            activity?.let {
                val refillCount = (it.getPreferences(Context.MODE_PRIVATE)?.getInt("REFILL_COUNT", 0) ?: 0) + 1
                saveCredits(it, credits)

                // The core-ktx edit applies asynchronously by default, so the new count is visible
                // in memory at once but written to disk later.
                it.getPreferences(Context.MODE_PRIVATE)?.edit {
                    putInt("REFILL_COUNT", refillCount)
                }

                // Resets the stored refill time to 0 once the credits have been granted.
                saveRefillTime(it, 0L)

                // True while FINISH_ON_BOARDING is false or absent.
                val isStartMode = !(activity?.getPreferences(Context.MODE_PRIVATE)?.getBoolean("FINISH_ON_BOARDING", false) ?: false)
                val isAskRating = activity?.getPreferences(Context.MODE_PRIVATE)?.getBoolean("SHOW_RATING", false) ?: false
                val deviceData = kotlin.collections.b_2.c(it)
                val userId = com.bumptech.glide.f.d(it)
                // Arguments are positional, so their order must match the FirebaseData
                // constructor.
                val firebaseData = FirebaseData(
                    userId,
                    credits,
                    refillCount,
                    isAskRating,
                    isStartMode,
                    deviceData
                )
                saveUserData(firebaseData)

            }

            // Redraws the sheet so the new balance and the button states show right after the
            // save.
            refreshCredits()
        }
    }

    override fun dismiss() {
        // Stops any pending countdown so it cannot fire after the sheet has closed.
        refillTimer?.cancel()
        super.dismiss()
    }

}
