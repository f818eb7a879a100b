/*
 * Declares an empty collaboration controller type with no members.
 */
package com.lanvino.common.controller.collaboration

class CollaborationController
