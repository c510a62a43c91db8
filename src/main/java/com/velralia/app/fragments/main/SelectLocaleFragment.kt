/*
 * Shows a list of locales in a RecyclerView, marks the current one, and passes a tapped locale to
 * the view model's setCurrentLocale. Each locale emitted by the view model's localeStateFlow while
 * the view is resumed reloads the adapter, together with the view model's supported locales. The
 * view model's RestartActivity event recreates the host activity. Taps travel from the row view
 * through the view holder's listener to the adapter's listener, which the fragment sets in
 * onCreateView. The toolbar back button reports RESULT_CODE_DISMISS and parentRequestCode to the
 * parent fragment's onActivityResult.
 */
package com.velralia.app.fragments.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.feature.settings.SelectLocaleRowView
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import java.util.Locale
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI

class SelectLocaleFragment : MirrorFragment(), DIAware {
    override val di: DI by closestDI()

    companion object {
        // Result code handed to the parent's onActivityResult when the toolbar back button is
        // tapped.
        @JvmStatic
        val RESULT_CODE_DISMISS = 1

        @JvmStatic
        fun newInstance(): SelectLocaleFragment {
            return SelectLocaleFragment()
        }
    }

    private val viewModel: SelectLocaleViewModel by viewModels { DIViewModelFactory(di) }
    private val recyclerViewAdapter = SelectLocaleRecyclerViewAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_select_locale, container, false)

        // A tapped locale goes straight to the view model, and the marked row only moves when
        // localeStateFlow emits again.
        recyclerViewAdapter.listenerOnLocaleSelected = { locale -> viewModel.setCurrentLocale(locale) }

        with(view.findViewById<RecyclerView>(R.id.fragment_select_locale_recycler_view)) {
            layoutManager = LinearLayoutManager(this@SelectLocaleFragment.context, RecyclerView.VERTICAL, false)
            adapter = recyclerViewAdapter
            addItemDecoration(DividerItemDecoration(this@SelectLocaleFragment.context, DividerItemDecoration.VERTICAL))
        }

        with(view.findViewById<Toolbar>(R.id.fragment_select_locale_toolbar)) {
            setTitle(R.string.language_selection_title)
            setNavigationIcon(R.drawable.ic_back_fff)
            setNavigationOnClickListener {
                // Sends null data, so the parent learns only that the screen was dismissed. If
                // there is no parent fragment, the tap does nothing.
                parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each emission rebuilds the whole list, pairing the new current locale with
        // supportedLocales as read from the view model at that moment.
        viewModel.localeStateFlow.collectWhenResumed(viewLifecycleOwner) { locale ->
            setLocales(locale, viewModel.supportedLocales)
        }
        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) {
            when (it) {
                is SelectLocaleViewModel.Event.RestartActivity -> restartActivity()
            }
        }
    }

    private fun setLocales(
        currentLocale: Locale,
        supportedLocales: Array<Locale>
    ) {
        recyclerViewAdapter.setLocales(currentLocale, supportedLocales)
    }

    private fun restartActivity() {
        // Does nothing if the fragment is not attached to an activity.
        activity?.recreate()
    }

    private class SelectLocaleRecyclerViewAdapter :
        RecyclerView.Adapter<SelectLocaleViewHolder>() {

        /**
         * Empty until setLocales is first called, so no rows appear before the first flow
         * emission.
         */
        private var supportedLocales: Array<Locale> = emptyArray()
        private var currentLocale: Locale? = null

        var listenerOnLocaleSelected: ((Locale) -> Unit)? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectLocaleViewHolder {
            // Every row gets the parent's full width and the same fixed height from this dimension
            // resource.
            val parentHeight = parent.context.resources.getDimensionPixelSize(R.dimen.locale_select_list_item_height)
            return SelectLocaleViewHolder(SelectLocaleRowView(parent.context)
                .apply {
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        parentHeight
                    )
                })
                .apply {
                    // Reads the adapter's listener at tap time, so holders created before the
                    // listener is set or replaced still reach the current one.
                    listenerOnLocaleSelected = {
                        this@SelectLocaleRecyclerViewAdapter.listenerOnLocaleSelected?.invoke(it)
                    }
                }
        }

        override fun onBindViewHolder(holder: SelectLocaleViewHolder, position: Int) {
            val locale = supportedLocales[position]
            holder.setLocale(locale)
            holder.setIsCurrent(isCurrentLocale(locale))
        }

        /**
         * With no current locale, nothing is marked. An entry with no country is compared by
         * language only, so an entry "fr" counts as current when the current locale is fr_CA. An
         * entry with a country needs full equality, so en_GB does not match en_US.
         */
        private fun isCurrentLocale(locale: Locale): Boolean {
            return if (currentLocale == null) {
                false
            } else if (locale.country.isNullOrBlank()) {
                locale.language == currentLocale!!.language
            } else {
                locale == currentLocale
            }
        }

        override fun getItemCount(): Int {
            return supportedLocales.size
        }

        fun setLocales(
            currentLocale: Locale,
            supportedLocales: Array<Locale>
        ) {
            this.currentLocale = currentLocale
            this.supportedLocales = supportedLocales

            // Redraws every row, because both the list and the current marker may have changed.
            notifyDataSetChanged()
        }
    }

    private class SelectLocaleViewHolder(private val rowView: SelectLocaleRowView) :
        RecyclerView.ViewHolder(rowView) {
        private var locale: Locale? = null

        var listenerOnLocaleSelected: ((Locale) -> Unit)? = null

        init {
            rowView.setOnClickListener {
                // Before the first setLocale the stored locale is null, so taps are ignored.
                this.locale?.apply {
                    this@SelectLocaleViewHolder.listenerOnLocaleSelected?.invoke(this)
                }
            }
        }

        fun setLocale(locale: Locale) {
            this.locale = locale
            rowView.setLocale(locale)
        }

        fun setIsCurrent(isCurrent: Boolean) {
            rowView.setIsCurrent(isCurrent)
        }
    }
}
