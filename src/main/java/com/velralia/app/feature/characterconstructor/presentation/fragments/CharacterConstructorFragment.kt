/*
 * Hosts a character editor whose state and logic live in CharacterConstructorViewModel, built from
 * the fragment's arguments. onViewCreated wires the buttons, category strip and category pager to
 * view model handlers, then collects the view model's flows against viewLifecycleOwner to redraw
 * the character image, background, layout, selections and button states. The current section (Face
 * or Clothes) is shared by several collectors: it picks which view shows the character bitmap, how
 * the constraints are laid out and whether back is intercepted. Outcomes leave the fragment only
 * as fragment results under the REQUEST_KEY_* constants. Instances must come from newInstance so
 * that the view model factory finds its arguments.
 */
package com.velralia.app.feature.characterconstructor.presentation.fragments

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.velralia.app.feature.characterconstructor.R
import com.velralia.app.feature.characterconstructor.domain.BackgroundImage
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor
import com.velralia.app.feature.characterconstructor.domain.CharacterSection
import com.velralia.app.feature.characterconstructor.presentation.OnTemplateAndColorClickListener
import com.velralia.app.feature.characterconstructor.presentation.adapters.CharacterCategoryPagesAdapter
import com.velralia.app.feature.characterconstructor.presentation.adapters.CharacterConstructorCategoriesAdapter
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel
import com.velralia.app.feature.characterconstructor.presentation.views.CharacterRoomView
import com.velralia.core.Sex
import com.velralia.core.coroutines.collectLatestWhenResumed
import com.velralia.core.coroutines.launchRepeatOnLifecycle
import com.velralia.core.data.Face
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.glide.await

import kotlinx.coroutines.flow.filterNotNull

import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI

class CharacterConstructorFragment : MirrorFragment(), DIAware {

    override val di by closestDI()

    /**
     * Created lazily on first access. requireArguments throws if the fragment has no arguments,
     * the face read ends in !! and the two casts fail if those keys are missing, so the fragment
     * must be built with newInstance.
     */
    private val viewModel: CharacterConstructorViewModel by viewModels {
        val args = requireArguments()

        CharacterConstructorViewModel.Factory(
            di,
            CharacterConstructorViewModel.Arguments(
                args.getParcelable<Face>(ARGUMENT_FACE)!!,
                args.getSerializable(ARGUMENT_START_SECTION) as CharacterSection,
                args.getSerializable(ARGUMENT_SAVE_TYPE) as SaveType
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(
        R.layout.fragment_character_constructor,
        container,
        false
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // While editing clothes, back returns to the face editor instead of leaving the screen
        val defaultBackPressedCallback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                viewModel.navigateToEditFace()
            }
        }
        // Registered against viewLifecycleOwner so the callback is removed with the view. It
        // starts disabled (false above), so back behaves normally until the section collector
        // below enables it.
        requireActivity().onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, defaultBackPressedCallback)

        // This collector runs while STARTED, unlike the collectors further down, and enables the
        // callback only in Clothes.
        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.sectionStateFlow.collect { section ->
                defaultBackPressedCallback.isEnabled = section == CharacterSection.Clothes
            }
        }

        val buttonUndo: View = view.findViewById(R.id.buttonUndo)
        buttonUndo.setOnClickListener { viewModel.onUndoClick() }
        val buttonRedo: View = view.findViewById(R.id.buttonRedo)
        buttonRedo.setOnClickListener { viewModel.onRedoClick() }

        val buttonEditFace: View = view.findViewById(R.id.buttonEditFace)
        buttonEditFace.setOnClickListener { viewModel.onEditFaceClick() }
        val buttonEditClothes: View = view.findViewById(R.id.buttonEditClothes)
        buttonEditClothes.setOnClickListener { viewModel.onEditClothesClick() }
        // Read once when the view is created, not observed.
        buttonEditClothes.visibility = viewModel.buttonEditClothesVisibility

        view.findViewById<View>(R.id.buttonGenerateRandomCharacter)
            .setOnClickListener { viewModel.onGenerateRandomCharacterClick() }

        // Save and Next are mutually exclusive: SaveType.Save shows only this button and
        // SaveType.Next shows only buttonNext. The initial enabled state comes from a snapshot,
        // and isSaveButtonsEnabledStateFlow updates it later.
        val buttonSave = view.findViewById<Button>(R.id.buttonSaveCharacter).apply {
            isEnabled = viewModel.isSaveButtonsEnabled

            val saveType = viewModel.saveType
            visibility = when (saveType) {
                SaveType.Save -> View.VISIBLE
                SaveType.Next -> View.GONE
            }

            setOnClickListener {
                // The button disables itself before calling the view model, so a second tap cannot
                // call onSaveCharacterClick again until isSaveButtonsEnabledStateFlow emits true.
                isEnabled = false
                viewModel.onSaveCharacterClick()
            }
        }

        val buttonNext = view.findViewById<Button>(R.id.buttonNext).apply {
            isEnabled = viewModel.isSaveButtonsEnabled

            val saveType = viewModel.saveType
            visibility = when (saveType) {
                SaveType.Save -> View.GONE
                SaveType.Next -> View.VISIBLE
            }

            setOnClickListener {
                // Same guard as the save button, so onNextClick is not called twice before the
                // enabled flow re-enables the button.
                isEnabled = false
                viewModel.onNextClick()
            }
        }

        view.findViewById<View>(R.id.buttonCancelSaveCharacter)
            .setOnClickListener { viewModel.onCancelSaveCharacterClick() }

        val characterConstructorCategoriesAdapter = CharacterConstructorCategoriesAdapter(
            object : CharacterConstructorCategoriesAdapter.Listener {
                // Only the position reaches the view model and categoryId is ignored. Positions
                // match page indices because both adapters get the same categories list.
                override fun onCategoryClick(categoryId: String, position: Int) {
                    viewModel.onCategoryClick(position)
                }
            }
        )

        view.findViewById<RecyclerView>(R.id.recyclerViewCategories).apply {
            adapter = characterConstructorCategoriesAdapter
            layoutManager = LinearLayoutManager(
                this@CharacterConstructorFragment.context,
                RecyclerView.HORIZONTAL,
                false
            )

            addItemDecoration(
                CharacterConstructorCategoriesItemDecoration(requireContext())
            )
        }

        val characterCategoryPagesAdapter = CharacterCategoryPagesAdapter(
            object : OnTemplateAndColorClickListener {
                // The adapter positions (templatePosition, colorPosition) are dropped, and the
                // view model gets the item's compositeIndex instead.
                override fun onTemplateClick(
                    template: CharacterConstructorViewModel.Template,
                    templatePosition: Int
                ) {
                    viewModel.onTemplateClick(
                        template,
                        compositeIndex = template.compositeIndex
                    )
                }

                override fun onColorClick(
                    color: CharacterConstructorViewModel.Color,
                    colorPosition: Int
                ) {
                    viewModel.onColorClick(
                        compositeIndex = color.compositeIndex
                    )
                }
            }
        )

        val viewPagerCategoriesPages = view.findViewById<ViewPager2>(R.id.viewPagerCategoriesPages).apply {
            adapter = characterCategoryPagesAdapter

            // Swipes are reported to the view model. A ScrollToPage event that changes the page
            // also ends up here through setCurrentItem.
            registerOnPageChangeCallback(
                object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        viewModel.onPageSelected(position)
                    }
                }
            )
        }

        val viewCharacterFace = view.findViewById<ImageView>(R.id.viewCharacterFace)
        val viewCharacterRoom = view.findViewById<CharacterRoomView>(R.id.viewCharacterRoom)

        // The character image goes to the face view or the room view depending on the current section
        viewModel.characterFaceImageUrlStateFlow.collectLatestWhenResumed(
            viewLifecycleOwner,
        ) { characterImage ->
            if (characterImage is CharacterConstructor.CharacterImage.WithBitmap) {
                (when (viewModel.sectionStateFlow.value) {
                    // The when yields a lambda chosen by the section at the moment the image
                    // arrives, and that lambda is invoked at once. Face puts the bitmap in the
                    // face view and clears the room view, and Clothes does the reverse, so at most
                    // one view shows the character.
                    CharacterSection.Face -> { x: Bitmap? ->
                        viewCharacterFace.setImageBitmap(x)
                        viewCharacterRoom.setCharacterImageBitmap(null)
                    }
                    CharacterSection.Clothes -> { x: Bitmap? ->
                        viewCharacterFace.setImageBitmap(null)
                        viewCharacterRoom.setCharacterImageBitmap(x)
                    }
                })(characterImage.bitmap)
                // A ready bitmap needs no loading, so the URL path below is skipped.
                return@collectLatestWhenResumed
            }

            // Any image that is neither WithBitmap nor WithUrl clears both views.
            if (characterImage !is CharacterConstructor.CharacterImage.WithUrl) {
                viewCharacterFace.setImageBitmap(null)
                viewCharacterRoom.setCharacterImageBitmap(null)
                return@collectLatestWhenResumed
            }

            // override(1280) asks Glide for a bitmap sized to a 1280 by 1280 target. Any failure
            // yields null, which the section lambda below turns into a cleared view.
            val bitmap = try {
                Glide.with(requireContext())
                    .asBitmap()
                    .override(1280)
                    .load(characterImage.url)
                    .submit()
                    .await()
            } catch (throwable: Throwable) {
                null
            }

            (when (viewModel.sectionStateFlow.value) {
                CharacterSection.Face -> { x: Bitmap? ->
                    viewCharacterFace.setImageBitmap(x)
                    viewCharacterRoom.setCharacterImageBitmap(null)
                }
                CharacterSection.Clothes -> { x: Bitmap? ->
                    viewCharacterFace.setImageBitmap(null)
                    viewCharacterRoom.setCharacterImageBitmap(x)
                }
            })(bitmap)
        }

        // filterNotNull drops null emissions, so the room view keeps its last background until a
        // non-null image arrives. Files and assets go through separate setters.
        viewModel.backgroundImageFileStateFlow.filterNotNull().collectLatestWhenResumed(
            viewLifecycleOwner,
        ) { backgroundImage ->
            when (backgroundImage) {
                is BackgroundImage.FromFile -> viewCharacterRoom.setBackgroundImageFile(
                    backgroundImage.file
                )
                is BackgroundImage.FromAsset -> viewCharacterRoom.setBackgroundImageAsset(
                    backgroundImage.fileName
                )
            }
        }

        val recyclerViewCategoriesTopPadding = view.findViewById<View>(R.id.recyclerViewCategoriesTopPadding)

        viewModel.sectionStateFlow.collectLatestWhenResumed(
            viewLifecycleOwner
        ) { section ->
            when (section) {
                // In Face the room view stretches to the bottom of rootLayout and the categories
                // start at the face guideline. In Clothes both the room view's bottom and the
                // categories' top sit on the clothes guideline, so the room ends where the
                // categories begin.
                CharacterSection.Face -> {
                    viewCharacterRoom.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        bottomToBottom = R.id.rootLayout
                    }
                    recyclerViewCategoriesTopPadding.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        topToBottom = R.id.guidelineFaceEditor
                    }
                }
                CharacterSection.Clothes -> {
                    viewCharacterRoom.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        bottomToBottom = R.id.guidelineClothesEditor
                    }
                    recyclerViewCategoriesTopPadding.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        topToBottom = R.id.guidelineClothesEditor
                    }
                }
            }

            // Exactly one of the two section buttons is selected at any time, since the section is
            // one of these two values.
            buttonEditFace.isSelected = section == CharacterSection.Face
            buttonEditClothes.isSelected = section == CharacterSection.Clothes
        }

        viewModel.categoriesNewStateFlow.collectLatestWhenResumed(
            viewLifecycleOwner
        ) { categories ->
            characterConstructorCategoriesAdapter.setCategories(categories)
            // Both adapters receive the same list, so category position N and pager page N refer
            // to the same category.
            characterCategoryPagesAdapter.setPages(categories)
        }

        // These three collectors push the view model's loading and selection state straight into
        // the pages adapter through method references.
        viewModel.loadingItemIndexStateFlow.collectLatestWhenResumed(
            viewLifecycleOwner,
            characterCategoryPagesAdapter::setLoadingItemIndex
        )

        viewModel.selectedTemplatesStateFlow.collectLatestWhenResumed(
            viewLifecycleOwner,
            characterCategoryPagesAdapter::setSelectedTemplates
        )

        viewModel.selectedColorsStateFlow.collectLatestWhenResumed(
            viewLifecycleOwner,
            characterCategoryPagesAdapter::setSelectedColors
        )

        viewModel.eventsFlow.collectLatestWhenResumed(
            viewLifecycleOwner
        ) { event ->
            when (event) {
                is CharacterConstructorViewModel.Event.SelectCategory -> {
                    // Category selection and page scrolling arrive as separate events, so the view
                    // model decides when the strip and the pager move together.
                    characterConstructorCategoriesAdapter.setSelectedPosition(event.categoryIndex)
                }
                is CharacterConstructorViewModel.Event.ScrollToPage -> {
                    // smoothScroll is false, so the pager jumps directly to the target page
                    // without animating through the pages in between.
                    viewPagerCategoriesPages.setCurrentItem(event.pageIndex, false)
                }
                is CharacterConstructorViewModel.Event.Cancel -> {
                    // The result bundle is empty, and the request key alone signals cancellation.
                    setFragmentResult(REQUEST_KEY_CANCEL, bundleOf())
                }
                is CharacterConstructorViewModel.Event.Submit -> {
                    // The edited face is returned under RESULT_KEY_FACE.
                    setFragmentResult(
                        REQUEST_KEY_SUBMIT,
                        bundleOf(
                            RESULT_KEY_FACE to event.face
                        )
                    )
                }
                is CharacterConstructorViewModel.Event.RequestPayment -> {
                    setFragmentResult(
                        REQUEST_KEY_REQUEST_PAYMENT,
                        bundleOf()
                    )
                }
            }
        }

        // Undo and redo availability come from separate flows and map directly onto the buttons'
        // enabled state.
        viewModel.isUndoAvailableStateFlow.collectLatestWhenResumed(
            viewLifecycleOwner,
            buttonUndo::setEnabled
        )

        viewModel.isRedoAvailableStateFlow.collectLatestWhenResumed(
            viewLifecycleOwner,
            buttonRedo::setEnabled
        )

        // Both buttons are updated even though only one is visible. This also re-enables the
        // button that disabled itself on click.
        viewModel.isSaveButtonsEnabledStateFlow.collectLatestWhenResumed(
            viewLifecycleOwner
        ) { enabled ->
            buttonNext.isEnabled = enabled
            buttonSave.isEnabled = enabled
        }
    }

    /**
     * Chooses which of the two action buttons is shown, and whether a tap calls
     * onSaveCharacterClick or onNextClick.
     */
    enum class SaveType {
        Save,
        Next,
    }

    /**
     * Adds horizontal spacing around category icons: the outer edge of the first and last items
     * gets marginBorder, and every inner edge gets margin.
     */
    private class CharacterConstructorCategoriesItemDecoration(context: Context) :
        RecyclerView.ItemDecoration() {

        private val resources = context.resources

        /**
         * getDimensionPixelSize rounds and keeps a nonzero value at least one pixel, while
         * getDimensionPixelOffset below truncates.
         */
        private val marginBorder = resources.getDimensionPixelSize(
            R.dimen.character_constructor_category_icon_border_margin
        )
        private val margin = resources.getDimensionPixelOffset(
            R.dimen.character_constructor_category_icon_margin
        )

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // With no adapter attached, outRect is left as is and no spacing is added.
            val adapter = parent.adapter ?: return
            val position = parent.getChildAdapterPosition(view)
            // For example, with three items, position 0 gets (marginBorder, margin), position 1
            // gets (margin, margin) and position 2 gets (margin, marginBorder). With a single
            // item, the first branch wins, so its right side gets margin rather than marginBorder.
            if (position == 0) {
                outRect.set(marginBorder, 0, margin, 0)
            } else if (position == adapter.itemCount - 1) {
                outRect.set(margin, 0, marginBorder, 0)
            } else {
                outRect.set(margin, 0, margin, 0)
            }
        }
    }

    companion object {

        /**
         * Argument keys are private, so these bundles are only written by newInstance and read by
         * the view model factory above.
         */
        private const val ARGUMENT_FACE = "face_id"
        private const val ARGUMENT_START_SECTION = "start_section"
        private const val ARGUMENT_SEX = "sex"
        private const val ARGUMENT_SAVE_TYPE = "save_type"

        /**
         * The result keys are qualified with the fragment's full class path so they don't clash
         * with other result keys on the same FragmentManager. Callers register listeners under
         * these public constants.
         */
        const val REQUEST_KEY_SUBMIT =
            "com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment.SUBMIT"
        const val REQUEST_KEY_CANCEL =
            "com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment.CANCEL"
        const val REQUEST_KEY_REQUEST_PAYMENT =
            "com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment.REQUEST_KEY_REQUEST_PAYMENT"

        const val RESULT_KEY_FACE =
            "com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment.FACE"

        /**
         * Builds the argument bundle the view model factory reads. sex defaults to null and is
         * stored as a serializable even when null.
         */
        fun newInstance(
            face: Face,
            startSection: CharacterSection,
            saveType: SaveType,
            sex: Sex? = null,
        ): CharacterConstructorFragment = CharacterConstructorFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARGUMENT_FACE, face)
                putSerializable(ARGUMENT_START_SECTION, startSection)
                putSerializable(ARGUMENT_SEX, sex)
                putSerializable(ARGUMENT_SAVE_TYPE, saveType)
            }
        }
    }
}
