/*
 * Fans list page; adds nothing to UserPageEntity and uses its fields.
 */
package com.ralsavex.entity;

public class FansEntity extends UserPageEntity {
}
