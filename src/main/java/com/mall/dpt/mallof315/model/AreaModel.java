/*
 * Adds no fields; parsing fills only the inherited code and msg.
 */
package com.mall.dpt.mallof315.model;

public class AreaModel extends BaseModel {
}
