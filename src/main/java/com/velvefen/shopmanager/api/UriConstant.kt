/*
 * Holds the endpoint URLs used by the API layer. Each server path is appended to
 * Constance.API_BASE_URL when the object is first accessed, so these are vals, not compile-time
 * constants. Only AGREE_WEB_URL is a fixed absolute address.
 */
package com.velvefen.shopmanager.api

import com.velvefen.shopmanager.constance.Constance

/**
 * API常量类
 */
object UriConstant {

    val ERGODIC_PRINT_NEW:String = Constance.API_BASE_URL + "/shop/v1/printer/ergodicPrintNew"

    const val AGREE_WEB_URL = "https://app.shop-portal.example/shop/AgreementDetails"
    val BIND:String = Constance.API_BASE_URL + "/general/v1/device/bind"
    val UNBIND:String = Constance.API_BASE_URL + "/general/v1/device/unBind"

    val GET_AGREE :String = Constance.API_BASE_URL + "/platform/v2/Agreement/getHomeTypeAgreementList"

    val GET_ORDER_INFO :String = Constance.API_BASE_URL + "/apishop/order/getOrderInfoByQr"

    val SEND_VELVEFEN :String = Constance.API_BASE_URL + "/apishop/order/mealOutAndSendVelvefen"

}
