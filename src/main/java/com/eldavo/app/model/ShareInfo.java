/*
 * Bean for share information with no annotated fields, so every Model conversion on it produces
 * empty output.
 */
package com.eldavo.app.model;

/**
 * 分享信息
 */
public class ShareInfo extends Model {
    private static final long serialVersionUID = 920499947252837532L;

   
}
