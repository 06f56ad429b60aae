/*
 * Empty class: no fields or methods, so instances hold no state.
 */
package com.syverio.client.api.entity;

public class InviteInfo {
}
