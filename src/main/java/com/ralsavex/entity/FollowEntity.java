/*
 * Followed list page; adds nothing to UserPageEntity and uses its fields.
 */
package com.ralsavex.entity;

public class FollowEntity extends UserPageEntity {
}
