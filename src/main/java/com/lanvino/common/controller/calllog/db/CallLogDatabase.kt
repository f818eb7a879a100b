/*
 * Hands out a new ApiDao or CallLogDao instance on every call.
 */
package com.lanvino.common.controller.calllog.db

class ApiDao

class CallLogDao

class CallLogDatabase {
    fun apiDao() = ApiDao()

    fun callLogDao() = CallLogDao()
}
