/*
 * Maps a flat adapter position onto a section and an index within it. Every positional method
 * walks the sections in order with the same rules: hidden empty sections take no rows, an optional
 * header takes one row, then the section's items follow. Subclasses supply counts, view types and
 * binding per section, and they must stay in step because positions are recomputed on every call.
 */
package com.velralia.app

import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter that lays out its items in sections, each optionally preceded by a header row.
 * Empty sections are skipped when [shouldHideEmptySections] is set.
 */
abstract class SectionedRecyclerViewAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    /**
     * Nothing in this class changes this field, so empty sections always occupy no rows.
     */
    private var shouldHideEmptySections = true
    private var shouldDisplaySectionHeaders = true

    abstract fun getSectionCount(): Int
    abstract fun getSectionItemCount(section: Int): Int
    abstract fun onBindViewHolderSectionHeader(holder: VH, section: Int)
    abstract fun onBindViewHolderSectionItem(holder: VH, section: Int, position: Int)

    abstract fun getSectionViewType(section: Int): Int
    abstract fun getSectionItemViewType(section: Int, position: Int): Int

    /**
     * Toggling headers shifts every flat position after the first section, so the whole list is
     * rebound.
     */
    fun setShouldDisplaySectionHeaders(shouldDisplay: Boolean) {
        shouldDisplaySectionHeaders = shouldDisplay
        notifyDataSetChanged()
    }

    /**
     * With item counts [2, 0, 3] and headers shown, rows are: 0 header s0, 1–2 items s0, s1
     * skipped, 3 header s2, 4–6 items s2; position 4 returns 2.
     */
    fun getItemSection(position: Int): Int {
        var sectionPosition = 0

        val sectionCount = getSectionCount()
        for (section in 0..sectionCount - 1) {
            val sectionItemCount = getSectionItemCount(section)

            if (shouldHideEmptySections && sectionItemCount == 0) {
                continue
            }

            // When headers are shown, the header row sits at the section's first position and
            // pushes its items down by one.
            if (shouldDisplaySectionHeaders) {
                if (position == sectionPosition) {
                    return section
                }

                sectionPosition++
            }

            // The range is empty for a zero-count section, which is only reached when empty
            // sections are not hidden, so such a section can match only on its header.
            if (position in sectionPosition..sectionPosition + sectionItemCount - 1) {
                return section
            }

            sectionPosition += sectionItemCount
        }

        // Reached for a negative position or one at or past getItemCount.
        return SECTION_INDEX_UNKNOWN
    }

    /**
     * Header rows and out-of-range positions both yield -1. With counts [2, 0, 3] and headers
     * shown, position 4 yields 0 and position 6 yields 2.
     */
    fun getItemPositionInSection(position: Int): Int {
        var sectionPosition = 0

        val sectionCount = getSectionCount()
        for (section in 0..sectionCount - 1) {
            val sectionItemCount = getSectionItemCount(section)

            if (shouldHideEmptySections && sectionItemCount == 0) {
                continue
            }

            if (shouldDisplaySectionHeaders) {
                if (position == sectionPosition) {
                    return -1
                }

                sectionPosition++
            }

            if (position in sectionPosition..sectionPosition + sectionItemCount - 1) {
                return position - sectionPosition
            }

            sectionPosition += sectionItemCount
        }

        return -1
    }

    /**
     * At most one bind call happens, because header and item ranges do not overlap. The loop still
     * runs to the end rather than returning early, and nothing is bound for an out-of-range
     * position.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        var sectionPosition = 0

        val sectionCount = getSectionCount()
        for (section in 0..sectionCount - 1) {
            val sectionItemCount = getSectionItemCount(section)

            if (shouldHideEmptySections && sectionItemCount == 0) {
                continue
            }

            if (shouldDisplaySectionHeaders) {
                if (position == sectionPosition) {
                    onBindViewHolderSectionHeader(holder, section)
                }

                sectionPosition++
            }

            if (position in sectionPosition..sectionPosition + sectionItemCount - 1) {
                onBindViewHolderSectionItem(holder, section, position - sectionPosition)
            }

            sectionPosition += sectionItemCount
        }
    }

    /**
     * With counts [2, 0, 3] and headers shown, the result is 3 + 4 = 7; without headers it is 5.
     */
    override fun getItemCount(): Int {
        var itemCount = 0

        val sectionCount = getSectionCount()
        for (section in 0..sectionCount - 1) {
            val sectionItemCount = getSectionItemCount(section)

            if (shouldHideEmptySections && sectionItemCount == 0) {
                continue
            }

            itemCount += if (shouldDisplaySectionHeaders) {
                sectionItemCount + 1
            } else {
                sectionItemCount
            }
        }

        return itemCount
    }

    /**
     * A header's type comes from getSectionViewType and an item's from getSectionItemViewType, so
     * subclasses must keep the two sets of values distinct.
     */
    override fun getItemViewType(position: Int): Int {
        var sectionPosition = 0

        val sectionCount = getSectionCount()
        for (section in 0..sectionCount - 1) {
            val sectionItemCount = getSectionItemCount(section)

            if (shouldHideEmptySections && sectionItemCount == 0) {
                continue
            }

            if (shouldDisplaySectionHeaders) {
                if (position == sectionPosition) {
                    return getSectionViewType(section)
                }

                sectionPosition++
            }

            if (position in sectionPosition..sectionPosition + sectionItemCount - 1) {
                return getSectionItemViewType(section, position - sectionPosition)
            }

            sectionPosition += sectionItemCount
        }

        return ITEM_VIEW_TYPE_UNKNOWN
    }

    companion object {
        /**
         * Its value, -1, is the same as the value getItemPositionInSection returns for a header or
         * an unmatched position.
         */
        @JvmStatic
        val SECTION_INDEX_UNKNOWN = -1
        @JvmStatic
        val ITEM_VIEW_TYPE_UNKNOWN = -666
    }
}
