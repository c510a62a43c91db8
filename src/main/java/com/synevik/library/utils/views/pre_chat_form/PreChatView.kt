/*
 * A LinearLayout that shows a form as a RecyclerView of fields and collects the entered values
 * into a map through adapter callbacks. When the user submits, it validates the fields and passes
 * the chosen department id and a user built from the map to a listener. setTheme must run before
 * setFormFields, because the lateinit theme is passed to the adapter. The same theme is read again
 * for error toasts and for the department picker. A department chosen in the picker is stored both
 * in the value map and in departmentId.
 */
package com.synevik.library.utils.views.pre_chat_form

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.synevik.library.R
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.common.picker.DepartmentItem
import com.synevik.library.common.picker.dialog.DepartmentPickerData
import com.synevik.library.common.picker.dialog.DepartmentSelectListener
import com.synevik.library.common.dialogs.showPickerDialog
import com.synevik.library.common.extensions.applyAlpha
import com.synevik.library.common.extensions.hideKeyboard
import com.synevik.library.common.extensions.pxFromDp
import com.synevik.library.common.extensions.showErrorToast
import com.synevik.library.utils.views.pre_chat_form.models.FormField

class PreChatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
): LinearLayout(context, attrs, defStyleAttr, defStyleRes),
        PreChatFieldAdapter.FieldAdapterListener {

    /**
     * When this is null, submit still validates but reports nothing, and the department picker
     * returns early because the department list is null.
     */
    private var listener: PreChatListener? = null
    /**
     * Reading this before setTheme throws UninitializedPropertyAccessException.
     */
    private lateinit var theme: HCTheme

    /**
     * Values are keyed by field key; setFormFields never clears this map, so earlier entries
     * survive a new field list.
     */
    private val formValues: MutableMap<String, String?> = HashMap()

    /**
     * Stays -1 until a department is picked, and is passed to onSubmit as it stands.
     */
    private var departmentId: Int = -1

    private val fields = ArrayList<FormField>()
    fun setFormFields(formFields: List<FormField>?) {
        // fields is the copy used for validation; a null list leaves it empty, and then submit
        // skips validation entirely.
        fields.clear()
        formFields?.let { fields.addAll(it) }

        val fieldsRecyclerView = RecyclerView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            setHasFixedSize(true)

            adapter = PreChatFieldAdapter(
                listener = this@PreChatView,
                theme = theme
            ).apply {
                formFields?.let { setFields(it) }
            }

            layoutManager = LinearLayoutManager(context)

            // Each item gets 10dp of top spacing and no bottom spacing (see
            // PreChatSpacingProvider).
            val spacerProvider = PreChatSpacingProvider(this)
            val spacingDecoration = SpacingItemDecoration(spacerProvider)

            addItemDecoration(spacingDecoration)
        }

        addView(fieldsRecyclerView)
    }

    fun setupListener(listener: PreChatListener) {
        this.listener = listener
    }

    override fun submit() {
        context.hideKeyboard()
        // Fields are checked in list order; the return inside the inline forEach exits submit, so
        // only the first failing field shows a toast.
        fields.forEach { field ->
            if(!validateField(field, formValues[field.key])) {
                return
            }
        }
        // All collected values go into the user, including the "department" entry set by the
        // picker.
        listener?.onSubmit(departmentId, HCUser.from(formValues))
    }

    override fun putFormValue(key: String, value: String?) {
        formValues[key] = value
    }

    override fun showDepartmentPicker(field: FormField.FormFieldType?) {

        val departments = listener?.getDepartments()

        // A null or empty list logs an error, and no dialog is shown.
        if(departments.isNullOrEmpty()) {
            Log.e("HCLog", "Departments list is empty")
            return
        }

        // In each pair, first is the department id and second its title.
        val items = departments.map { department ->
            DepartmentItem.from(
                id = department.first,
                title = department.second
            )
        }

        val pickerData = DepartmentPickerData.Builder().apply {
            setTitle(context.getString(R.string.hc_department_picker_hint))
            setItems(items)
        }.build()

        context.showPickerDialog(pickerData, theme, object : DepartmentSelectListener {
            override fun onItemSelected(id: Int, action: DepartmentItem.Action) {
                // The id is kept as a string in the map for the user and as an Int for onSubmit.
                formValues["department"] = id.toString()
                departmentId = id
            }
        })
    }

    fun setTheme(theme: HCTheme) {
        this.theme = theme

        // A background is applied only when the theme supplies a colour, after passing through
        // applyAlpha.
        theme.preChatTheme.backgroundColor?.toInt()?.let { bgColor ->
            setBackgroundColor(context.applyAlpha(bgColor))
        }
    }

    /**
     * The pattern check runs before the required check and applies to optional fields too.
     * Example: an optional field with pattern "\d+" and no value fails with the pattern toast. A
     * required field without a pattern and the value "  " fails with the required toast.
     */
    private fun validateField(field: FormField?, value: String?): Boolean {

        if(field == null)
            return false

        val isRequired = field.isRequired
        val isValid = value != null
                && value.isNotBlank()

        val pattern = field.pattern

        val fieldTitleResId = field.titleRes
        // A title resource takes precedence over the plain title text.
        val title = if(fieldTitleResId != null) {
            context.getString(fieldTitleResId)
        } else field.title

        // A missing value never satisfies a pattern
        if(pattern != null && !(value != null && value.matches(Regex(pattern)))) {
            val resourceString = context.getString(R.string.hc_pre_chat_error_pattern, title)
            context.showErrorToast(
                resourceString,
                backgroundColor = theme.preChatTheme.backgroundColor?.toInt()?.let { context.applyAlpha(it) }
            )

            return false
        }

        return if(isRequired) {

            if(!isValid) {
                val resourceString = context.getString(R.string.hc_pre_chat_error_required, title)

                context.showErrorToast(
                    resourceString,
                    backgroundColor = theme.preChatTheme.backgroundColor?.toInt()?.let { context.applyAlpha(it) }
                )
            }

            isValid

        } else {
            // An optional field passes once its pattern, if any, has matched.
            true
        }
    }

    interface PreChatListener {

        fun onSubmit(departmentId: Int, user: HCUser)

        fun getDepartments() : List<Pair<Int, String>>?
    }

    /**
     * Returns the same top gap for every position, and pxFromDp converts it on each call.
     */
    internal class PreChatSpacingProvider(private val view: RecyclerView): SpacingItemDecoration.SpacingProvider {
        override fun getTopSpacing(position: Int): Int {
            return view.context.pxFromDp(10).toInt()
        }

        override fun getBottomSpacing(position: Int): Int {
            return 0
        }
    }
}
