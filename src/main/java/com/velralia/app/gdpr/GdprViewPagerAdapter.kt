/*
 * Feeds a RecyclerView one full-size GdprPageView per Page, where each Page holds image, title and
 * subtitle resource ids. onCreateViewHolder builds a bare view. onBindViewHolder passes the page
 * at that position to ViewHolder.bind, which sets all three resources on the view.
 */
package com.velralia.app.gdpr

import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

class GdprViewPagerAdapter(private val pages: List<Page>) :
    RecyclerView.Adapter<GdprViewPagerAdapter.ViewHolder>() {
    /**
     * Holds resource ids rather than loaded strings or drawables; the annotations check which kind
     * of id each field takes.
     */
    data class Page(
        @DrawableRes val imageResId: Int,
        @StringRes val titleResId: Int,
        @StringRes val subtitleResId: Int
    )

    class ViewHolder(private val view: GdprPageView) : RecyclerView.ViewHolder(view) {
        fun bind(page: Page) {
            view.setImage(page.imageResId)
            view.setTitle(page.titleResId)
            view.setSubtitle(page.subtitleResId)
        }
    }

    override fun getItemCount() = pages.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(pages[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            GdprPageView(parent.context).apply {
                // Fills the parent in both directions, so each page takes up the whole viewport.
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        )
    }
}
