/*
 * Builds the home screen from three lists: AI themes in a horizontal row, featured art in a grid
 * and favorites in a horizontal row. It also sets up a settings popup menu. A shared IntRef
 * carries the value that the featured adapter reports to the scroll listener. Favorites are
 * requested through the view model and arrive through favoritesState. Each resume rebinds the
 * featured grid.
 */
package com.caltabex.welnodor.ui.home

import adapter.AiWelnoDorAdapter
import adapter.FavoriteAdapter
import adapter.FeaturedAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import app.gallery.callbacks.ShareActionHandler
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.ThemeData
import databinding.FragmentHomeBinding
import databinding.PopupMenuBinding
import app.generate.PopupDismissListener
import home.CreateFragmentContract
import home.HomeItemListener
import home.HomeScrollListener
import home.HomeViewModel
import app.imageutil.ImageUtils
import kotlin.jvm.internal.Ref

class HomeFragment : BaseFragment<FragmentHomeBinding>(), CreateFragmentContract {

    /**
     * viewModels() scopes HomeViewModel to this fragment, so it survives configuration changes.
     */
    private val viewModel: HomeViewModel by viewModels()
    private var featuredAdapter: FeaturedAdapter? = null
    private var selectedPosition = -1
    /**
     * Registering as a property initializer meets the rule that launchers exist before the
     * fragment is created. The empty callback discards any result.
     */
    private val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = FragmentHomeBinding.inflate(inflater, container, false)

    /** Init view **/
    override fun setupViews() {
        // setup recyclerview AI anime filter
        val listAnime = ImageUtils.getAiThemes(requireContext())
        val welnoDorAdapter = AiWelnoDorAdapter(listAnime)
        // The second argument separates clicks in this list from favorites, which use 0.
        welnoDorAdapter.callback = HomeItemListener(this, 1)
        val welnoDorLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.rycWelnoDor.adapter = welnoDorAdapter
        binding.rycWelnoDor.layoutManager = welnoDorLayoutManager

        // setup recyclerview Featured Arts
        val list = ImageUtils.getFeaturedThemes(requireContext())
        // A mutable box shared by two objects: the adapter's heightCallback writes it and
        // HomeScrollListener reads it, so the listener always sees the latest reported value.
        val position = Ref.IntRef()
        val apiFeatureAdapter = FeaturedAdapter(list)
        featuredAdapter = apiFeatureAdapter

        apiFeatureAdapter.binder = ShareActionHandler(this, 1)
        apiFeatureAdapter.heightCallback = { value -> position.element = value }
        // Set animation
        val count = if (context?.resources?.getBoolean(R.bool.isTablet) == true) 4 else 2
        for (i in 0 until count){
            // Only the first row starts animated, for example items 0 and 1 on a phone. The list
            // must hold at least count items, or an IndexOutOfBoundsException is thrown.
            list[i].runAnimation = true
        }
        val apiFeatureLayoutManager = GridLayoutManager(requireContext(), count, GridLayoutManager.VERTICAL, false)
        binding.rycFeaturedArts.adapter = apiFeatureAdapter
        binding.rycFeaturedArts.layoutManager = apiFeatureLayoutManager

        // setup animation
        binding.scrollView.setOnScrollChangeListener(HomeScrollListener(this, position, resources.getDimension(R.dimen.padding_item_viewpager), count, list))

        // Create popup menu
        val inflater = (requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        val popupMenuBinding = PopupMenuBinding.inflate(inflater)
        val popupLayout = popupMenuBinding.root
        // Passing focusable as true lets a touch outside the popup dismiss it.
        val popUp = PopupWindow(popupLayout, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT, true)
        // Tapping the popup's own background dismisses it too.
        popupLayout.setOnClickListener(PopupDismissListener(popUp, 1))
        // Measuring with UNSPECIFIED specs makes the layout compute its natural size before it is
        // ever shown.
        popupLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Popup menu items
        ImageUtils.setClickListener(popupMenuBinding.itemMusic) { popUp.dismiss() }
        ImageUtils.setClickListener(popupMenuBinding.itemSound) { popUp.dismiss() }
        ImageUtils.setClickListener(popupMenuBinding.itemFeedback) { popUp.dismiss() }
        ImageUtils.setClickListener(popupMenuBinding.itemShare) { popUp.dismiss() }
        ImageUtils.setClickListener(popupMenuBinding.itemPrivacyPolicy) { popUp.dismiss() }
        ImageUtils.setClickListener(popupMenuBinding.itemTermsOfUse) { popUp.dismiss() }
        // Settings
        ImageUtils.setClickListener(binding.btnSettings) { popUp.showAsDropDown(binding.btnSettings) }

        // Get favorite data
        val listFavorites = mutableListOf<ThemeData>()
        val favoriteAdapter = FavoriteAdapter(listFavorites)

        // Requesting before observing is harmless, because LiveData delivers its latest value once
        // the observer becomes active.
        loadFavorites()
        // viewLifecycleOwner removes the observer when the view is destroyed, which avoids
        // duplicate observers after the view is recreated.
        viewModel.favoritesState.observe(viewLifecycleOwner) { favorites ->
            listFavorites.clear()
            listFavorites.addAll(favorites)
            // The whole favorites section is hidden when the list is empty.
            binding.layoutFavorite.visibility = if (listFavorites.isEmpty()) View.GONE else View.VISIBLE
            favoriteAdapter.notifyDataSetChanged()
        }
        favoriteAdapter.binder = HomeItemListener(this, 0)
        val favoriteLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.rycFavorite.adapter = favoriteAdapter
        binding.rycFavorite.layoutManager = favoriteLayoutManager
    }

    /**
     * Exposed through CreateFragmentContract, so code holding the fragment as that contract can
     * trigger a reload of favorites.
     */
    public override fun loadFavorites() {
        viewModel.getListFavorite(requireContext())
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every featured item each time the fragment resumes; before the first setupViews
        // the adapter is still null and the call is skipped.
        featuredAdapter?.notifyDataSetChanged()
    }

}
