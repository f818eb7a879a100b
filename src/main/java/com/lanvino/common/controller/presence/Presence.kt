/*
 * Declares two empty presence types with no members.
 */
package com.lanvino.common.controller.presence

class OwnPresenceManager

class PresenceStatuses
