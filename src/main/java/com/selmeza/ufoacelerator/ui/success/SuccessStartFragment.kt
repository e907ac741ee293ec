/*
 * Shows a result screen after one of four actions, chosen by the type argument, while the extra
 * argument carries that action's count, byte total or temperature as text. newInstance packs both
 * values into the arguments and onCreate reads them back. onViewCreated then fills the status
 * texts, stores a timestamp in KeyStorage, builds the list of other actions and places any native
 * ad that arrived before the view. The host may call nativeLoaded and launchUfo at any time. The
 * ad is kept until a view exists, and the launch waits on isUfoNeedLaunch until onResume.
 */
package com.selmeza.ufoacelerator.ui.success

import android.animation.ValueAnimator
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.nativead.NativeAd
import com.selmeza.ufoacelerator.MyApp
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.model.BATTERY_PROTECTION
import com.selmeza.ufoacelerator.model.CLEAN
import com.selmeza.ufoacelerator.model.CPU
import com.selmeza.ufoacelerator.model.SPEED_UP
import com.selmeza.ufoacelerator.model.Type
import com.selmeza.ufoacelerator.other.ad.AdHelper
import com.selmeza.ufoacelerator.repository.KeyStorage
import com.selmeza.ufoacelerator.ui.common.BlankActivity
import com.selmeza.ufoacelerator.utils.Images
import com.selmeza.ufoacelerator.utils.MemoryUtils
import com.selmeza.ufoacelerator.utils.px
import javax.inject.Inject

class SuccessStartFragment : Fragment(R.layout.fragment_success_start) {
  companion object {
    val TAG: String = SuccessStartFragment::class.java.simpleName
    private const val KEY_TYPE = "type"
    private const val KEY_EXTRA = "extra"
    /**
     * Puts type and extra into the arguments bundle so they survive re-creation by the system;
     * extra must be in the form initExtra parses for that type.
     */
    fun newInstance(type: Int,
                    extra: String): SuccessStartFragment {
      val fragment = SuccessStartFragment()
      val args = Bundle()
      args.putInt(KEY_TYPE, type)
      args.putString(KEY_EXTRA, extra)
      fragment.arguments = args
      return fragment
    }
  }

  /**
   * Set in onAttach from the host context and cleared in onDetach, so it is null while the
   * fragment is detached.
   */
  var listener: OnFragmentListener? = null
  @Inject
  lateinit var keyStorage: KeyStorage
  private var nativeAd: NativeAd? = null
  private var type = 3
  private var extra: String = ""
  /**
   * isResume follows onResume and onPause, so launchUfo only animates a resumed fragment;
   * isUfoNeedLaunch remembers a request made while it was not resumed.
   */
  private var isResume = false
  private var isUfoNeedLaunch = false
  /**
   * Height that rlAnimation shrinks to in launchUfo.
   */
  private var animationHeightEnd = 0
  override fun onCreate(savedInstanceState: Bundle?) {
    (requireContext().applicationContext as MyApp).component.inject(this)
    super.onCreate(savedInstanceState)
    isUfoNeedLaunch = false
    animationHeightEnd = 100.px
    type = requireArguments().getInt(KEY_TYPE)
    // The !! throws if the arguments lack extra; newInstance always stores a non-null string.
    extra = requireArguments().getString(KEY_EXTRA)!!
  }

  override fun onViewCreated(view: View,
                             savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initExtra()
    fillTypes()
    requireView().findViewById<View>(R.id.btnClose).setOnClickListener(View.OnClickListener { v: View? ->
      if (listener != null) {
        listener!!.onCloseClick()
      }
    })
    // An ad delivered through nativeLoaded before the view existed was only stored; it is placed
    // here now that rlAd can be found.
    if (nativeAd != null) {
      nativeLoaded(nativeAd!!)
    }
  }

  /**
   * Each branch stores the current time as that action's last run in keyStorage, sets the icon,
   * and fills the two titles and sometimes tvStatusDesc from extra; a type matching no branch
   * leaves the layout as inflated.
   */
  private fun initExtra() {
    when (type) {
      SPEED_UP -> {
        keyStorage.timeLastRamClean = System.currentTimeMillis()
        Images.loadImageFromRes(requireView().findViewById<ImageView>(R.id.iv),
                R.drawable.rocket)
        val param = requireView().findViewById<RelativeLayout>(R.id.rlAnimation).layoutParams
        param.height = 150.px
        requireView().findViewById<RelativeLayout>(R.id.rlAnimation).layoutParams = param
        animationHeightEnd = 100.px

        // extra must be an integer string here, or toInt throws NumberFormatException; zero shows
        // the optimized text instead of a count.
        val apps = extra.toInt()
        if (apps == 0) {
          requireView().findViewById<TextView>(R.id.tvStatusTitle).text = getString(R.string.rocket_optimized)
          requireView().findViewById<TextView>(R.id.tvStatusTitle2).text = getString(R.string.rocket_optimized)
        } else {
          val st = String.format(getString(R.string.rocket_apps), apps)
          val s = SpannableStringBuilder()
              .append(st).append(" ")
          // s1 marks the end of the formatted count plus its space, so only that part turns pink;
          // for example, a 6-character count text gives s1 = 7 and the pink span covers indices 0
          // to 7.
          val s1 = s.length
          s.append(getString(R.string.rocket_released))
          s.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(),
              R.color.pink)),
              0, s1,
              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
          requireView().findViewById<TextView>(R.id.tvStatusTitle).text = s
          requireView().findViewById<TextView>(R.id.tvStatusTitle2).text = s
        }
      }
      CLEAN -> {
        keyStorage.timeLastClean = System.currentTimeMillis()
        Images.loadImageFromRes(requireView().findViewById<ImageView>(R.id.iv),
                R.drawable.brush)
        // extra is a byte count parsed as a Long; a non-zero value is formatted by
        // humanReadableByteCount with true, and the spaces are stripped before display.
        val ram = extra.toLong()
        if (ram == 0L) {
          requireView().findViewById<TextView>(R.id.tvStatusTitle).setText(R.string.cleaner_very_clean)
          requireView().findViewById<TextView>(R.id.tvStatusTitle2).setText(R.string.cleaner_very_clean)
        } else {
          val ramH = MemoryUtils.humanReadableByteCount(ram, true).replace(" ", "")
          requireView().findViewById<TextView>(R.id.tvStatusTitle).text = ramH
          requireView().findViewById<TextView>(R.id.tvStatusTitle2).text = ramH
          requireView().findViewById<TextView>(R.id.tvStatusDesc).setText(R.string.cleaner_deleted)
        }
      }
      BATTERY_PROTECTION -> {
        keyStorage.timeLastBatteryExtend = System.currentTimeMillis()
        Images.loadImageFromRes(requireView().findViewById<ImageView>(R.id.iv),
                R.drawable.battery)
        // With a zero count, tvStatusDesc keeps its layout text and only the titles change.
        val sleep = extra.toInt()
        if (sleep != 0) {
          requireView().findViewById<TextView>(R.id.tvStatusDesc).text = String.format(getString(R.string.batt_put_to_sleep), sleep)
        }
        requireView().findViewById<TextView>(R.id.tvStatusTitle).setText(R.string.batt_extended)
        requireView().findViewById<TextView>(R.id.tvStatusTitle2).setText(R.string.batt_extended)
      }
      CPU -> {
        keyStorage.timeLastCooling = System.currentTimeMillis()
        val temp = extra
        val tLess = getString(R.string.temp_temperature_below)
        val t = getString(R.string.temp_temperature)
        Images.loadImageFromRes(requireView().findViewById<ImageView>(R.id.iv),
                R.drawable.thermometer)
        var s = SpannableStringBuilder()
            .append(t).append(" ")
        // l is where the temperature starts, so the 25dp size span covers only the number and the
        // °c suffix; for example, a title "T" gives "T " and l = 2.
        val l = s.length
        s.append(temp).append("°c")
        s.setSpan(AbsoluteSizeSpan(25, true), l, s.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.tvStatusTitle).text = s
        // temp must parse as a Float; keyStorage.isNeedCool chooses between the cooling texts and
        // the no-cooling texts.
        if (keyStorage.isNeedCool(temp.toFloat())) {
          requireView().findViewById<TextView>(R.id.tvStatusDesc).setText(R.string.temp_now)
          requireView().findViewById<TextView>(R.id.tvStatusTitle2).setText(R.string.temp_cooling)
          // Kill background processes of all installed apps to cool the device
          try {
            val am = requireActivity().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val packages = requireActivity().packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
            // Loops over every app returned by getInstalledApplications; any throwable from the
            // service or the loop is caught and ignored, so the screen still shows.
            for (packageInfo in packages) {
              am.killBackgroundProcesses(packageInfo.packageName)
            }
          } catch (e: Throwable) {
          }
        } else {
          requireView().findViewById<TextView>(R.id.tvStatusDesc).setText(R.string.temp_refrigeration_not)
          // s is rebuilt with the below-temperature prefix, and both the size span and the pink
          // span start at l1, so they cover only the number and °c shown in tvStatusTitle2.
          s = SpannableStringBuilder()
              .append(tLess).append(" ")
          val l1 = s.length
          s.append(temp).append("°c")
          s.setSpan(AbsoluteSizeSpan(25, true), l1, s.length,
              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
          s.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(),
              R.color.pink)),
              l1, s.length,
              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
          requireView().findViewById<TextView>(R.id.tvStatusTitle2).text = s
        }
      }
    }
  }

  override fun onResume() {
    super.onResume()
    isResume = true
    // Runs a launch that launchUfo put off while the fragment was not resumed.
    if (isUfoNeedLaunch) {
      launchUfo()
    }
  }

  override fun onPause() {
    super.onPause()
    isResume = false
  }

  private fun fillTypes() {
    // Type.getItems receives the current type and 3; each item it returns becomes one row in
    // llTypes.
    val items = Type.getItems(type, 3)
    val inflater = layoutInflater
    for (i in items.indices) {
      val itemType = items[i]
      val item = inflater.inflate(R.layout.item_type, null, false)
      val iv = item.findViewById<ImageView>(R.id.ivIcon)
      val title = item.findViewById<TextView>(R.id.tvTitle)
      val desc = item.findViewById<TextView>(R.id.tvDesc)
      // Every inflated copy of item_type would share the same child ids, so each copy gets
      // distinct ones from its index; for example, i = 2 gives 1002, 2002, 3002 and 4002.
      item.id = 1000 + i
      iv.id = 2000 + i
      title.id = 3000 + i
      desc.id = 4000 + i
      Images.loadImageFromRes(iv, itemType.iconRes)
      title.setText(itemType.titleRes)
      desc.setText(itemType.descRes)
      // The tag carries the item's type, so the shared onClickListener can open BlankActivity for
      // that type.
      item.tag = itemType.type
      item.setOnClickListener(onClickListener)
      item.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 90.px)
      requireView().findViewById<LinearLayout>(R.id.llTypes).addView(item)
    }
  }

  /**
   * As a property it is set during construction, so it exists before fillTypes runs; v.tag must be
   * the Int stored in fillTypes.
   */
  private val onClickListener = View.OnClickListener { v: View -> startActivity(BlankActivity.makeIntent(requireActivity(), v.tag as Int)) }

  /**
   * Stores the ad first so onViewCreated can place it later; if the view already exists, rlAd is
   * found and the ad is placed at once.
   */
  fun nativeLoaded(nativeAd: NativeAd) {
    this.nativeAd = nativeAd
    val rlAd = view?.findViewById<ViewGroup>(R.id.rlAd)
    if (rlAd != null) {
      AdHelper.populateNativeAdView(layoutInflater, nativeAd,
          rlAd,
          3)
    }
  }

  /**
   * Returns the secondary title that initExtra set; requireView throws if the fragment has no
   * view.
   */
  fun getStatus(): String {
    return requireView().findViewById<TextView>(R.id.tvStatusTitle2).text.toString()
  }

  /**
   * When the fragment is not resumed, only the flag that onResume checks is set; when it is
   * resumed, the flag is cleared and two 1000 ms animations run together.
   */
  fun launchUfo() {
    if (isResume) {
      isUfoNeedLaunch = false
      if (requireView().findViewById<RelativeLayout>(R.id.rlAnimation) != null) {
        requireView().findViewById<TextView>(R.id.tvStatusTitle).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tvStatusDesc).visibility = View.INVISIBLE
        // Moves rlAnimation up by 30% of its parent's height, with no horizontal movement.
        val translateAnimation: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_PARENT, -0.3f
        )
        translateAnimation.duration = 1000
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
          override fun onAnimationStart(animation: Animation) {}
          override fun onAnimationEnd(animation: Animation) {
            // Back or close may have replaced this fragment, and so taken its view, mid-flight.
            if (view == null) return
            // A vertical bias of 0 pins viewAlign to the top of its constraints, and rlOther
            // appears only once the flight has ended.
            val viewAlign = requireView().findViewById<View>(R.id.viewAlign)
            val layoutParams = viewAlign.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.verticalBias = 0.0f
            viewAlign.layoutParams = layoutParams
            requireView().findViewById<RelativeLayout>(R.id.rlOther).visibility = View.VISIBLE
          }

          override fun onAnimationRepeat(animation: Animation) {}
        })
        // Shrinks rlAnimation from its measured height to animationHeightEnd over the same 1000
        // ms, setting the layout height on each frame; the view check stops these updates once the
        // view is gone.
        val valueAnimator = ValueAnimator.ofInt(requireView().findViewById<RelativeLayout>(R.id.rlAnimation).measuredHeight, animationHeightEnd)
        valueAnimator.addUpdateListener { animation: ValueAnimator ->
          if (view == null) return@addUpdateListener
          val value = animation.animatedValue as Int
          val params = requireView().findViewById<RelativeLayout>(R.id.rlAnimation).layoutParams
          params.height = value
          requireView().findViewById<RelativeLayout>(R.id.rlAnimation).layoutParams = params
        }
        valueAnimator.duration = 1000
        valueAnimator.start()
        requireView().findViewById<RelativeLayout>(R.id.rlAnimation).startAnimation(translateAnimation)
      }
    } else {
      isUfoNeedLaunch = true
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The cast throws ClassCastException when the host does not implement OnFragmentListener.
    listener = context as OnFragmentListener
  }

  override fun onDetach() {
    super.onDetach()
    listener = null
  }

  /**
   * Callback the host implements to handle the close button.
   */
  interface OnFragmentListener {
    fun onCloseClick()
  }
}
