/*
 * Startup initializer that creates the Branch automatic instance from the context and discards the
 * returned object.
 */
package com.velralia.app

import android.content.Context
import io.branch.referral.Branch

class BranchInitializer : InitializerWithoutDependencies<Unit>() {
    override fun create(context: Context) {
        Branch.getAutoInstance(context)
    }
}
