// Stand-in for the Branch SDK's error (io.branch.referral.BranchError).
package io.branch.referral

class BranchError(val message: String, val errorCode: Int)
