/*
 * PromoPaywall extends Paywall and adds no members, so it only narrows the type.
 */
package com.velralia.core.monetization

interface PromoPaywall : Paywall
