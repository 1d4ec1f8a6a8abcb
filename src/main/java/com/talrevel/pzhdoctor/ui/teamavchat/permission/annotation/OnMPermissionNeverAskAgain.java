/*
 * Method-only annotation kept at runtime, holding a single required int value that reflection can
 * look up.
 */
package com.talrevel.pzhdoctor.ui.teamavchat.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnMPermissionNeverAskAgain {
    int value();
}
