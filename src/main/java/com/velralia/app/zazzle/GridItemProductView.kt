/*
 * A product grid cell that inflates its layout, keeps its image, name and price views, and fills
 * them from a product's first color entry.
 */
package com.velralia.app.zazzle

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.velralia.app.R
import com.velralia.app.feature.zazzle.ZazzleProduct
import com.velralia.core.glide.GlideApp

class GridItemProductView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val viewProductImage: ImageView
    private val viewProductName: TextView
    private val viewProductPrice: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_zazzle_grid_item_product, this, true)

        viewProductImage = findViewById(R.id.productImage)
        viewProductName = findViewById(R.id.productName)
        viewProductPrice = findViewById(R.id.productPrice)
    }

    /**
     * Image and price both come from the first color, so colors must be non-empty or first()
     * throws NoSuchElementException; Glide loads the URL asynchronously into the image view.
     */
    fun setProduct(product: ZazzleProduct) {
        // TODO: hack (never display more than first)
        GlideApp.with(viewProductImage)
                .load(product.colors.first().imageUrl)
                .into(viewProductImage)

        // The name belongs to the product itself, unlike image and price.
        viewProductName.text = product.name
        // TODO: hack (never display more than first)
        viewProductPrice.text = product.colors.first().price
    }
}
