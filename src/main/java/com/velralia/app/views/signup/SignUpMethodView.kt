/*
 * A sign-up panel with email, Facebook and phone buttons that report the chosen method through one
 * callback. init inflates the layout and wires the buttons. Email and phone are visible only when
 * Account Kit is initialized. Constructors that receive XML attributes then read an optional
 * replacement text for the connect label.
 */
package com.velralia.app.views.signup

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import com.facebook.accountkit.AccountKit
import com.velralia.app.R

class SignUpMethodView : FrameLayout {

    /**
     * Read at click time, so it can be set or replaced after construction. While it is null,
     * button clicks do nothing.
     */
    var listenerOnSignUpRequest : ((SignUpMethod) -> Unit)? = null
    set(value) {
        field = value
    }


    private lateinit var textViewConnect : TextView

    constructor(context: Context) : super(context) {
        init(context)
    }

    //When inflating from XML is required
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)

        // No default style is passed here, whereas the three-argument constructor forwards
        // defStyleAttr.
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.SignUpMethodView, 0, 0)
        processTypedAttributesArray(ta)
    }

    //When accessing to style inflated from XML is required
    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)

        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.SignUpMethodView, defStyleAttr, 0)
        processTypedAttributesArray(ta)
    }


    private fun init(context: Context) {
        inflate(context, R.layout.view_signup_method, this)

        findViewById<View>(R.id.view_signup_method_button_email).apply {
            // INVISIBLE rather than GONE keeps the button's space, so the other buttons do not
            // move when Account Kit is unavailable.
            visibility = if (AccountKit.isInitialized()) View.VISIBLE else View.INVISIBLE

            setOnClickListener {
                listenerOnSignUpRequest?.invoke(SignUpMethod.EMAIL)
            }
        }
        findViewById<View>(R.id.view_signup_method_button_facebook).setOnClickListener {
            listenerOnSignUpRequest?.invoke(SignUpMethod.FACEBOOK)
        }
        findViewById<View>(R.id.view_signup_method_button_phone_number).apply {
            visibility = if (AccountKit.isInitialized()) View.VISIBLE else View.INVISIBLE

            setOnClickListener {
                listenerOnSignUpRequest?.invoke(SignUpMethod.PHONE)
            }
        }

        textViewConnect = findViewById(R.id.view_signup_method_connect_with)
    }


    /**
     * Reads index 0, the first attribute of the SignUpMethodView styleable, and recycles the array
     * before using the value. In the layout editor the label keeps its inflated text.
     */
    private fun processTypedAttributesArray(ta: TypedArray) {
        val connectText = ta.getString(0)

        ta.recycle()

        if (isInEditMode) return

        // A missing attribute gives null, which leaves the layout's own text in place.
        connectText?.let {
            textViewConnect.text = it
        }
    }


    enum class SignUpMethod {
        EMAIL,
        FACEBOOK,
        PHONE
    }

}
