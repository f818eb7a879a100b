/*
 * Declares an empty provisioning interface; implementers supply nothing.
 */
package com.lanvino.common.controller.provisioning.core

interface IProvisioning
