// Stand-in for the ActiveAndroid ORM's @Column (com.activeandroid.annotation.Column), which the
// app carried as a renamed copy: marks a field Model.save() stores, under the given column name.
package com.external.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * Required here, while ActiveAndroid's Column gives name a default.
     */
    String name();
}
