/*
 * Wraps a Branch SDK error in a throwable BranchException.
 */
package com.velralia.app.utils

import io.branch.referral.BranchError

fun BranchError.toException(): BranchException {
    return BranchException(this)
}
