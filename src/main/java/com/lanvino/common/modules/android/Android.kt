/*
 * Declares two empty Android helper types with no members.
 */
package com.lanvino.common.modules.android

class BackgroundOrForegroundObservable

class SystemServices
