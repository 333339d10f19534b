/*
 * Stand-in for com.activeandroid.annotation.Column (ActiveAndroid 3.1), which no registry here serves.
 * A small local replacement: the column name a model field is stored under.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /**
     * Required here; ActiveAndroid 3.1 defaults it to empty and then uses the field's own name.
     */
    String name();
}
