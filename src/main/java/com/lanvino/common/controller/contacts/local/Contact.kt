/*
 * Declares an empty contact type with no members.
 */
package com.lanvino.common.controller.contacts.local

class Contact
