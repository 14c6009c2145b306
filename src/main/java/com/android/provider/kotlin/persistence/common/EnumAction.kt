/*
 * Lists record and order states, each with an integer code in v: PENDING is -1 and the other
 * states use codes in the 100s and 200s.
 */
package com.android.provider.kotlin.persistence.common

enum class EnumAction(val v: Int) {
    PENDING(-1),
    NORMAL(100),
    REGISTER(101),
    UPDATED(102),
    DELETED(103),
    DOWNLOAD(104),
    CHANGE_IMAGES(105),
    NEXT(106),
    ORDER_PENDING(200),
    ORDER_APPROVED(201),
    ORDER_DISPATCH(202);

}
