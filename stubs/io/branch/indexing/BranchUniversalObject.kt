// Stand-in for the Branch SDK's content object (io.branch.indexing.BranchUniversalObject). With no
// link server, no short link can be made: the listener gets an error.
package io.branch.indexing

import android.content.Context
import io.branch.referral.Branch
import io.branch.referral.BranchError
import io.branch.referral.util.LinkProperties

class BranchUniversalObject {

    fun generateShortUrl(context: Context, linkProperties: LinkProperties, callback: Branch.BranchLinkCreateListener) {
        callback.onLinkCreate(null, BranchError("No link server is reachable.", -113))
    }
}
