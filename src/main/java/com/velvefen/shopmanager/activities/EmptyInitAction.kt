/*
 * A no-argument callback that does nothing, for places needing a Function0.
 */
package com.velvefen.shopmanager.activities

//空执行
internal object EmptyInitAction : Function0<Unit> {
    override fun invoke(): Unit {}
}
