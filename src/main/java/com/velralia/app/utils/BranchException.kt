/*
 * Exception built from a Branch error, keeping only its message text.
 */
package com.velralia.app.utils

import io.branch.referral.BranchError

class BranchException(branchError: BranchError): Exception(branchError.message)
