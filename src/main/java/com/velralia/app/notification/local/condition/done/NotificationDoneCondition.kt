package com.velralia.app.notification.local.condition.done

/**
 * A condition that, once it holds, ends a local notification's chain: the notification is no
 * longer needed.
 */
interface NotificationDoneCondition {

    fun isConditionSatisfied(): Boolean
}
