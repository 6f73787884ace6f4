/*
 * Stand-in for LitePal's Column annotation (the LitePal ORM is not served by the registry).
 * Marks a model field; the stand-in in org.litepal makes a column of every field whatever it says.
 */
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    boolean nullable() default true;
}
