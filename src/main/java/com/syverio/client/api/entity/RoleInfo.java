/*
 * No members; SYVERIO hands it unchanged to the channel's role events.
 */
package com.syverio.client.api.entity;

public class RoleInfo {
}
