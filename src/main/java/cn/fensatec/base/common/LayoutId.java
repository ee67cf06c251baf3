/*
 * Gives an activity class a layout resource id, read at runtime to set the content view before Id
 * fields are bound.
 */
package cn.fensatec.base.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE) 
public @interface LayoutId {
int value();
}
