// Stand-in for the Branch SDK's link properties (io.branch.referral.util.LinkProperties).
package io.branch.referral.util

class LinkProperties
