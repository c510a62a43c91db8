/*
 * Builds a horizontal row of sign-up buttons picked by app store, with equally weighted Space
 * views before, between and after them. Each button click reports a SignUpMethod through
 * listenerOnSignUpRequest. Call setStore once per view, because it only appends children and never
 * clears the container.
 */
package com.velralia.app.signup.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.Space
import androidx.constraintlayout.widget.ConstraintLayout
import com.velralia.app.signup.R
import com.velralia.app.signup.SignUpMethod
import com.velralia.app.signup.databinding.ViewSignupMethodBinding
import com.velralia.core.data.Store

class SignUpMethodView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val binding = ViewSignupMethodBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The listener is read at click time, so it can be set after setStore; clicks made while it is
     * null are ignored.
     */
    var listenerOnSignUpRequest: ((SignUpMethod) -> Unit)? = null

    fun setStore(store: Store) {
        val buttonLayoutParam = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        val spaceLayoutParam = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Each spacer takes one share of the leftover width, and the buttons only wrap their
        // content. The weightSum set for each store matches the spacer count.
        spaceLayoutParam.weight = 1f

        // This leading spacer balances the trailing one added at the end.
        binding.buttonsContainer.addView(Space(context), spaceLayoutParam)

        when (store) {
            Store.GOOGLE -> {
                // GOOGLE gives the order spacer, phone, spacer, email, spacer. That is three
                // spacers of weight 1, so they split the free width into equal thirds.
                binding.buttonsContainer.weightSum = 3f

                val buttonPhone = SignInMethodButton(context).apply {
                    layoutParams = buttonLayoutParam
                    setIcon(R.drawable.ic_signup_method_phone)
                    setCaption(R.string.fragment_signup_button_signup_phone_number)
                    setOnClickListener {
                        listenerOnSignUpRequest?.invoke(SignUpMethod.PHONE)
                    }
                }
                binding.buttonsContainer.addView(buttonPhone)

                // Built the same way as the phone button, but a click reports EMAIL.
                val buttonEmail = SignInMethodButton(context).apply {
                    buttonPhone.layoutParams = buttonLayoutParam
                    setIcon(R.drawable.ic_signup_method_email)
                    setCaption(R.string.fragment_signup_button_signup_email)
                    setOnClickListener {
                        listenerOnSignUpRequest?.invoke(SignUpMethod.EMAIL)
                    }
                }
                binding.buttonsContainer.addView(Space(context), spaceLayoutParam)
                binding.buttonsContainer.addView(buttonEmail)
            }
            Store.HUAWEI -> {
                // HUAWEI gives the order spacer, button, spacer. That is two weight-1 spacers, so
                // the single button sits centred.
                binding.buttonsContainer.weightSum = 2f

                val buttonHuawei= SignInMethodButton(context).apply {
                    layoutParams = buttonLayoutParam
                    setIcon(R.drawable.ic_signup_method_huawei)
                    setCaption(R.string.fragment_signup_button_signup_huawei)
                    setOnClickListener {
                        listenerOnSignUpRequest?.invoke(SignUpMethod.HUAWEI)
                    }
                }
                binding.buttonsContainer.addView(Space(context), spaceLayoutParam)
                binding.buttonsContainer.addView(buttonHuawei)
            }
        }

        // The trailing spacer closes the row for both stores, leaving equal gaps at each edge.
        binding.buttonsContainer.addView(Space(context), spaceLayoutParam)
    }

}
