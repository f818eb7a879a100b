/*
 * Declares an empty buddy list type with no members.
 */
package com.lanvino.common.controller.contacts.buddy

class Buddies
