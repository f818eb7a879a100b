/*
 * Declares an empty permission checker type with no members.
 */
package com.lanvino.common.permission

class PermissionChecker
