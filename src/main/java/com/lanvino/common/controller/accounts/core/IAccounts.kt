/*
 * Declares the account name list PhoneStatusHandler reads for readiness.
 */
package com.lanvino.common.controller.accounts.core

interface IAccounts {
    val names: List<String>
}
