/*
 * Copies a DOM NodeList into a List by index; the result is empty when length is zero.
 */
package com.lanvino.common.kotlin

import org.w3c.dom.NodeList

fun NodeList.asIterable() = (0 until length).map { item(it) }
