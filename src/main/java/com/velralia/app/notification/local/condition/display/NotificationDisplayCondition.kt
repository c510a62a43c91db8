package com.velralia.app.notification.local.condition.display

/**
 * A condition that must hold for a local notification to be shown now; it is re-checked on every
 * call.
 */
interface NotificationDisplayCondition {

    fun isConditionSatisfied(): Boolean
}
