// Stand-in for androidx.databinding's ViewDataBindingKtx (databinding-ktx), which no registry
// serves. It watches a Flow under a binding's local field id while the lifecycle owner is started.
package androidx.databinding

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

object ViewDataBindingKtx {

    @JvmStatic
    fun updateStateFlowRegistration(
        viewDataBinding: ViewDataBinding,
        localFieldId: Int,
        observable: Flow<Any?>?,
    ): Boolean = viewDataBinding.updateRegistration(
        localFieldId,
        observable,
        observable?.let { FlowRegistration(viewDataBinding, localFieldId, it) },
    )

    private class FlowRegistration(
        private val binding: ViewDataBinding,
        private val localFieldId: Int,
        private val flow: Flow<Any?>,
    ) : ViewDataBinding.Registration {
        private var job: Job? = null

        override fun target(): Any = flow

        override fun start(owner: LifecycleOwner?) {
            owner ?: return
            job = owner.lifecycleScope.launch {
                owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    flow.collect { binding.handleFieldChange(localFieldId, flow) }
                }
            }
        }

        override fun stop() {
            job?.cancel()
            job = null
        }
    }
}
