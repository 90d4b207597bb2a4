// Stand-in for the ActiveAndroid ORM's @Table (com.activeandroid.annotation.Table), which the app
// carried as a renamed copy: names the SQLite table a Model is saved to.
package com.external.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name();
}
